/*
 * Uploads a local file with an HTTP PUT to the server's file store and reports the stored file's
 * address on the main thread. getAssumeRole builds a random file name, sends the file
 * asynchronously through OkHttp, parses the JSON reply and posts either onSuccess with data.url or
 * onFail to the listener. Each call builds its own client and handler, so nothing is shared
 * between uploads.
 */
package cn.demomaster.huan.doctorbaselibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件（图片）到服务器的文件存储：PUT {服务器地址}oss/{文件名}，应答的 data.url 是文件的地址。
 */
public class OssUtil {

    /**
     * Joined to the server URL by plain concatenation, so no '/' is inserted before it.
     */
    private static final String OSS_PATH = "oss/";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * 上传 filePath 指向的文件，结果在主线程回调给 listener。
     * 存储的文件名是随机的，保留原来的扩展名。
     */
    public void getAssumeRole(Context context, String filePath, final OnOosListener listener) {
        // Created up front so both network callbacks, which OkHttp runs off the main thread, can
        // hand their result back to the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        File file = new File(filePath);
        // A UUID string has 36 characters with four dashes; with the dashes stripped, photo.jpg
        // becomes 32 hex characters followed by .jpg.
        String fileName = UUID.randomUUID().toString().replace("-", "") + extensionOf(file.getName());
        Request request = new Request.Builder()
                .url(AppConfig.getInstance().getServerUrl() + OSS_PATH + fileName)
                .put(RequestBody.create(OCTET_STREAM, file))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String url = null;
                // The try-with-resources closes the response on every path, including a failed
                // parse.
                try (Response answerResponse = response) {
                    JSONObject answer = JSON.parseObject(answerResponse.body().string());
                    // getIntValue gives 0 when retCode is missing. A success reply without data
                    // then throws inside the try and ends as a failure.
                    if (answer.getIntValue("retCode") == 0) {
                        url = answer.getJSONObject("data").getString("url");
                    }
                } catch (RuntimeException e) {
                    // 应答不是预期的 JSON，按上传失败处理（url 仍为 null）
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final values.
                final String result = url;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null url covers both a non-zero retCode and an unparseable reply, so
                        // either case reaches onFail.
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * 文件的扩展名（带 "."），没有时为 ""。
     */
    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        // The last dot wins: archive.tar.gz yields .gz, and a name that starts with a dot, such as
        // .nomedia, yields the whole name.
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Every call to the listener comes from a Runnable posted to the main looper, and one upload
     * triggers only one of the two methods.
     */
    public interface OnOosListener {
        void onSuccess(String url);

        void onFail();
    }
}
