/*
 * Shows a help page whose title and body come from two resource ids that each subclass returns.
 * onCreate sets the layout and binds the views before asking for those ids. A subclass that
 * touches mContentTv must therefore do so after calling super.onCreate.
 */
package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;

/**
 * <p>文件描述：图文帮助页的基类</p>
 * A help page of one title and one text, both string resources named by the subclass.
 */
public abstract class BaseHelpTextActivity extends BaseActivity {

    @BindView(R2.id.person_help_content_tv)
    TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_help_text);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(getTitleRes());
        mContentTv.setText(getContentRes());
    }

    protected abstract int getTitleRes();

    protected abstract int getContentRes();
}
