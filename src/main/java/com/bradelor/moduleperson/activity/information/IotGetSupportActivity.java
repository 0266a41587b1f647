/*
 * Gives the shared help page the IoT card support title and text, both taken from this module's
 * own string resources.
 */
package com.bradelor.moduleperson.activity.information;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.activity.help.BaseHelpTextActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：4G 物联网卡获取支持</p>
 */
public class IotGetSupportActivity extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return R.string.person_iot_get_support_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_iot_get_support_content;
    }
}
