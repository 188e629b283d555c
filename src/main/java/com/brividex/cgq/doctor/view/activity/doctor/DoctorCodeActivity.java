package com.brividex.cgq.doctor.view.activity.doctor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：医生姓名和以医生 id 生成的二维码（患者扫码找到医生），医生来自 "doctor"
 */
public class DoctorCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_code);
        getActionBarLayoutOld().setTitle("我的二维码");
        DoctorModelApi_D doctor = (DoctorModelApi_D) getIntent().getSerializableExtra("doctor");
        ((TextView) findViewById(R.id.tv_name)).setText(doctor.getName());
        int size = DisplayUtil.dip2px(this, 240);
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(qrCode(doctor.getUserId(), size));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap qrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
