// Stand-in for the uCrop library's entry point (not served as a jar): collects the source, the
// output Uri, the aspect ratio and the options into the intent of the crop screen
// (UCropActivity) and reads the cropped image's Uri from that screen's result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 2002;
    static final String EXTRA_INPUT_URI = "ucrop.input_uri";
    static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";
    static final String EXTRA_RATIO_X = "ucrop.ratio_x";
    static final String EXTRA_RATIO_Y = "ucrop.ratio_y";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_RATIO_X, x);
        extras.putFloat(EXTRA_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), requestCode);
    }

    /**
     * The Uri the crop screen wrote the cropped image to, or null when the result has none.
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Settings of the crop screen. The crop here has no frame to drag, so the frame's settings
     * (bottom controls, free-style frame, circle layer, grid) are carried but change nothing.
     */
    public static class Options {
        public static final String EXTRA_TOOLBAR_COLOR = "ucrop.toolbar_color";
        public static final String EXTRA_STATUS_BAR_COLOR = "ucrop.status_bar_color";
        public static final String EXTRA_COMPRESSION_FORMAT = "ucrop.compression_format";
        public static final String EXTRA_OUTPUT_DIR = "ucrop.output_dir";
        final Bundle bundle = new Bundle();

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean("ucrop.hide_bottom_controls", hide);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean("ucrop.free_style_crop", enabled);
        }

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean("ucrop.circle_dimmed_layer", circle);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean("ucrop.show_crop_grid", show);
        }

        public void setCropOutputPathDir(String dir) {
            bundle.putString(EXTRA_OUTPUT_DIR, dir);
        }
    }
}
