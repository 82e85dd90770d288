package fileuri;

import android.net.Uri;

import java.io.File;

/**
 * 文件和Uri转换的桥接口
 */

public interface FileUriBridge {
    /**
     * 根据File对象，来创建一个uri
     */
    Uri toUri(File file);

    /**
     * 根据Uri，来获取文件对象。
     */
    File toFile(Uri uri);

    /**
     * 保存文件
     */
    void saveFile(String s, File photoFile);

}
