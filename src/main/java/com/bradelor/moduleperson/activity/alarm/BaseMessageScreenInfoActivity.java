package com.bradelor.moduleperson.activity.alarm;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;

/**
 * <p>文件描述：告警消息截图页的基类</p>
 * The title bar shared by the screens that show an alarm message's picture.
 */
public abstract class BaseMessageScreenInfoActivity extends BaseActivity {

    /**
     * Bound by the subclass's own ButterKnife.bind call after it sets its layout; this class never
     * binds it.
     */
    @BindView(R2.id.common_title_tv)
    TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
