/*
 * Drives the main screen's menu under Robolectric to reach the QR-code screen and checks the shown
 * name. It then reads the pixels of the rendered QR bitmap and decodes them with ZXing, proving
 * the code holds the doctor id D0001. Finally it checks that the scan menu item starts the scan
 * action. The menu helper repeats its taps inside await until a started activity passes the given
 * predicate.
 */
package com.brividex.cgq.doctor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.MainActivity;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import cn.demomaster.huan.quickdeveloplibrary.helper.PhotoHelper;

@RunWith(RobolectricTestRunner.class)
public class DoctorCodeActivityTest extends TestSession {

    /** Taps the main screen's menu item until it starts a wanted activity (the doctor loads after the session check). */
    private static Intent menu(MainActivity main, String item, Predicate<Intent> wanted) throws InterruptedException {
        // A one-slot array lets the lambda given to await record the match, since locals captured
        // by a lambda must be effectively final.
        Intent[] found = new Intent[1];
        await(() -> {
            main.actionBarInterface.getRightView().performClick();
            ((View) find(popup().getContentView(), item).getParent()).performClick();
            // Drains every start queued so far and drops those that fail the predicate, so a retry
            // only sees starts from its own taps; the loop ends at the first match because
            // found[0] is then non-null.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(i) ? i : null;
            }
            return found[0] != null;
        });
        // If await gave up with no match, this fails with the menu item's text as the message.
        assertNotNull(item, found[0]);
        return found[0];
    }

    @Test
    public void menuShowsTheNameAndAQrCodeOfTheDoctorsIdAndScans() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = menu(main, "我的二维码", i -> i.getComponent() != null
                && DoctorCodeActivity.class.getName().equals(i.getComponent().getClassName()));
        DoctorCodeActivity activity = Robolectric.buildActivity(DoctorCodeActivity.class, intent).setup().get();
        assertEquals("张医生", text(activity, R.id.tv_name));

        // The cast needs the screen to have set a BitmapDrawable on the image view.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white so that QRCodeReader can
        // decode them the way it would decode a camera frame.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("D0001", new QRCodeReader().decode(scanned).getText());

        // Reuses the same main activity; the helper fails unless some start carries the scan
        // action.
        menu(main, "扫一扫", i -> PhotoHelper.ACTION_SCAN.equals(i.getAction()));
    }
}
