/*
 * First step of an email-and-code validation: the user types an email, it is checked locally, and
 * the user service is asked to send a code to it for this community id. On an HTTP 200 reply the
 * listener's onMailValid is posted with the address, which moves the activity to the code step.
 * Failure replies with status 400, 403 or 404 get their own snack bar messages. The widgets and
 * hideKeyboard come from FieldValidationFragment.
 */
package com.is.android.views.communities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.ws.request.SendCommunityCodeRequest;

import java.net.HttpURLConnection;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityMailValidationFragment extends FieldValidationFragment {

    private CommunityValidationListener listener;
    /**
     * Bound to the main thread's looper when the fragment is built; used to defer the listener
     * call.
     */
    private final Handler handler = new Handler();
    private String communityName;
    private String communityId;


    /**
     * The bundle should hold COMMUNITY_ID and COMMUNITY_NAME from CommunityValidationActivity.
     */
    public static CommunityMailValidationFragment newInstance(Bundle bundle, CommunityValidationListener communityValidationListener){
        CommunityMailValidationFragment communityMailValidationFragment = new CommunityMailValidationFragment();
        communityMailValidationFragment.setListener(communityValidationListener);
        communityMailValidationFragment.setArguments(bundle);
        return communityMailValidationFragment;
    }


    public void setListener(CommunityValidationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(getActivity().getString(R.string.register));
        title.setText(R.string.email_validation);
        fieldWrapper.setHint(getString(R.string.prompt_email));

        // communityName is already set here because onCreate runs before onCreateView; the snack
        // names the chosen community for 2000 ms.
        Tools.showSnack(snackbarPosition, getString(R.string.community_validation_chosen,communityName), 2000);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An address that fails validEmail leaves an error on the field, and the keyboard
                // stays open with no request sent.
                if(validEmail(validateField)){
                    hideKeyboard();
                    sendCode();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        communityId = getArguments().getString(CommunityValidationActivity.COMMUNITY_ID, null);
        communityName = getArguments().getString(CommunityValidationActivity.COMMUNITY_NAME, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the field error for an empty or badly formed address and clears it otherwise; returns
     * true only in that last case.
     */
    private boolean validEmail(EditText mEmailView) {

        String email = mEmailView.getText().toString();
        boolean cancel = false;

        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (!FormTools.isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            cancel = true;
        } else {
            mEmailView.setError(null);
        }
        return !cancel;

    }

    private void sendCode() {
        // Clears any error still on the field before the request is sent.
        validateField.setError(null);
        String mail = validateField.getText().toString();
        // The address is formatted into the progress dialog's message.
        String mess = String.format(getContext().getResources().getString(R.string.send_code_mail), mail);

        callWSSendMail(mess, mail);

    }



    private void callWSSendMail(String message, final String mail) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", message, true);
        SendCommunityCodeRequest sendCommunityCodeRequest = new SendCommunityCodeRequest();
        sendCommunityCodeRequest.email = mail;

        // A ResponseCallback reads no body, so only the status of the reply is used.
        Contents.get().getUserService().sendCodeVerification(sendCommunityCodeRequest, communityId, new ResponseCallback() {
            @Override
            public void success(Response response) {
                // After a rotation the dialog is gone with the old activity.
                if (isAdded()) dialog.dismiss();
                int status = response.getStatus();
                Logger.print("status " + status);
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        // With no listener the user is neither told the code was sent nor moved
                        // on; the screen stays as it is.
                        if(listener != null){
                            Tools.showSnack(snackbarPosition, R.string.code_sent_mail, 1000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The address goes on to the activity, which puts it into the
                                    // code step's arguments for the validateCode request.
                                    listener.onMailValid(mail);
                                }
                            });

                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Once the fragment has left its activity, by a rotation say, its dialog and snack bar
                // are gone with it.
                if (!isAdded()) return;
                dialog.dismiss();
                Logger.print("status " + error.getMessage());
                // Statuses other than 400, 403 and 404 only close the dialog; with no HTTP reply
                // at all, the error message is appended to a generic text.
                if (error.getResponse() != null) {
                    int status = error.getResponse().getStatus();
                    switch (status) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Tools.showSnack(snackbarPosition, R.string.community_error400, 1000);
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            Tools.showSnack(snackbarPosition, R.string.community_error403, 1000);
                            break;
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            Tools.showSnack(snackbarPosition, R.string.community_error404, 1000);
                            break;
                        default:
                            break;
                    }
                } else {
                    Tools.showSnack(snackbarPosition, getString(R.string.error_checking_code) + error.getMessage(), 1000);
                }
            }
        });


    }



}
