package com.brividex.cgq.doctor.view.activity.about;

import android.os.Bundle;
import android.widget.TextView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

/**
 * 使用说明
 */
public class DoctorDirctionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_doctor_directions));
        ((TextView) findViewById(R.id.tv_text_body)).setText(R.string.doctor_directions_text);
    }
}
