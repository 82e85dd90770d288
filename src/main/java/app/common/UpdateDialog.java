/*
 * Presents an available update with its version and changelog and, on confirmation, downloads the
 * APK and launches the system installer. onCreate binds the views and applies the forced or
 * optional mode. The confirm button notifies the listener and starts downloadApk, whose download
 * reports to downloadListener. That listener updates the progress bar and installs through
 * installApk once the download completes. On any install or download failure it opens the download
 * page in a browser, and either outcome dismisses the dialog.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.caldatra.idphoto.R;

import java.io.File;

import download.DownloadListener;
import download.DownloadTask;
import download.Downloader;

public class UpdateDialog extends Dialog {

    public Context context;

    public String versionName;
    public String changelog;
    public String apkUrl;

    public boolean forceUpdate;

    public TextView versionView;
    public TextView changelogView;

    public TextView confirmButton;
    public ImageView closeButton;

    public ProgressBar progressBar;

    public UpdateDialogListener listener;

    /**
     * Set by downloadApk and read by onCompleted as the file to install.
     */
    public String downloadPath;
    public String tag = UpdateDialog.class.getSimpleName();

    public UpdateDialog(Context context, String version, String changelog, String apkUrl, boolean forceUpdate) {
        super(context, R.style.loginDialog);
        this.context = context;
        this.versionName = version;
        this.changelog = changelog;
        this.apkUrl = apkUrl;
        this.forceUpdate = forceUpdate;
    }

    public final void downloadApk() {
        // This is the target directory under external storage; the downloader is forced to fetch
        // again even if a copy already exists there.
        downloadPath = com.blankj.utilcode.util.PathUtils.getExternalStoragePath() + "idphoto/update";
        Downloader.setup(getContext());
        Downloader.getInstance().create(apkUrl)
                .setPath(downloadPath)
                .setForceReDownload(true)
                .setListener(downloadListener)
                .start();
    }

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onBlockComplete(DownloadTask task) {
        }

        @Override
        public void onCompleted(DownloadTask task) {
            // install the package; open the download page if that fails
            try {
                // Installing is skipped when downloadPath is empty; the finally block still
                // dismisses the dialog whether the install started, failed or was skipped.
                if (!TextUtils.isEmpty(downloadPath)) {
                    installApk(new File(downloadPath), getContext());
                }
            } catch (Exception e) {
                Uri uri = Uri.parse("https://download.example/app");
                com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                DebugLog.log(tag, "Instanll completed " + com.blankj.utilcode.util.ThrowableUtils.getFullStackTrace(e));
            } finally {
                if (isShowing())
                    dismiss();
            }

        }

        @Override
        public void onError(DownloadTask task, Throwable e) {
            // Any download error shows a short toast, then opens the same download page as the
            // install fallback and closes the dialog.
            ToastUtil.showToast(context, "下载失败");
            Uri uri = Uri.parse("https://download.example/app");
            com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            if (isShowing())
                dismiss();
        }

        @Override
        public void onProgress(DownloadTask task, int progress, int total) {
            // Float division keeps the fraction: 50 of 200 gives 0.25 * 100 = 25, where int
            // division would give 0 until the end. A total of 0 gives infinity or NaN, which cast
            // to Integer.MAX_VALUE or 0.
            int percent = (int) ((progress * 1.0f / total) * 100);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(percent);
            }

            // The bar is hidden again once the download is at least 99 percent done.
            if (percent >= 99) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPaused(DownloadTask task, int progress, int total) {
        }

        @Override
        public void onConnected(DownloadTask task, String eTag, boolean fromOkHttp, int startOffset, int totalLength) {
        }

        @Override
        public void onPending(DownloadTask task, int progress, int total) {
        }

        @Override
        public void onRetry(DownloadTask task, Throwable e, int connectedLength, int totalLength) {
        }

        @Override
        public void onWarn(DownloadTask task) {
        }

        public final void installApk(File file, Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0 (N) on, file URIs cannot be handed to other apps. The installer is
            // therefore given a FileProvider content URI with the authority package name plus
            // ".file-provider" and granted read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file-provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            DebugLog.log(tag, "Instanll exxx" + file.getAbsolutePath() + " " + file.getPath() + " ");
            try {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.log(tag, "Instanll e" + e.getMessage());
                e.printStackTrace();
                // onCompleted opens the download page instead.
                throw e;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common_update_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        versionView = findViewById(R.id.app_update_version);
        changelogView = findViewById(R.id.app_update_log_tv);
        confirmButton = findViewById(R.id.app_update_confirm_tv);
        closeButton = findViewById(R.id.app_update_cancel_iv);
        progressBar = findViewById(R.id.app_update_progress);

        // Forced updates hide the close icon and block back-press and outside taps, so the dialog
        // leaves only through the download path; optional updates allow all three.
        if (forceUpdate) {
            closeButton.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }

        versionView.setText("最新版本 v" + this.versionName);
        // A null or empty changelog falls back to a fixed default list of improvements.
        if (!TextUtils.isEmpty(this.changelog)) {
            changelogView.setText(this.changelog);
        } else {
            changelogView.setText("更新以下功能：\n" +
                    "1.优化性能,减少卡顿问题 \n" +
                    "2.处理兼容问题，解决部分机型报错\n" +
                    "3.提升用户体验");
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told of the cancellation before the dialog closes; with no
                // listener the dialog simply closes.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only when a listener is registered, right after onConfirm.
                // The dialog stays open to show progress until the download completes or fails.
                if (listener != null) {
                    listener.onConfirm();
                    downloadApk();
                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Must be called before the user confirms, since the confirm button does nothing without a
     * listener.
     */
    public void setCommonDialogListener(UpdateDialogListener listener) {
        this.listener = listener;
    }
}
