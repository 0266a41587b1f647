/*
 * Gives the shared help page the general device preview title and its help text; the base class
 * displays both.
 */
package com.bradelor.moduleperson.activity.help;

import com.bradelor.moduleperson.R;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：设备预览帮助</p>
 */
public class CommonPreviewActivity extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_help_generalDevice_preview;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_common_preview_content;
    }
}
