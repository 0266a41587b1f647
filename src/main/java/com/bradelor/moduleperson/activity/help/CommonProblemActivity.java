/*
 * Gives the shared help page the common problems title and its help text; the base class displays
 * both.
 */
package com.bradelor.moduleperson.activity.help;

import com.bradelor.moduleperson.R;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：常见问题</p>
 */
public class CommonProblemActivity extends BaseHelpTextActivity {

    @Override
    protected int getTitleRes() {
        return SrcStringManager.SRC_help_normal_problem;
    }

    @Override
    protected int getContentRes() {
        return R.string.person_help_common_problem_content;
    }
}
