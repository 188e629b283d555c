package com.brividex.cgq.doctor.view.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

/**
 * 银行卡
 */
public class BankListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_bank_list));
        ((TextView) findViewById(R.id.tv_text_body)).setText(R.string.bank_list_text);
    }
}
