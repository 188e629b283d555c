/* Replacement of the maker's UI library class PhotoHelper (not the original), written from its
   callers: picks a photo from the gallery, takes one with the camera or scans a QR code through
   other apps, and hands the result to the caller's OnTakePhotoResult. */
package cn.demomaster.huan.quickdeveloplibrary.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import cn.demomaster.huan.quickdeveloplibrary.constant.FilePath;

import java.io.File;

public class PhotoHelper {
    private static final int REQUEST_GALLERY = 7101;
    private static final int REQUEST_CAMERA = 7102;
    private static final int REQUEST_SCAN = 7103;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private final Activity activity;
    private OnTakePhotoResult pending;
    private int pendingRequest;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            base = activity.getFilesDir();
        }
        FilePath.APP_PATH_PICTURE = new File(base, "picture").getPath();
    }

    public void selectPhotoFromGallery(OnTakePhotoResult result) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY, result);
    }

    public void takePhoto(OnTakePhotoResult result) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, result);
    }

    public void scanQrcode(OnTakePhotoResult result) {
        start(new Intent(ACTION_SCAN), REQUEST_SCAN, result);
    }

    private void start(Intent intent, int requestCode, OnTakePhotoResult result) {
        pending = result;
        pendingRequest = requestCode;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pending = null;
            result.onFailure("没有可用的应用");
        }
    }

    /** To be called from the activity's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pending == null || requestCode != pendingRequest) {
            return;
        }
        OnTakePhotoResult result = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            result.onFailure("已取消");
            return;
        }
        String path = null;
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            path = data.getData().toString();
        } else if (requestCode == REQUEST_SCAN) {
            path = data.getStringExtra("SCAN_RESULT");
        }
        result.onSuccess(data, path);
    }

    public interface OnTakePhotoResult {
        void onSuccess(Intent data, String path);

        void onFailure(String error);
    }
}
