/*
 * Shows the rows of one help entry in a vertical list, with the entry's name as the screen title.
 * The entry arrives as a router parameter, and onCreate must inject it before the title is set and
 * before initView reads its rows. The entry is required, because info is read without a null
 * check. A separator style of 1 both tells the adapter to use separators and adds a divider
 * decoration. Glide image loading is paused while the list scrolls and resumed when it stops, and
 * the adapter is told about destruction before the activity tears down.
 */
package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.HelpPageRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.CommonItemDecoration;
import com.bradelor.moduleperson.utils.ResFormatUtil;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.weight.JARecyclerView;

public class HelpPageActivity extends BaseActivity {
    @BindView(R2.id.help_recycleView)
    JARecyclerView mHelpRecycleView;
    /**
     * Resource ids for the divider colour, its height and the paddings given to the divider
     * decoration.
     */
    private static final int COL_DIVIDER = R.color.src_line_c9;
    private static final int DIMEN_DIVIDER = R.dimen.common_utils_divider_height;
    private static final int DIMEN_PADDING_15 = R.dimen.common_utils_padding_left;
    private static final int DIMEN_PADDING_NULL = R.dimen.padding_0;
    public static final String INTENT_HELP_INFO = "INTENT_HELP_INFO";
    /**
     * Filled by Router.injectParams in onCreate from the extra with this key.
     */
    @InjectParam(key = INTENT_HELP_INFO)
    JAHelp.HelpsBean info;
    private HelpPageRecycleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_help_page);
        ButterKnife.bind(this);
        // Must run before the title line below, which reads info.
        Router.injectParams(this);
        bindBack();
        setThemeTitle(ResFormatUtil.getResString(this,info.getName()));
        initView();
    }

    @Override
    protected void onDestroy() {
        // mAdapter is created in initView during onCreate, so it is set by the time the activity
        // is destroyed.
        mAdapter.setDestroy();
        super.onDestroy();
    }

    private void initView() {
        mAdapter = new HelpPageRecycleAdapter(this);
        // The boolean passed to the adapter is true only when the separator style is exactly 1.
        mAdapter.setData(info.getRows(), info.getSeparatorStyle() == 1);
        mHelpRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mHelpRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Skips Glide calls once the activity is destroyed, since Glide.with rejects a
                // destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(HelpPageActivity.this).resumeRequests();
                } else {
                    //如果是正在拖动或自动滚动则停止加载
                    Glide.with(HelpPageActivity.this).pauseRequests();
                }
            }
        });
        // Same condition as the adapter flag, so the divider decoration and the adapter's
        // separator mode stay in step.
        if (info.getSeparatorStyle() == 1) {
            mHelpRecycleView.addItemDecoration(new CommonItemDecoration(this, COL_DIVIDER, DIMEN_DIVIDER,
                    DIMEN_PADDING_15, DIMEN_PADDING_15, DIMEN_PADDING_NULL, DIMEN_PADDING_NULL));
        }
        mHelpRecycleView.setAdapter(mAdapter);
    }
}
