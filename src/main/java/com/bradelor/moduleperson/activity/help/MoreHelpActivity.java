/*
 * Gives the shared help page the general help title and the more-help text; the base class
 * displays both.
 */
package com.bradelor.moduleperson.activity.help;

import com.bradelor.moduleperson.R;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：更多帮助</p>
 */
public class MoreHelpActivity extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_help;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_more_content;
    }
}
