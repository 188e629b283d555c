/*
 * Reads a whole asset file into a UTF-8 string, or returns null when the asset can't be opened or
 * read.
 */
package cn.demomaster.huan.doctorbaselibrary.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** 读取 assets 下的文本文件，读不到时返回 null */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Only the n bytes just read are copied, so a last chunk of 100 bytes in the 4096-byte
            // buffer doesn't add stale bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all bytes are collected keeps a multi-byte UTF-8 character from
            // being split across two chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
