/*
 * Lets a newly registered user pick a profile photo and optionally upload it, then continues the
 * registration flow through the Loginable listener. Tapping the photo or the camera icon opens
 * PickUserPhotoActivity. A picked picture comes back in onActivityResult, where it is read,
 * downsampled, shown as a circle and kept in profilePic. The save button uploads profilePic
 * through majUserPhoto, while the bypass button goes straight to loginSucceeded. Every path
 * through majUserPhoto, whether the upload succeeds or fails, ends in loginSucceeded, which greets
 * the user and one second later asks the listener for quickCreateAd or showHome.
 */
package com.is.android.views.user.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.User;
import com.is.android.tools.ImageTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.profile.camera.PickUserPhotoActivity;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseUserPhotoFragment extends Fragment {

    /**
     * Links both startActivityForResult calls to the check in onActivityResult.
     */
    private static final int USER_PHOTO_REQUEST_CODE = 99;

    /**
     * Sent as the ext form field with the upload, while the image bytes are always encoded as PNG.
     */
    private static final String PNG = ".png";

    private ImageView userPhoto;

    /**
     * Set true once a photo is shown, whether picked or loaded from the user's existing URL. On
     * its own it does not cause an upload, which also needs profilePic.
     */
    private boolean setPic;

    private View coordinatorLayoutView;

    /**
     * Downsampled bitmap of the last picked picture, recycled before the next pick replaces it. It
     * stays null when the photo only came from a URL.
     */
    private Bitmap profilePic;

    /**
     * Receives the next step from loginSucceeded. When it is null, the delayed step does nothing.
     */
    private Loginable listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a BaseActivity, since the action bar is reached through that cast. Home
        // and Up are disabled for this step.
        getActivity().setTitle(getActivity().getString(R.string.choose_photo));
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);

        View rootView = inflater.inflate(R.layout.register_chooseuserphoto_fragment, container, false);

        coordinatorLayoutView = rootView.findViewById(R.id.snackbarPosition);

        userPhoto = (ImageView) rootView.findViewById(R.id.user_photo);

        // Placeholder shown until a picked or stored photo replaces it.
        Picasso.with(getActivity())
                .load(R.drawable.ic_user_image)
                .transform(new CircleTransformation())
                .into(userPhoto);

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), PickUserPhotoActivity.class), USER_PHOTO_REQUEST_CODE);
            }
        });

        rootView.findViewById(R.id.user_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), PickUserPhotoActivity.class), USER_PHOTO_REQUEST_CODE);
            }
        });

        // An existing image URL is loaded into the view, but profilePic stays null, so saving
        // without a new pick skips the upload.
        User currentUser = Contents.get().getUserManager().getUser();
        if (currentUser != null && StringTools.isNotEmpty(currentUser.getImageUrl())) {
            showUserPhoto(currentUser.getImageUrl());
        }

        View savePhotoButton = rootView.findViewById(R.id.savePhotoButton);
        savePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored user at click time. The upload runs only if a picture was
                // picked in this fragment.
                majUserPhoto(Contents.get().getUserManager().getUser(), PNG);
            }
        });

        View byPassPhotoButton = rootView.findViewById(R.id.byPassPhotoButton);
        byPassPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the upload entirely and moves straight to the welcome message and the next
                // step.
                loginSucceeded(Contents.get().getUserManager().getUser());
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result RESULT_PICTURE_PICKED carries a picture URI under INTENT_PICTURE_URI. Cancels
        // and other results are ignored.
        if (requestCode == USER_PHOTO_REQUEST_CODE && resultCode == PickUserPhotoActivity.RESULT_PICTURE_PICKED) { // photo picked
            Uri pictureUri = (Uri) data.getParcelableExtra("INTENT_PICTURE_URI");
            showUserPhoto(pictureUri);
        }
    }

    /**
     * Uploads profilePic for user when a picture was picked. In every case the flow continues with
     * loginSucceeded, even after an upload failure, so a failed save does not stop registration.
     */
    public void majUserPhoto(final User user, String extension) {
        if (user != null && setPic && profilePic != null) {

            ByteArrayOutputStream blob= new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value 0 here.
            profilePic.compress(Bitmap.CompressFormat.PNG, 0, blob);

            // URL_SAFE Base64 uses - and _ in place of + and /, so the data can sit in a
            // form-encoded body where + would otherwise read as a space.
            String imageDataString = Base64.encodeToString(blob.toByteArray(), Base64.URL_SAFE);
            // Builds a body such as image=<base64>&ext=.png, which Tools.geTypedOutput wraps for
            // the request.
            String body = String.format("image=%s&ext=%s", imageDataString, extension);

            final ProgressDialog spinner = ProgressDialog.show(getContext(), "",
                    getString(R.string.saving), true);

            Contents.get().getUserService().saveUserImage(user.getEmail(),
                                                          Tools.geTypedOutput(body),
                                                          new Callback<User>() {
                                                              @Override
                                                              public void success(User savedUser, Response response) {
                                                                  spinner.dismiss();
                                                                  // The server's image URL is copied onto the local
                                                                  // user and stored. The return value of update only
                                                                  // decides whether the image_saving_error toast
                                                                  // appears, since both branches go on to
                                                                  // loginSucceeded.
                                                                  user.setImageUrl(savedUser.getImageUrl());
                                                                  Contents.get().getUserManager().setUser(user);
                                                                  if (Contents.get().getUserManager().update() > 0) {
                                                                      loginSucceeded(user);
                                                                  } else {
                                                                      if (isAdded()) {
                                                                          Tools.toast(getActivity(), getString(R.string.image_saving_error));
                                                                      }
                                                                      loginSucceeded(user);
                                                                  }
                                                              }

                                                              @Override
                                                              public void failure(RetrofitError error) {
                                                                  spinner.dismiss();
                                                                  if (isAdded()) {
                                                                      Tools.toast(getActivity(), getString(R.string.image_saving_error));
                                                                  }
                                                                  loginSucceeded(user);
                                                              }
                                                          }
            );
        } else if (user != null && StringTools.isNotEmpty(user.getImageUrl())) {
            // With no uploadable bitmap, both remaining branches continue directly. user may be
            // null here, which loginSucceeded handles by using a space for the name.
            loginSucceeded(user);
        } else {
            loginSucceeded(user);
        }
    }

    /**
     * Loads the picked picture from uri, downsamples it, shows a circular version and keeps the
     * bitmap for upload.
     */
    private void showUserPhoto(Uri uri) {

        InputStream is = null;
        try {
            // release the previous bitmap
            if (profilePic != null) {
                profilePic.recycle();
                profilePic = null;
            }

            is = getActivity().getContentResolver().openInputStream(uri);
            // The whole stream is read into memory first, then rasterizeBitmap decodes it at
            // reduced size.
            byte[] largeBitmap = ImageTools.getBytes(is);
            profilePic = rasterizeBitmap(largeBitmap);

            userPhoto.setImageBitmap(new CircleTransformation().transformAndKeepOriginal(profilePic));

            // Reached only when reading succeeded. If reading throws, profilePic has already been
            // cleared, so majUserPhoto will skip the upload.
            setPic = true;
        } catch (IOException e) {
            Logger.printWarning("Failed to read user picture", e);
        } finally {
            // The file at the URI's path is deleted whether or not reading succeeded.
            new File(uri.getPath()).delete();

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the bytes sampled to the size_user_pick_photo dimension for both width and height.
     */
    private Bitmap rasterizeBitmap(byte[] largeBitmap) {
        return ImageTools.decodeSampledBitmapFromResource(largeBitmap, Tools.dimen(R.dimen.size_user_pick_photo), Tools.dimen(R.dimen.size_user_pick_photo));
    }

    /**
     * Loads a remote photo into the view and falls back to the default user image on error. setPic
     * becomes true, but profilePic is not set here.
     */
    private void showUserPhoto(String imageUrl) {
        Picasso.with(getContext())
                .load(imageUrl)
                .transform(new CircleTransformation())
                .error(R.drawable.ic_user_image)
                .into(userPhoto);

        setPic = true;
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    /**
     * Shows a welcome snack with the user's name, or a single space when user is null. After 1000
     * ms it asks the listener for quickCreateAd when Parameters.quickCreateAdView returns false,
     * and for showHome otherwise.
     */
    private void loginSucceeded(User user) {
        if (isAdded()) {
            Tools.showSnack(coordinatorLayoutView,
                    String.format(getActivity().getString(R.string.welcome), user != null ? user.getName() : " "),
                    1000);
        }

        // Both branches wait 1000 ms. The listener is checked when the delay ends, not when the
        // task is posted.
        if (!Parameters.quickCreateAdView(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.quickCreateAd();
                }
            }, 1000L);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.showHome();
                }
            }, 1000L);
        }
    }

    /**
     * Attaches the listener before the fragment is used. A fragment built with the plain
     * constructor has no listener, so its final step does nothing.
     */
    public static ChooseUserPhotoFragment newInstance(Loginable listener) {
        ChooseUserPhotoFragment chooseUserPhotoFragment = new ChooseUserPhotoFragment();
        chooseUserPhotoFragment.setListener(listener);

        return chooseUserPhotoFragment;
    }
}
