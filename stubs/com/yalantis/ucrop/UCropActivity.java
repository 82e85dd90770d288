// Stand-in for the uCrop library's crop screen (not served as a jar; its drag-and-zoom frame is a
// renderer not rebuilt). In the options' bar colours it crops the largest centred part of the
// source image that has the requested aspect ratio, writes it to the output Uri in the requested
// format and returns that Uri as its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.BLACK);
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, toolbarColor));
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(toolbarColor));
        }
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap cropped = cropToRatio(readImage(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)),
                    intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0));
            String format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = openOutput(output, intent.getStringExtra(UCrop.Options.EXTRA_OUTPUT_DIR))) {
                cropped.compress(Bitmap.CompressFormat.valueOf(format == null ? "PNG" : format), 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            Log.e("UCropActivity", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap readImage(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            return bitmap;
        }
    }

    /**
     * The largest centred part with ratio x:y; the whole image when no ratio is given.
     */
    static Bitmap cropToRatio(Bitmap image, float x, float y) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (x <= 0 || y <= 0) {
            return image;
        }
        int cropWidth = width;
        int cropHeight = Math.round(width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.max(1, Math.round(height * x / y));
        }
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private OutputStream openOutput(Uri output, String outputDir) throws IOException {
        if (!ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
            return getContentResolver().openOutputStream(output);
        }
        File file = new File(output.getPath());
        if (outputDir != null) {
            new File(outputDir).mkdirs();
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file);
    }
}
