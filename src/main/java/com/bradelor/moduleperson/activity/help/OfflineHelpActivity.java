package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;

import com.bradelor.moduleperson.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：设备离线帮助</p>
 * Why a device shows offline and what to check, for the device (uid_key) the list opened it for.
 */
public class OfflineHelpActivity extends BaseHelpTextActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra("uid_key");
        if (uid != null) {
            // super.onCreate has already set the plain text. With a uid, that text is replaced by
            // the uid, a blank line, then the same help text.
            mContentTv.setText(uid + "\n\n" + getSourceString(getContentRes()));
        }
    }

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_devicelist_Offline_help_view;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_offline_content;
    }
}
