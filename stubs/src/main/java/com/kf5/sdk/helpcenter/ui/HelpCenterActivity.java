// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.helpcenter.ui.HelpCenterActivity), which is not
// served by any registry: the help-centre screen, here a plain screen built in code whose title is
// the support (company) name.
package com.kf5.sdk.helpcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5.sdk.system.utils.SPUtils;

public class HelpCenterActivity extends Activity {
    private static final String DEFAULT_SUPPORT_NAME = "Help Center";

    /** A log of this screen's use, uploaded by the screen that sets it. */
    protected SdkMapLogger mKf5SdkMapLogger;

    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleTv = new TextView(this);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextSize(18);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTitleTv.setPadding(padding, padding, padding, padding);
        root.addView(mTitleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        initData();
    }

    protected void initData() {
        setSupportName();
    }

    /** Shows the company name saved in the SDK's preferences as the title. */
    public void setSupportName() {
        String name = SPUtils.getCompanyName();
        mTitleTv.setText(TextUtils.isEmpty(name) ? DEFAULT_SUPPORT_NAME : name);
    }

    /** Which help-desk platform this screen serves; 0 unless a subclass says. */
    protected int getPlatformMark() {
        return 0;
    }

    public interface SdkMapLogger {
        void upload();
    }
}
