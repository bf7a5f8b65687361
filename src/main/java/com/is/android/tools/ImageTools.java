package com.is.android.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.is.android.R;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.User;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding and shaping of user pictures.
 */
public class ImageTools {

    private static final int BUFFER_SIZE = 8192;

    private ImageTools() {
    }

    /**
     * Decodes an encoded image (JPEG, PNG...) at the largest power-of-two reduction that still
     * leaves it at least reqWidth x reqHeight, so a large photo is never decoded at full size.
     * Returns null when the bytes are not an image.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Side in pixels of a notification's large icon.
     */
    public static int sizeLargeIcon() {
        return Resources.getSystem().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
    }

    /**
     * The photo cropped to a circle, as user pictures are shown everywhere. photo is recycled.
     */
    public static Bitmap getUserPhoto(Bitmap photo) {
        return new CircleTransformation().transform(photo);
    }

    /**
     * Reads the stream to its end. The caller closes it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * The default user picture, at the size of a user's marker on the navigation map.
     */
    public static Bitmap bitmapFromDrawable(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.navigation_user_poi_size);
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_user_image);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the user's picture into imageView, cropped to a circle. The default picture shows
     * when there is no user, no picture address, or the download fails.
     */
    public static void showUserImage(User user, ImageView imageView) {
        Picasso picasso = Picasso.with(imageView.getContext());
        if (user != null && !TextUtils.isEmpty(user.getImageUrl())) {
            picasso.load(user.getImageUrl())
                    .error(R.drawable.ic_user_image)
                    .transform(new CircleTransformation())
                    .into(imageView);
        } else {
            picasso.load(R.drawable.ic_user_image)
                    .transform(new CircleTransformation())
                    .into(imageView);
        }
    }
}
