/* Stand-in for the third-party real-person face authorization service (not the original): the
   service is not available here, so the screen says so and always returns RESULT_CANCELED. */
package cn.demomaster.huan.doctorbaselibrary.stub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AuthorizationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("实名认证服务不可用（替身）");
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setContentView(textView);
        setResult(RESULT_CANCELED);
    }
}
