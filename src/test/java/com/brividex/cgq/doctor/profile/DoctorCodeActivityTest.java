package com.brividex.cgq.doctor.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorCodeActivity;
import com.brividex.cgq.server.DoctorServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;

@RunWith(RobolectricTestRunner.class)
public class DoctorCodeActivityTest {
    private DoctorServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheNameAndAQrCodeOfTheDoctorsId() throws Exception {
        DoctorModelApi_D doctor = JSON.parseObject(HttpUtils.isProfessionAuth(Ui.request()).blockingFirst().getData().toString(),
                DoctorModelApi_D.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorCodeActivity.class).putExtra("doctor", doctor);
        DoctorCodeActivity activity = Robolectric.buildActivity(DoctorCodeActivity.class, intent).setup().get();
        assertEquals("张医生", Ui.text(activity, R.id.tv_name));

        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("D0001", new QRCodeReader().decode(scanned).getText());
    }
}
