/*
 * Gives the shared help page the add-device title and the general add help text; the title is the
 * same one AddDeviceHelpActivity uses.
 */
package com.bradelor.moduleperson.activity.help;

import com.bradelor.moduleperson.R;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：添加帮助</p>
 */
public class AddHelpActivity extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_help_addDevice;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_add_content;
    }
}
