/*
 * Shows a bottom-anchored help sheet listing the preset usage steps: at creation it builds an
 * adapter from the two parallel constant arrays, attaches it to the bound list, and sets the
 * confirm and title texts. On start the window is resized to the full display width and 70% of its
 * height, and tapping confirm only dismisses it.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PresetUsageAdapter;
import com.bravora.modulesrc.SrcStringManager;

/**
 * @描述: 预置位使用方法
 *
 */
public class PresetHelpDialog extends CommonDialog {

    // 预置位使用方法内容

    public static final int[] USAGE_TEXTS = new int[]{
            SrcStringManager.SRC_preview_preset_help_1,
            SrcStringManager.SRC_preview_preset_help_6,
            SrcStringManager.SRC_preview_preset_help_7,
            SrcStringManager.SRC_preview_preset_help_2,
            SrcStringManager.SRC_preview_preset_help_3,
            SrcStringManager.SRC_preview_preset_help_4,
            SrcStringManager.SRC_preview_preset_help_5
    };

    /**
     * Parallel to USAGE_TEXTS: entry i is passed with text i to the adapter, so both arrays need
     * the same order and this one at least the same length; the first four texts get true and the
     * last three false.
     */
    public static final boolean[] USAGE_DOTS_FLAG = new boolean[]{
            true,
            true,
            true,
            true,
            false,
            false,
            false

    };

    private PresetUsageAdapter mPresetUsageAdapter;

    @BindView(R2.id.display_preset_ja_rv)
    JARecyclerView mPresetListRv;

    @BindView(R2.id.preset_dialog_confirm)
    TextView mConfirmTv;

    @BindView(R2.id.preset_dialog_title)
    TextView mTitleTv;

    public PresetHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.common_dialog_fragment_bottom_default;
        setContentView(R.layout.dialog_preset_usage_layout);
        // Binding must follow setContentView, and initData must run before initView, since
        // initView hands the list the adapter that initData creates.
        ButterKnife.bind(this);
        initData();
        initView();
        mConfirmTv.setText(SrcStringManager.SRC_newbie_guide_text_1);
        mTitleTv.setText(SrcStringManager.SRC_preview_preset_description);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Casts mContext to Activity, so the dialog must be built with an Activity context; a
        // display 2000 pixels tall gives a sheet 1400 pixels tall.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = d.getWidth();
        lp.height = (int) (d.getHeight() * 0.7);
        getWindow().setAttributes(lp);
    }

    private void initView() {
        mPresetListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mPresetListRv.setAdapter(mPresetUsageAdapter);
    }

    /**
     * Each string resource is resolved while the dialog is being created, so the list holds the
     * texts of the locale current at that moment.
     */
    private void initData() {
        mPresetUsageAdapter = new PresetUsageAdapter();
        for (int i = 0; i < USAGE_TEXTS.length; i++) {
            mPresetUsageAdapter.addItem(USAGE_DOTS_FLAG[i], mContext.getResources().getString(USAGE_TEXTS[i]));
        }
    }

    @OnClick(R2.id.preset_dialog_confirm)
    public void confirm() {
        this.dismiss();
    }

}
