/*
 * Lists the rows of one help entry, read as a Serializable intent extra, with the entry's name as
 * its title. When the extra is missing, the title is left unset and the list gets an adapter with
 * no data. The adapter still receives the separator flag for style 1, but no divider decoration is
 * added here. As in the other help list, Glide loading pauses while the list scrolls and resumes
 * when it is idle.
 */
package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.HelpPageRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.utils.ResFormatUtil;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.weight.JARecyclerView;

public class ReasonsHelpV2Activity extends BaseActivity {

    @BindView(R2.id.help_recycleView)
    JARecyclerView mHelpRecycleView;
    public static final String INTENT_HELP_INFO = "INTENT_HELP_INFO";
    private HelpPageRecycleAdapter mAdapter;
    /**
     * Null when the intent has no extra under INTENT_HELP_INFO.
     */
    JAHelp.HelpsBean info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_reason_help_v2);
        ButterKnife.bind(this);
        bindBack();
        initView();
    }


    private void initView() {
        // The cast assumes the extra was stored as a JAHelp.HelpsBean.
        info = (JAHelp.HelpsBean) getIntent().getSerializableExtra(INTENT_HELP_INFO);
        // The title and rows are only set when the extra is present.
        if (null!=info){
            setThemeTitle(ResFormatUtil.getResString(this,info.getName()));
        }
        // Created even without data, so the RecyclerView always receives an adapter.
        mAdapter = new HelpPageRecycleAdapter(this);
        if (null!=info){
            mAdapter.setData(info.getRows(), info.getSeparatorStyle() == 1);
        }
        mHelpRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mHelpRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Returns early after destruction, because Glide.with rejects a destroyed
                // activity.
                if (isDestroyed()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(ReasonsHelpV2Activity.this).resumeRequests();
                } else {
                    //如果是正在拖动或自动滚动则停止加载
                    Glide.with(ReasonsHelpV2Activity.this).pauseRequests();
                }
            }
        });
        mHelpRecycleView.setAdapter(mAdapter);
    }
}
