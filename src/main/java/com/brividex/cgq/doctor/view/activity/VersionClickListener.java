/*
 * Click handler tied to one Version; each click stores false under that version's code used as a
 * preference key, e.g. code 12 writes key "12".
 */
package com.brividex.cgq.doctor.view.activity;

import android.view.View;

import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;
import cn.demomaster.huan.quickdeveloplibrary.model.Version;

class VersionClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Version version;

    VersionClickListener(MainActivity activity, Version version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onClick(View v) {
        SharedPreferencesHelper.getInstance().putBoolean(""+version.getVersionCode(), false);
    }
}
