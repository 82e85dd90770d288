/*
 * Turns a gallery photo into an ID-style picture: the user picks an image, crops it, has its
 * foreground cut out by an asynchronous image-segmentation analyzer, lays it over a background
 * chosen by colour index, and saves the composed PNG. The flow runs storage permission, then a
 * gallery pick, then a UCrop crop, whose output Uri becomes imageUri and is loaded at view size
 * into sourceBitmap. Segmentation fills foregroundBitmap and composeImage then builds
 * resultBitmap, which the save button writes out. colorIndex is shared state: the option dialog
 * sets it, and it picks both the crop toolbar colour and the background resource.
 */
package com.caldatra.idphoto;

import app.common.ToastUtil;

import app.photo.BitmapUtils;
import app.photo.StoragePaths;
import app.photo.ImageSaver;
import app.photo.OptionListener;
import app.photo.OptionDialog;
import app.photo.ResourceIds;
import app.photo.StoragePermissionRequester;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.caldatra.idphoto.adapter.PhotoType;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

import marker.TipBuilder;

/**
 * 证件照处理
 */
public class StillCutPhotoActivity extends ActionBarActivity implements OptionListener {
    /**
     * Tag for the {@link SmartLog}.
     */
    public static String TAG2 = "CaptureImageFragment";
    public ImageView imagePreview;
    /**
     * Request code that marks the gallery pick result in onActivityResult, kept apart from
     * UCrop.REQUEST_CROP.
     */
    public int pickRequestCode = 2001;
    // The cropped image picked from the gallery.
    public Uri imageUri;
    // The bitmap of original image.
    public Bitmap sourceBitmap;
    // The segmented foreground.
    public Bitmap foregroundBitmap;
    // The background bitmap.
    public Bitmap backgroundBitmap;
    // The composed result image.
    public Bitmap resultBitmap;
    /**
     * Null until first measured or restored from saved state; getMaxWidth and getMaxHeight fill
     * them once and then keep returning the cached values.
     */
    public Integer maxWidth;
    public Integer maxHeight;
    // Whether the device screen is landscape or not.
    public boolean isLandscape;


    public ConstraintLayout previewLayout;
    public ConstraintLayout pickPhotoLayout;
    public ConstraintLayout segmentLayout;
    public ConstraintLayout saveLayout;
    public ConstraintLayout dialogLayout;
    public OptionDialog dialog;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;

    /**
     * Index of the chosen background colour: taken from the photo type at start, set to -1 without
     * one, and changed by the option dialog; 0 to 5 map to solid colours 1 to 6.
     */
    public int colorIndex;
    public TextView titleText;
    public PhotoType photoType;


    /**
     * Runs when the storage permission request answers; the gallery opens only when access was
     * granted, otherwise a tip toast shows and nothing else happens.
     */
    private  void  handlePermissionResult(List<String> permissions, boolean granted){
        if (!granted) {
            ToastUtil.showToast(this, getResources().getString(R.string.permission_tip));
            return;
        }
        //获取权限成功后开启图片选择器
        pickImage(pickRequestCode);
    }

    /**
     * Static entry that routes a permission result into the given activity's handler.
     */
    public static void forwardPermissionResult(StillCutPhotoActivity activity, List<String> permissions, boolean granted) {
        activity.handlePermissionResult(permissions, granted);
    }


    private void onPickPhotoClick(View view) {
        //请求权限
        StoragePermissionRequester.requestStoragePermission(this)
                .request((permissions, granted) -> handlePermissionResult(permissions, granted));
    }

    /**
     * Segmentation needs a cropped image; without imageUri it shows the failure toast instead of
     * starting the analyzer.
     */
    private void onSegmentClick(View view){
        if (imageUri == null) {
            Toast.makeText(getApplicationContext(), R.string.fail_picture, Toast.LENGTH_SHORT).show();
        } else {
            segmentForeground();
            // The analysis is asynchronous, so this waiting toast shows while the result is still
            // pending.
            Toast.makeText(getApplicationContext(), R.string.saving_waiting, Toast.LENGTH_SHORT).show();
        }

    }

    private void onSaveClick(View view) {
        //将目前已经证件照处理的预览部分（resultBitmap）保存至本地
        if (resultBitmap != null) {
            ImageSaver imageSaver = new ImageSaver(getApplicationContext());
            // The file name is the current time in milliseconds plus ".png", so each save gets a
            // new name instead of overwriting.
            String filename = System.currentTimeMillis() + ".png";
            // Nothing written (no folder, or an IO error): the failure shows, not the tip.
            if (!imageSaver.saveBitmap(resultBitmap, filename)) {
                Toast.makeText(getApplicationContext(), R.string.fail_saving, Toast.LENGTH_SHORT).show();
                return;
            }
            // Rebuilds the full path only for the success tip; it is the app directory under the
            // external storage root plus the file name.
            String path = StoragePaths.getExternalStorageRoot()
                    + StoragePaths.getAppDirName(StillCutPhotoActivity.this)
                    + File.separator
                    + filename;

            TipBuilder.with(this)
                    .setTitle("保存成功")
                    .setMessage("已保存到"+path)
                    .setTextColor(getResources().getColor(R.color.font_color)).show();

        } else {
            // No composed image yet, for example before segmentation finished: the failure toast
            // shows and the reason is logged.
            Toast.makeText(getApplicationContext(), R.string.fail_saving, Toast.LENGTH_SHORT).show();
            try {
                throw new Exception("null processed image");
            } catch (Exception e) {
                SmartLog.e(TAG2, e.getMessage());
            }
        }
    }


    @Override
    public void onOptionSelected(int index) {
          // The raw index is stored even when it falls outside 0 to 5, while the preview colour
          // then falls back to solid colour 1.
          colorIndex=index;
        if (index == 0) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_1));
        } else if (index == 1) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_2));
        } else if (index == 2) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_3));
        } else if (index == 3) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_4));
        } else if (index == 4) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_5));
        } else if (index == 5) {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_6));
        } else {
            previewLayout.setBackgroundColor(getResources().getColor(R.color.solid_color_1));
        }
    }

    /**
     * Builds resultBitmap from the preview view: loads the background resource for colorIndex at
     * the target size, sets it behind the segmented foreground, and snapshots what the view draws.
     */
    public final void composeImage() {
           // A negative index (no photo type) shows a toast and loads no new background; the check
           // below still runs with whatever backgroundBitmap is held.
           if(colorIndex<0)   {
               Toast.makeText(getApplicationContext(), R.string.fail_picture, Toast.LENGTH_SHORT).show();
           }else{
               int id= ResourceIds.BACKGROUND_IDS[colorIndex];
               // Reloads sourceBitmap and puts it in the preview first; the foreground set a few
               // lines down replaces it in the view.
               resizeSourceImage();
               Pair<Integer, Integer> targetSize = getTargetSize();
               backgroundBitmap = BitmapUtils.loadScaledBitmapFromResource(this, id,   targetSize.first,  targetSize.second);
           }
        if (hasBitmap(foregroundBitmap) && hasBitmap(backgroundBitmap)) {
            BitmapDrawable bgDrawable = new BitmapDrawable(backgroundBitmap);
            imagePreview.setDrawingCacheEnabled(true);
            imagePreview.setBackground(bgDrawable);
            imagePreview.setImageBitmap(foregroundBitmap);
            // The snapshot is copied from the drawing cache before the cache is switched off
            // again, so resultBitmap holds background and foreground together at the view's size.
            resultBitmap = Bitmap.createBitmap(imagePreview.getDrawingCache());
            imagePreview.setDrawingCacheEnabled(false);
        } else {
            Toast.makeText(getApplicationContext(), R.string.fail_picture, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Measures the preview's parent once; in landscape it swaps in the parent's height so the
     * value is read as the short side.
     */
    public final Integer getMaxWidth() {
        if (maxWidth == null) {
            if (isLandscape) {
                maxWidth = ((View) imagePreview.getParent()).getHeight();
            } else {
                maxWidth = ((View) imagePreview.getParent()).getWidth();
            }
        }
        return maxWidth;
    }

    /**
     * Counterpart of getMaxWidth: takes the parent's width in landscape and its height in
     * portrait, then caches it.
     */
    public final Integer getMaxHeight() {
        if (maxHeight == null) {
            if (isLandscape) {
                maxHeight = ((View) imagePreview.getParent()).getWidth();
            } else {
                maxHeight = ((View) imagePreview.getParent()).getHeight();
            }
        }
        return maxHeight;
    }

    /**
     * Needs bindViews to have run first, since the listeners attach to the layouts it looks up.
     */
    public final void setClickListeners() {
        pickPhotoLayout.setOnClickListener(view -> onPickPhotoClick(view));

        segmentLayout.setOnClickListener(view -> onSegmentClick(view));

        saveLayout.setOnClickListener(view -> onSaveClick(view));
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused; its listener is this activity, so a
                // choice lands in onOptionSelected.
                if (dialog == null) {
                    dialog = new OptionDialog(StillCutPhotoActivity.this);
                }
                dialog.setCommonDialogListener(StillCutPhotoActivity.this);
                dialog.show();
            }
        });
    }


    /**
     * Opens the gallery for images; the chosen Uri comes back to onActivityResult under the given
     * request code.
     */
    public final void pickImage(int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, requestCode);
    }

    /**
     * Opens UCrop on the picked image with a toolbar tinted by colorIndex, writing the crop as PNG
     * into the app directory.
     */
    public void startCrop(Uri uri) {
        int toolbarColor;
        // Same index-to-colour mapping as onOptionSelected, so -1 and any index above 5 give solid
        // colour 1.
        if (colorIndex == 0) {
            toolbarColor = getResources().getColor(R.color.solid_color_1);
        } else if (colorIndex == 1) {
            toolbarColor = getResources().getColor(R.color.solid_color_2);
        } else if (colorIndex == 2) {
            toolbarColor = getResources().getColor(R.color.solid_color_3);
        } else if (colorIndex == 3) {
            toolbarColor = getResources().getColor(R.color.solid_color_4);
        } else if (colorIndex == 4) {
            toolbarColor = getResources().getColor(R.color.solid_color_5);
        } else if (colorIndex == 5) {
            toolbarColor = getResources().getColor(R.color.solid_color_6);
        } else {
            toolbarColor = getResources().getColor(R.color.solid_color_1);
        }
        UCrop.Options options = new UCrop.Options();
        // 改变标题栏颜色
        options.setToolbarColor(toolbarColor);
        // 改变状态栏颜色
        options.setStatusBarColor(toolbarColor);
        // 设置是否显示底部图标
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // 自由调整裁剪框
        options.setFreeStyleCropEnabled(true);
        // 显示圆形预览
        options.setCircleDimmedLayer(true);
        // 是否显示网格
        options.setShowCropGrid(false);

        // The directory is created if absent before UCrop is told to write there.
        String dir=StoragePaths.getExternalStorageRoot()
                +StoragePaths.getAppDirName(this);
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
        // The crop always goes to this one file name, so each new crop replaces the previous one
        // on disk.
        final File file = new File(dir, "myCroppedImage.png");
        options.setCropOutputPathDir(dir);

        // The crop frame is locked to the photo type's ratio, and photoType comes from the
        // launching intent. Without a type the frame is free.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
        if (photoType != null) {
            uCrop = uCrop.withAspectRatio(photoType.getWidthRatio(), photoType.getHeightRatio());
        }
        uCrop = uCrop.withOptions(options);
        uCrop.start(this, UCrop.REQUEST_CROP);
    }


    /**
     * Create an analyzer to segment the foreground by setting. Images are segmented asynchronously
     * and the result is obtained by using asyncAnalyseFrame() method.
     */
    public final void segmentForeground() {
        // The setting is built on each call but only used when the analyzer is first created
        // below.
        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        .setAnalyzerType(0)
                        // Set the mode to precise segmentation.
                        .setExact(true)
                        .create();
        // One analyzer serves every tap; onDestroy stops it.
        if (segmentationAnalyzer == null) {
            segmentationAnalyzer =
                    MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        }
        // Create an MLFrame by using the bitmap.
        if (hasBitmap(sourceBitmap)) {
            // Segments the view-sized sourceBitmap, not the full crop, so the foreground has the
            // preview's dimensions.
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();
            segmentationAnalyzer
                    .asyncAnalyseFrame(frame)
                    .addOnSuccessListener(segmentation -> this.onSegmentationResult(segmentation))
                    .addOnFailureListener(e -> this.onSegmentationFailed(e));
        } else {
            Toast.makeText(getApplicationContext(), R.string.fail_picture, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success path of the analyzer: keeps the foreground, shows it, and sets resultBitmap to it
     * before composing.
     */
    private void onSegmentationResult(MLImageSegmentation segmentation) {
        if (segmentation != null) {
                foregroundBitmap = segmentation.getForeground();
                imagePreview.setImageBitmap(foregroundBitmap);
                // Get the processed image.
                resultBitmap = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
                // Compose the foreground and background image.
                composeImage();
        } else {
            showFailure();
        }
    }

    /**
     * Any analyzer failure ends in the same generic toast as a null result.
     */
    private void onSegmentationFailed(Exception e) {
        showFailure();
    }

    public final void showFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropped output becomes imageUri; the raw gallery pick is never loaded directly.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            imageUri = UCrop.getOutput(data);
            resizeSourceImage();
        }

        // A gallery pick goes straight on to cropping; the crop result returns through the branch
        // above.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            startCrop(uri);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_dealing);
        imagePreview = findViewById(R.id.image_preview_id);
        this.previewLayout = findViewById(R.id.layout_preview);
        titleText=findViewById(R.id.title_text);

        Intent intent = getIntent();
        try {
            // The photo type chosen on the previous screen sets the start colour and title; if
            // reading it throws, photoType stays null and colorIndex keeps its default 0.
            photoType = (PhotoType) intent.getSerializableExtra("index_type");
            if (photoType != null) {
                colorIndex = photoType.getColorIndex();
                titleText.setText(photoType.getName());
            } else {
                colorIndex = -1;
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG2, "Get intent value failed:" + e.getMessage());
        }

        findViewById(R.id.return_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Read before any size is measured, because getMaxWidth and getMaxHeight swap sides by
        // this flag.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        bindViews();
        setClickListeners();
        // Recreated, as when the device turns: the cropped photo and the sizes come back.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("KEY_IMAGE_URI");
            // Keys absent from the bundle give null, which leaves the size to be measured lazily
            // later.
            maxWidth = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_WIDTH");
            maxHeight = (Integer) savedInstanceState.get("KEY_IMAGE_MAX_HEIGHT");
            // Restored sizes let the image be reloaded here without measuring the parent view,
            // which is not yet laid out during onCreate.
            resizeSourceImage();
        }

        findViewById(R.id.about_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StillCutPhotoActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the single analyzer created in segmentForeground; a failure to stop is only
        // logged.
        if (this.segmentationAnalyzer != null) {
            try {
                this.segmentationAnalyzer.stop();
            } catch (IOException e) {
                SmartLog.e(TAG2, "Stop analyzer failed: " + e.getMessage());
            }
        }

        imageUri = null;
        colorIndex = -1;
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Recycles all four bitmaps together once the activity is gone.
        BitmapUtils.recycleBitmaps(sourceBitmap, backgroundBitmap, foregroundBitmap, resultBitmap);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_IMAGE_URI", this.imageUri);
        // Sizes are stored only once measured, so the restore in onCreate reads null for the
        // others.
        if (maxWidth != null) {
            outState.putInt("KEY_IMAGE_MAX_WIDTH", maxWidth);
        }
        if (maxHeight != null) {
            outState.putInt("KEY_IMAGE_MAX_HEIGHT", maxHeight);
        }

    }

    /**
     * Resize the original image to fit the view size.
     */
    public final void resizeSourceImage() {
        // Nothing to load until a crop has produced imageUri.
        if (imageUri == null) {
            return;
        }
        Pair<Integer, Integer> targetSize = getTargetSize();
        int targetWidth = targetSize.first;
        int targetHeight = targetSize.second;
        // Determine how much to scale down the image.
        this.sourceBitmap = BitmapUtils.loadScaledBitmapFromUri(this, this.imageUri, targetWidth, targetHeight);
        SmartLog.i(TAG2, "resized image size width:" + sourceBitmap.getWidth() + ",height: " + sourceBitmap.getHeight());
        imagePreview.setImageBitmap(this.sourceBitmap);
    }

    /**
     * Check whether the bitmap been created.
     */
    public final boolean hasBitmap(Bitmap bitmap) {
        // Only a null test; a bitmap that was recycled still counts as present.
        return bitmap != null;
    }

    /**
     * Determine the target width and height of the image, depending on the screen orientation.
     */
    public final Pair<Integer, Integer> getTargetSize() {
        Integer targetWidth = getMaxWidth();
        Integer targetHeight = getMaxHeight();
        Integer longSide;
        Integer shortSide;
        if (isLandscape) {
            longSide = targetHeight;
            shortSide = targetWidth;
        } else {
            longSide = targetWidth;
            shortSide = targetHeight;
        }
        SmartLog.i(TAG2, "height:" + shortSide + ",width:" + longSide);
        return new Pair<>(longSide, shortSide);
    }


    /**
     * Looks up the four action layouts that setClickListeners wires, plus the preview.
     */
    public final void bindViews() {
        this.pickPhotoLayout = findViewById(R.id.pick_photo_layout_id);
        this.dialogLayout = findViewById(R.id.dialog_layout_id);
        this.segmentLayout = findViewById(R.id.segment_layout_id);
        this.saveLayout = findViewById(R.id.save_layout_id);
        imagePreview = findViewById(R.id.image_preview_id);
    }
}
