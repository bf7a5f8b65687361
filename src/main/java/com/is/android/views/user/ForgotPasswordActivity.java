/*
 * Screen that asks for an email address and requests a password reset from the user service.
 * Tapping the button hides the keyboard, shows a progress dialog and sends the typed address with
 * an empty body. On success a snackbar appears and the screen closes two seconds later; on failure
 * a toast shows the error message. The toolbar's home button also closes the screen.
 */
package com.is.android.views.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        // These locals are final so that the click listener and the service callbacks can reach
        // them.
        final View snackbarLayout = findViewById(R.id.snackbarPosition);

        final EditText email = (EditText) findViewById(R.id.email);

        final View resetPasswordButton = findViewById(R.id.resetPasswordButton);

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Tools.hideKeyboard(ForgotPasswordActivity.this);

                // The dialog is indeterminate. Each callback dismisses it before doing anything
                // else, so it does not remain over the screen.
                final ProgressDialog spinnerModal = ProgressDialog.show(ForgotPasswordActivity.this, "",
                        ForgotPasswordActivity.this.getResources().getString(R.string.attempt_forget_ad), true);
                Contents.get().getUserService()
                        .resetPassword(email.getText().toString(), Tools.emptyBody(), new ResponseCallback() {

                            @Override
                            public void success(final Response response) {
                                spinnerModal.dismiss();

                                // The snack lasts 1000 ms and the finish waits 2000 ms, so the
                                // message is visible before the screen closes.
                                Tools.showSnack(snackbarLayout, R.string.reset_password_ok_message, 1000);

                                finishActivityAfterDelay(2000);
                            }

                            @Override
                            public void failure(final RetrofitError error) {
                                spinnerModal.dismiss();

                                // The server's error message is appended after the localized error
                                // prefix, separated by a space.
                                Tools.toast(ForgotPasswordActivity.this,
                                        ForgotPasswordActivity.this.getString(R.string.error) + " " + error.getMessage());
                            }
                        });
            }
        });
    }

    private void finishActivityAfterDelay(final int delayMillis) {
        // The Handler is bound to the calling thread's looper, so finish() runs on that thread
        // after the delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ForgotPasswordActivity.this.finish();
            }
        }, delayMillis);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean result = false;

        // Home, the toolbar's up arrow, closes this screen and reports the item as handled. Other
        // items go to BaseActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
