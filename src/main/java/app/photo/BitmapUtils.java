/*
 * Decodes images from raw resources or file paths at reduced size and fits them inside a target
 * box. Each loader reads only the bounds first, turns them into an integer sample size, decodes
 * the pixels at that size, then lets scaleBitmap fit them exactly with the aspect ratio kept. The
 * file loader also turns the result upright from its EXIF orientation.
 */
package app.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.huawei.hms.mlsdk.common.internal.client.SmartLog;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Takes the larger of the two rounded ratios, and the result is at least 1: 4000x3000 for
     * 1000x1000 gives 4 and 3, so 4. Rounding can leave the decode above target, as 1400 for 1000
     * gives round(1.4) = 1, and scaleBitmap finishes the fit. Targets must be positive.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;

        if (height > reqHeight || width > reqWidth) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            sampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }

        return sampleSize;
    }

    public static Bitmap loadScaledBitmapFromResource(Activity activity, int resId, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A stream is read once: the bounds and the pixels each open the resource and close it.
        try (InputStream inputStream = activity.getResources().openRawResource(resId)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException error) {
            SmartLog.e("BitmapUtils", "Failed to close resource: " + error.getMessage());
        }
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        // Must be cleared, or the second decode would again return bounds instead of pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try (InputStream inputStream = activity.getResources().openRawResource(resId)) {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException error) {
            SmartLog.e("BitmapUtils", "Failed to close resource: " + error.getMessage());
        }
        // A failed decode leaves bitmap null, and scaleBitmap then throws on getWidth.
        return scaleBitmap(bitmap, targetWidth, targetHeight);
    }

    public static Bitmap loadScaledBitmapFromUri(Activity activity, Uri uri, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The URI's path is used directly as a file path for the bounds, the pixels and the EXIF
        // read alike.
        String path = uri.getPath();
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
        // Rotation comes after the fit, so at 90 or 270 degrees the width and height are swapped
        // against the target box.
        return rotateBitmap(bitmap, readRotationDegrees(path));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        Bitmap rotated = null;

        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            SmartLog.e("BitmapUtils", "Failed to rotate bitmap: " + error.getMessage());
        }

        // If creating the rotated copy runs out of memory, the input comes back unrotated.
        return rotated == null ? bitmap : rotated;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Nulls and already recycled bitmaps are skipped, so a bitmap passed twice is recycled
            // once.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static int readRotationDegrees(String path) {
        int degrees = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three plain rotations map to degrees; a missing tag, flips and other values
            // leave 0, as does a file that can't be read.
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException error) {
            SmartLog.e("BitmapUtils", "Failed to get rotation: " + error.getMessage());
        }

        return degrees;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Dividing both sides by the larger ratio fits the whole image inside the box. 1000x750
        // into 500x500 gives scale 2 and 500x375, and 250x200 gives 0.5 and 500x400, so small
        // images are enlarged.
        float scale = Math.max((float) bitmap.getWidth() / (float) targetWidth, (float) bitmap.getHeight() / (float) targetHeight);
        return Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / scale), (int) ((float) bitmap.getHeight() / scale), true);
    }
}
