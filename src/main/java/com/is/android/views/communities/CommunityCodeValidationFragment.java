/*
 * Second step of community validation: the user types a code, which is checked for format and then
 * sent with the email from the arguments to the user service for this community id. On an HTTP 200
 * reply the returned token is stored in the user manager and the listener's onCodeValid is posted
 * through a Handler. Failure replies are mapped by status to snack bar messages. The title, field,
 * button, snack bar anchor and hideKeyboard come from FieldValidationFragment, whose onCreateView
 * must run first.
 */
package com.is.android.views.communities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;
import com.is.android.ws.request.CheckCommunityCodeRequest;
import com.is.android.ws.response.CheckCommunityCodeResponse;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityCodeValidationFragment extends FieldValidationFragment {

    private CommunityValidationListener listener;
    private String communityId;
    private String communityName;
    private String email;
    /**
     * A Handler made with no arguments is bound to the looper of the thread that builds the
     * fragment, here the main thread, so posted calls run on it.
     */
    private final Handler handler = new Handler();

    /**
     * The bundle should hold the COMMUNITY_ID, COMMUNITY_NAME and EMAIL keys of
     * CommunityValidationActivity; the listener is set directly rather than stored in the bundle.
     */
    public static CommunityCodeValidationFragment newInstance(Bundle args, CommunityValidationListener communityValidationListener){
        CommunityCodeValidationFragment fragment = new CommunityCodeValidationFragment();
        fragment.setListener(communityValidationListener);
        fragment.setArguments(args);
        return fragment;
    }


    public void setListener(CommunityValidationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; a missing key gives null, and communityId becomes part of the
        // validateCode request.
        communityId = getArguments().getString(CommunityValidationActivity.COMMUNITY_ID, null);
        communityName = getArguments().getString(CommunityValidationActivity.COMMUNITY_NAME, null);
        email = getArguments().getString(CommunityValidationActivity.EMAIL, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout and assigns title, fieldWrapper, validateField and
        // checkButton, so it must run before they are used below.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(getActivity().getString(R.string.register));

        title.setText(getString(R.string.check_code));
        fieldWrapper.setHint(getString(R.string.code));
        // The phone input type brings up a numeric keypad for the code.
        validateField.setInputType(InputType.TYPE_CLASS_PHONE);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                validCode();
            }
        });


        return rootView;
    }

    private void validCode() {
        String code = validateField.getText().toString();
        boolean cancel = false;

        // Only a non-empty code that fails FormTools.isCodeValid is stopped here; an empty field
        // leaves cancel false and still goes to the server.
        if (!TextUtils.isEmpty(code) && !FormTools.isCodeValid(code)) {

            Tools.showSnack(snackbarPosition, R.string.error_invalid_format_code, 1000);
            cancel = true;
        }

        if(!cancel){
            callWSCheckCode();
        }
    }

    /**
     * The dialog is dismissed in both callbacks, so each path must keep its dismiss call. Once the
     * fragment has left its activity, the dialog has gone with it and is not dismissed again.
     */
    private void callWSCheckCode(){
        // The progress dialog is indeterminate, with an empty title, and stays up until one of the
        // callbacks dismisses it.
        String mess = getActivity().getResources().getString(R.string.process_check_code);
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", mess, true);

        CheckCommunityCodeRequest checkCommunityCodeRequest = new CheckCommunityCodeRequest();
        // The code is read again from the field when the request is built, not taken from
        // validCode.
        checkCommunityCodeRequest.code = validateField.getText().toString();
        checkCommunityCodeRequest.email = email;

        Contents.get().getUserService().validateCode(communityId, checkCommunityCodeRequest, new Callback<CheckCommunityCodeResponse>() {
            @Override
            public void success(CheckCommunityCodeResponse checkCommunityCodeResponse, Response response) {
                // After a rotation the dialog is gone with the old activity; the code is still
                // recorded below.
                if (isAdded()) dialog.dismiss();
                // Only 200 acts; any other success status just closes the dialog and leaves the
                // screen as it is.
                int status = response.getStatus();
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        Tools.showSnack(snackbarPosition, R.string.valid_code, Snackbar.LENGTH_SHORT);
                        if(listener != null){
                            // The token is stored before onCodeValid is posted, so it is recorded
                            // by the time the activity finishes with RESULT_CODE_VALID.
                            Contents.get().getUserManager().setCommunityCodeRequest(communityId, checkCommunityCodeResponse.token);
                            // Posting defers onCodeValid to a later pass of the main loop, after
                            // this callback and its snack bar call have returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCodeValid();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Once the fragment has left its activity, by a rotation say, its dialog and snack bar
                // are gone with it.
                if (!isAdded()) return;
                dialog.dismiss();
                // A null response means no HTTP reply came back, such as on a network error, so
                // the error's own message is appended instead.
                if (error.getResponse() != null) {
                    switch (error.getResponse().getStatus()) {
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            // A 404 puts the community name into the message.
                            Tools.showSnack(snackbarPosition, getString(R.string.community_validation_community_error,communityName), Snackbar.LENGTH_SHORT);
                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Tools.showSnack(snackbarPosition, R.string.invalid_code, Snackbar.LENGTH_SHORT);
                            break;
                        default:
                            Tools.showSnack(snackbarPosition, getString(R.string.error_checking_code) + error.getMessage(), Snackbar.LENGTH_SHORT);
                            break;
                    }
                } else {
                    Tools.showSnack(snackbarPosition, getString(R.string.error_checking_code) + error.getMessage(), Snackbar.LENGTH_SHORT);
                }

            }
        });

    }
}
