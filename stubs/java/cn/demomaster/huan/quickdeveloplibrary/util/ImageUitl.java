/* Replacement of the maker's UI library class ImageUitl (not the original), written from its
   callers: saves a bitmap as a PNG file in a folder and returns the file's path. */
package cn.demomaster.huan.quickdeveloplibrary.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUitl {

    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            QDLogger.i("savePhoto failed: " + e.getMessage());
            return null;
        }
    }
}
