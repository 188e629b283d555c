package com.brividex.cgq.doctor.view.activity.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_about));
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_text_body)).setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
    }
}
