package com.brividex.cgq.doctor.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.TestSession;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;

/** Test steps shared by the profile tests: dialogs, popups, camera results, toasts. */
final class Ui {

    /** The TextView under root showing text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog, once it shows text. */
    static Dialog dialogWith(String text) throws InterruptedException {
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Assert.assertNotNull("no dialog with " + text, find(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    static void clickInDialog(String text) throws InterruptedException {
        find(dialogWith(text).getWindow().getDecorView(), text).performClick();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks item index of the CommonPickerPop just opened and confirms. */
    static void pick(int index) {
        View root = popup().getContentView();
        ((NumberPicker) ((ViewGroup) root).getChildAt(1)).setValue(index);
        find(root, "确定").performClick();
    }

    /** Taps target, chooses the camera in the dialog and answers PhotoHelper's request with a photo. */
    static void upload(Activity activity, View target) throws InterruptedException {
        target.performClick();
        clickInDialog("拍照");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, photo);
    }

    /** Lets a request that might have been sent come back (for checks that nothing happened). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        TestSession.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The auth keys as the app sends them, plus key/value pairs. */
    static String request(String... keyValues) {
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", rsa.getUuid());
        map.put("token", rsa.getEncryptData());
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return JSON.toJSONString(map);
    }
}
