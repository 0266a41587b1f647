// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.im.ui.KF5ChatActivity), which is not served by
// any registry: the online chat screen, here a plain screen built in code that names the company
// and the help-desk user id it would chat as.
package com.kf5.sdk.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.kf5.sdk.system.utils.SPUtils;

public class KF5ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        String company = SPUtils.getCompanyName();
        textView.setText((TextUtils.isEmpty(company) ? "Chat" : company) + " #" + SPUtils.getUserId());
        setContentView(textView);
    }
}
