/*
 * Writes a bitmap as a PNG file into one folder under the external storage root and then asks the
 * media scanner to index it. The scanner's completion callback broadcasts a scan intent for the
 * URI it reports. The instance holds only the Context that both steps use.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.huawei.hms.mlsdk.common.internal.client.SmartLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as PNG into a fixed folder under external storage, then hands them to the media
 * scanner. saveBitmap tells whether the file was written.
 */
public class ImageSaver {
    public Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    // 通知媒体扫描器更新指定路径的文件
    private void notifyMediaScanner(String path, Uri uri) {
        // The scanner reports the file's path and URI; only the URI goes into the intent.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        this.context.sendBroadcast(intent);
    }

// 保存图像到指定文件名
    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        File directory = new File(StoragePaths.getExternalStorageRoot(), "证件照助手");
        File outputFile = null;
        // mkdirs is true only when it created the folder, so isDirectory covers one that already
        // exists; anything else, such as a plain file of that name, ends in false.
        if (directory.mkdirs() || directory.isDirectory()) {
            outputFile = new File(directory, fileName);
        }
        // Without an output file there is nothing to write or scan.
        if (outputFile == null) {
            return false;
        }

//尝试将图像保存为 PNG 格式的文件
        FileOutputStream fileOutputStream = null;
        try {
            try {
                // If the constructor throws, the stream stays null and the close branches below
                // are skipped.
                fileOutputStream = new FileOutputStream(outputFile);
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    SmartLog.e("ImageUtils", closeError.getMessage());
                }
            } catch (FileNotFoundException notFound) {
                SmartLog.e("ImageUtils", notFound.getMessage());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        SmartLog.e("ImageUtils", closeError.getMessage());
                    }
                }
                return false;
            } catch (IOException ioError) {
                SmartLog.e("ImageUtils", ioError.getMessage());
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        SmartLog.e("ImageUtils", closeError.getMessage());
                    }
                }
                return false;
            }
            String canonicalPath = null;
            // A failure here leaves null in the scan list, yet the method still returns true
            // because the file is already written.
            try {
                canonicalPath = outputFile.getCanonicalPath();
            } catch (IOException pathError) {
                SmartLog.e("ImageUtils", pathError.getMessage());
            }
            // scanFile returns at once; true means the PNG was written, not that the scan or
            // broadcast finished.
            MediaScannerConnection.scanFile(this.context, new String[]{canonicalPath}, null, (path, uri) -> notifyMediaScanner(path, uri));
            return true;
        } catch (Throwable throwable) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    SmartLog.e("ImageUtils", closeError.getMessage());
                }
            }
            throw throwable;
        }
    }
}
