package com.is.android.views.user.profile.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.is.android.R;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user choose a picture from the gallery or take one with the camera, then hands back a
 * copy of it in a local file: result code {@link #RESULT_PICTURE_PICKED} with the file's Uri in
 * {@link #INTENT_PICTURE_URI}. The caller deletes the file once read.
 */
public class PickUserPhotoActivity extends BaseActivity {

    public static final int RESULT_PICTURE_PICKED = 11000;
    public static final String INTENT_PICTURE_URI = "INTENT_PICTURE_URI";

    private static final int PICK_PICTURE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Intent chooser = Intent.createChooser(gallery, getString(R.string.choose_photo));
            if (camera.resolveActivity(getPackageManager()) != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
            startActivityForResult(chooser, PICK_PICTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE_REQUEST_CODE) {
            Uri pictureUri = null;
            if (resultCode == RESULT_OK && data != null) {
                pictureUri = copyPicture(data);
            }
            if (pictureUri != null) {
                Intent result = new Intent();
                result.putExtra(INTENT_PICTURE_URI, pictureUri);
                setResult(RESULT_PICTURE_PICKED, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * A gallery answer carries the picture's Uri; the camera, without an output file, carries the
     * picture itself in the "data" extra. Returns null when neither can be written to the file.
     */
    private Uri copyPicture(Intent data) {
        File file = new File(getCacheDir(), "user_photo_" + System.currentTimeMillis() + ".png");
        try {
            if (data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            Logger.printWarning("Failed to copy user picture", e);
            file.delete();
            return null;
        }
        return Uri.fromFile(file);
    }
}
