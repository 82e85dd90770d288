/*
 * Exercises StillCutPhotoActivity from end to end: opening it from the main list, picking and
 * cropping a photo under the all-files access rules, choosing a background colour, cutting the
 * person out, saving, and the about and return icons. It also checks TaskRunner's listener rules.
 * show builds an editor from an intent and lets 50 ms of clock pass, and editorIntent attaches a
 * PhotoType as "index_type" or leaves it out. allFilesAccess sets the app-op that the access
 * checks read. The picker and settings screens never run; the test reads the intent the editor
 * started and returns a result with receiveResult.
 */
package com.caldatra.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatra.idphoto.adapter.PhotoType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.handler.PermissionHandler;
import app.photo.OptionDialog;
import app.task.Task;
import app.task.TaskRunner;
import distservice.OnThisMachine;

/**
 * The editor's jobs, run as the app joins them. Activities are created, started and made visible,
 * never resumed: onResume runs the signature check, which no build here passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        // Called once for the class, before any editor is built.
        OnThisMachine.service();
    }

    /**
     * The permission behind the app-op that allFilesAccess sets; the default-mode test grants and
     * denies it directly.
     */
    private static final String ALL_FILES = "android.permission.MANAGE_EXTERNAL_STORAGE";
    /**
     * The crop test confirms 579 and 413 as the cropped width and height, a 579:413 ratio.
     */
    private static final PhotoType MARRIAGE = new PhotoType(10, "结婚登记照", "49mm x 35mm", 579, 413, 2);
    private final Application app = RuntimeEnvironment.getApplication();

    // The SDK's jank monitor asks for a frame on every frame; frames come only as the clock moves.
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void tappingATypeOpensTheEditorWithItsNameAndColour() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list's first child holds the rows; row 5, cell 0 is the marriage type.
        ViewGroup rows = (ViewGroup) ((RecyclerView) main.findViewById(R.id.rv_types)).getChildAt(0);
        View marriage = ((ViewGroup) rows.getChildAt(5)).getChildAt(0);
        marriage.performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StillCutPhotoActivity.class.getName(), opened.getComponent().getClassName());
        StillCutPhotoActivity editor = show(opened);
        assertEquals("结婚登记照", editor.titleText.getText().toString());
        // The crop screen's toolbar colour follows the type: the marriage type gives
        // solid_color_3, the same colour the cut-out test finds as its background.
        editor.startCrop(Uri.fromFile(new File(app.getCacheDir(), "picked.png")));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(app.getColor(R.color.solid_color_3), crop.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, 0));
    }

    @Test
    public void pickedPhotoIsCroppedToTheTypeRatioAndPreviewed() throws IOException {
        // Access is granted up front, so the tap goes straight to the picker with request code
        // 2001 and not to the settings page.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        editor.pickPhotoLayout.performClick();

        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2001, pick.requestCode);
        // A square picture, blue in the middle band of height 413/579 of its width, red above and below.
        Bitmap picture = Bitmap.createBitmap(579, 579, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The band starts at (579 - 413) / 2 = 83 and stops before 496, which is 413 rows, so a
        // centred 579:413 crop keeps only blue.
        for (int y = 83; y < 496; y++) {
            for (int x = 0; x < 579; x++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(picture, "picked.png"))));

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Creating the crop screen with the editor's intent is enough for it to set RESULT_OK and
        // an output URI, which are then fed back to the editor as its crop result.
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get());
        assertEquals(Activity.RESULT_OK, cropScreen.getResultCode());
        shadowOf(editor).receiveResult(crop.intent, cropScreen.getResultCode(), cropScreen.getResultIntent());

        File cropped = new File(UCrop.getOutput(cropScreen.getResultIntent()).getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals("image/png", bounds.outMimeType);
        // A 579 x 413 output shows the crop used the type's pixel size, not only its ratio.
        assertEquals(579, bounds.outWidth);
        assertEquals(413, bounds.outHeight);
        Bitmap preview = ((BitmapDrawable) editor.imagePreview.getDrawable()).getBitmap();
        // The ratio within 0.02 and blue near both corners show that the preview holds only the
        // middle band; an off-centre crop would bring red in.
        assertEquals(579f / 413f, (float) preview.getWidth() / preview.getHeight(), 0.02f);
        assertEquals(Color.BLUE, preview.getPixel(1, 1));
        assertEquals(Color.BLUE, preview.getPixel(preview.getWidth() - 2, preview.getHeight() - 2));

        // The device turns: the new screen shows the cropped photo again, ready to be cut out.
        Bundle state = new Bundle();
        // Saving state, switching to landscape and creating a new editor from that Bundle acts as
        // a rotation; imageUri has to survive it for the preview to be rebuilt.
        editor.onSaveInstanceState(state);
        RuntimeEnvironment.setQualifiers("+land");
        StillCutPhotoActivity turned = Robolectric.buildActivity(StillCutPhotoActivity.class, editorIntent(MARRIAGE)).create(state).start().visible().get();
        assertEquals(editor.imageUri, turned.imageUri);
        Bitmap again = ((BitmapDrawable) turned.imagePreview.getDrawable()).getBitmap();
        assertEquals(579f / 413f, (float) again.getWidth() / again.getHeight(), 0.02f);
        assertEquals(Color.BLUE, again.getPixel(1, 1));
    }

    @Test
    public void missingAccessIsAskedOnTheSettingsPageAndAnsweredWhenTheUserIsBack() {
        // With access refused, the tap opens the all-files settings page instead of the picker and
        // shows no toast yet.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        editor.pickPhotoLayout.performClick();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Back with access still refused: the tip, and no picker.
        shadowOf(editor).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Asked again, access given on the page: the picker opens with no second tap.
        editor.pickPhotoLayout.performClick();
        settings = shadowOf(editor).getNextStartedActivity();
        // Access is turned on while the settings page is open, so on return the editor checks
        // again despite RESULT_CANCELED and opens the picker itself.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(editor).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2001, pick.requestCode);
    }

    @Test
    public void allFilesAccessLeftAtItsDefaultFollowsThePermission() {
        // MODE_DEFAULT leaves the app-op undecided, so isGranted follows the plain permission
        // grant: denied gives false, granted gives true.
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(ALL_FILES);
        assertFalse(new PermissionHandler().isGranted(app, ALL_FILES));
        shadowOf(app).grantPermissions(ALL_FILES);
        assertTrue(new PermissionHandler().isGranted(app, ALL_FILES));
    }

    @Test
    public void colourDialogSetsThePreviewBackgroundAndCloseReportsNothing() {
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        editor.dialogLayout.performClick();
        OptionDialog dialog = editor.dialog;
        // Tapping llOption3 closes the dialog, paints the preview solid_color_4 and sets
        // colorIndex to 3; closing the dialog later leaves both unchanged.
        dialog.findViewById(R.id.llOption3).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(app.getColor(R.color.solid_color_4), ((ColorDrawable) editor.previewLayout.getBackground()).getColor());
        assertEquals(3, editor.colorIndex);

        editor.dialogLayout.performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(app.getColor(R.color.solid_color_4), ((ColorDrawable) editor.previewLayout.getBackground()).getColor());
        assertEquals(3, editor.colorIndex);
    }

    @Test
    public void cutOutComposesThePersonOverTheChosenBackground() throws Exception {
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        // Picking and cropping are skipped: imageUri is set directly and resizeSourceImage is
        // called by the test before the tap.
        editor.imageUri = Uri.fromFile(png(portrait(), "cropped.png"));
        editor.resizeSourceImage();
        editor.segmentLayout.performClick();
        // The waiting toast appears at once, before the background work finishes.
        assertEquals(app.getString(R.string.saving_waiting), ShadowToast.getTextOfLatestToast());
        awaitResult(editor);

        Bitmap result = editor.resultBitmap;
        // The result is sized to the preview view, not to the 100 x 140 source.
        assertEquals(editor.imagePreview.getWidth(), result.getWidth());
        assertEquals(editor.imagePreview.getHeight(), result.getHeight());
        // The marriage photo's third background, raw o2, where the photo's white was cut away.
        assertEquals(app.getColor(R.color.solid_color_3), result.getPixel(result.getWidth() / 2, 2));
        // The figure covers the centre, so its colour rgb(20, 40, 90) survives there, while the
        // white at y = 2 above it is replaced by the background.
        assertEquals(Color.rgb(20, 40, 90), result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // The top-left corner was white in the portrait, so the cut-out leaves it fully
        // transparent.
        assertEquals(0, Color.alpha(editor.foregroundBitmap.getPixel(0, 0)));
    }

    @Test
    public void cutOutWithoutAPhotoOrAType() throws Exception {
        StillCutPhotoActivity noPhoto = show(editorIntent(MARRIAGE));
        // With no imageUri the tap only shows fail_picture, and no analyzer is created.
        noPhoto.segmentLayout.performClick();
        assertEquals(app.getString(R.string.fail_picture), ShadowToast.getTextOfLatestToast());
        assertNull(noPhoto.segmentationAnalyzer);

        // Without a photo type the colour index is -1: the foreground is kept, nothing is composed.
        StillCutPhotoActivity noType = show(editorIntent(null));
        noType.imageUri = Uri.fromFile(png(portrait(), "cropped.png"));
        noType.resizeSourceImage();
        noType.segmentLayout.performClick();
        awaitResult(noType);
        assertEquals(app.getString(R.string.fail_picture), ShadowToast.getTextOfLatestToast());
        assertNull(noType.backgroundBitmap);
        // sameAs compares size, config and pixels, so the result is an exact copy of the
        // foreground.
        assertTrue(noType.resultBitmap.sameAs(noType.foregroundBitmap));
        // A photo picked without a type is cropped freely.
        noType.startCrop(noType.imageUri);
        Intent crop = shadowOf(noType).getNextStartedActivityForResult().intent;
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).create().get());
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(cropScreen.getResultIntent()).getPath());
        // 100 x 140 is the portrait's own size: without a type the crop keeps the whole picture
        // instead of forcing a ratio.
        assertEquals(100, cropped.getWidth());
        assertEquals(140, cropped.getHeight());
    }

    @Test
    public void saveWritesThePngScansItAndShowsWhere() throws IOException {
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        editor.saveLayout.performClick();
        // There is no resultBitmap yet, so the first tap fails with fail_saving.
        assertEquals(app.getString(R.string.fail_saving), ShadowToast.getTextOfLatestToast());

        // A file where the folder should be: nothing is written, and the failure shows, no tip.
        File blocked = new File(Environment.getExternalStorageDirectory(), "证件照助手");
        // createNewFile returns true only if nothing had that name, so the storage starts without
        // the folder.
        assertTrue(blocked.createNewFile());
        editor.resultBitmap = portrait();
        editor.saveLayout.performClick();
        // Two toasts so far, one for each failed tap.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.fail_saving), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(blocked.delete());

        // The saved file is named by the current time in milliseconds plus .png, so its number
        // must lie between before and the moment of the check.
        long before = System.currentTimeMillis();
        editor.saveLayout.performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "证件照助手").listFiles();
        assertEquals(1, saved.length);
        long millis = Long.parseLong(saved[0].getName().replace(".png", ""));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(editor.resultBitmap));
        // The saved path was passed to the media scanner, and the tip dialog's message repeats
        // that absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("保存成功", shadowOf(tip).getTitle().toString());
        assertEquals("已保存到" + saved[0].getAbsolutePath(), shadowOf(tip).getMessage().toString());
    }

    @Test
    public void aboutIconOpensAboutAndReturnIconCloses() {
        StillCutPhotoActivity editor = show(editorIntent(MARRIAGE));
        editor.findViewById(R.id.about_image).performClick();
        Intent about = shadowOf(editor).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).create().start().visible().get();
        assertEquals("证件照助手 v1.0", ((TextView) screen.findViewById(R.id.about_text)).getText().toString());

        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.return_image).performClick();
        // The return icon finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedTaskAnswersOnlyItsFailureListenersEvenLateOnes() throws InterruptedException {
        // The task throws at once on its worker; the loop waits up to about 5 s for it to
        // complete, and then the looper is drained so that listeners posted to the main thread
        // run.
        IllegalStateException failure = new IllegalStateException("no frame");
        Task<String> task = TaskRunner.callAsync(() -> {
            throw failure;
        });
        List<Object> heard = new ArrayList<>();
        task.addOnSuccessListener(heard::add).addOnFailureListener(heard::add);
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.isSuccessful());
        // Only the failure listener ran, once, and it received the thrown exception itself.
        assertEquals(Collections.singletonList(failure), heard);
        // Listeners added after completion are still called in the next looper pass, but only the
        // failure ones, which adds the failure a second time.
        task.addOnFailureListener(heard::add).addOnSuccessListener(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(failure, failure), heard);
    }

    private void allFilesAccess(int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package; the editor's
        // access checks read this mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    private Intent editorIntent(PhotoType type) {
        Intent intent = new Intent(app, StillCutPhotoActivity.class);
        // A null type adds no "index_type" extra, which is how the no-type tests start the editor.
        return type == null ? intent : intent.putExtra("index_type", type);
    }

    private StillCutPhotoActivity show(Intent intent) {
        // The 50 ms idle advances the paused clock so that posted work and frames run before the
        // test reads the editor's views.
        StillCutPhotoActivity editor = Robolectric.buildActivity(StillCutPhotoActivity.class, intent).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return editor;
    }

    // A dark figure on white.
    private static Bitmap portrait() {
        // The figure spans x 25 to 74 and y 30 to the bottom; the rest, including the top rows and
        // the corners, stays white.
        Bitmap photo = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 30; y < 140; y++) {
            for (int x = 25; x < 75; x++) {
                photo.setPixel(x, y, Color.rgb(20, 40, 90));
            }
        }
        return photo;
    }

    private File png(Bitmap bitmap, String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the decoded pixels match
            // the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The segmentation runs on a background thread and answers on the main thread, after the
    // pending layout's frame.
    private static void awaitResult(StillCutPhotoActivity editor) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms for the worker and moving the main clock 20 ms so
        // that both the pending frame and the posted answer get through; the assert fails if no
        // foreground ever appears.
        for (int i = 0; i < 500 && editor.foregroundBitmap == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(editor.foregroundBitmap != null);
    }
}
