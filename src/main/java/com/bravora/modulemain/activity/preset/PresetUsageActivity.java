/*
 * Shows a fixed help list for presets. onCreate sets the layout and title, then initData fills a
 * PresetUsageAdapter with one row per help string, and initView attaches that adapter to a
 * vertical list. initData must run before initView, because initView hands the list the adapter
 * that initData creates.
 */
package com.bravora.modulemain.activity.preset;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PresetUsageAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

@Deprecated
public class PresetUsageActivity extends BaseActivity {

    private PresetUsageAdapter mPresetUsageAdapter;

    @BindView(R2.id.rv_preset_usage_list)
    JARecyclerView mPresetListRv;

    public static final int[] USAGE_TEXTS = new int[] {
            SrcStringManager.SRC_preview_preset_help_1,
            SrcStringManager.SRC_preview_preset_help_6,
            SrcStringManager.SRC_preview_preset_help_7,
            SrcStringManager.SRC_preview_preset_help_2,
            SrcStringManager.SRC_preview_preset_help_3,
            SrcStringManager.SRC_preview_preset_help_4,
            SrcStringManager.SRC_preview_preset_help_5};

    /**
     * Matches USAGE_TEXTS index by index: the first four help rows get true and the last three get
     * false. Both arrays must keep the same length, because initData reads this array with every
     * index of USAGE_TEXTS.
     */
    public static final boolean[] USAGE_DOTS_FLAG = new boolean[] {true, true, true, true, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_preset_usage);
        ButterKnife.bind(this);

        setBaseTitle(getString(SrcStringManager.SRC_preview_preset_description));
        bindFinish();

        initData();
        initView();
    }

    private void initView() {
        mPresetListRv.setLayoutManager(new LinearLayoutManager(this));
        mPresetListRv.setAdapter(mPresetUsageAdapter);
    }

    private void initData() {
        mPresetUsageAdapter = new PresetUsageAdapter();
        for (int i = 0; i < USAGE_TEXTS.length; i++) {
            // Each string id is resolved with getString here, so the adapter receives plain text
            // paired with its dot flag.
            mPresetUsageAdapter.addItem(USAGE_DOTS_FLAG[i], getString(USAGE_TEXTS[i]));
        }
    }
}
