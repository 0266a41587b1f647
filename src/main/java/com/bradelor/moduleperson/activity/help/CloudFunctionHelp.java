/*
 * Gives the shared help page the cloud storage function title and its help text; the base class
 * displays both.
 */
package com.bradelor.moduleperson.activity.help;

import com.bradelor.moduleperson.R;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：云存储功能帮助</p>
 */
public class CloudFunctionHelp extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_help_cloud_storage_function;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_cloud_function_content;
    }
}
