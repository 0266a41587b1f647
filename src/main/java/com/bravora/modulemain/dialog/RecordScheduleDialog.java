/*
 * Lets the user edit a recording schedule made of a from time, a to time and seven weekday
 * toggles, with Sunday first. show() starts from a fresh schedule and show(info) starts from one
 * built from an existing entry. Both redraw through updateView, which reads everything from mInfo.
 * Day taps are handled here, but time taps and confirm go to the OnScheduleChangedListener and do
 * nothing until one is set.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.RecordScheduleRecyclerAdapter;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class RecordScheduleDialog extends CommonDialog {

    @BindView(R2.id.from_tv)
    TextView fromTv;
    @BindView(R2.id.to_tv)
    TextView toTv;
    @BindViews({R2.id.sun_v, R2.id.mon_v, R2.id.tue_v, R2.id.wed_v, R2.id.thu_v, R2.id.fri_v, R2.id.sat_v})
    List<View> viewList;
    @BindViews({R2.id.sun_tv, R2.id.mon_tv, R2.id.tue_tv, R2.id.wed_tv, R2.id.thu_tv, R2.id.fri_tv, R2.id.sat_tv})
    List<TextView> textViewList;
    @BindView(R2.id.from_title_tv)
    TextView fromTitleTv;
    @BindView(R2.id.to_title_tv)
    TextView toTitleTv;

    private RecordScheduleRecyclerAdapter.RecordScheduleInfo mInfo;
    private OnScheduleChangedListener mListener;
    /**
     * True when opened with show() rather than show(info); passed to onScheduleConfirm so the
     * listener can tell a new schedule from an edit.
     */
    private boolean mIsNew;
    private RecordScheduleRecyclerAdapter.RecordScheduleInfo mCompareInfo;

    public RecordScheduleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_setting_schedule_layout);
        ButterKnife.bind(this);
        // Back presses and outside taps do not close the dialog, which leaves the cancel view or a
        // dismiss call from the listener.
        setCancelable(false);

        // initData runs before initView, but show and show(info) replace mInfo again before
        // anything is drawn from it.
        initData();
        initView();
    }

    private void initData() {
        this.mInfo = new RecordScheduleRecyclerAdapter.RecordScheduleInfo();
    }

    private void initView() {
        fromTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_from));
        toTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_to));

        // Index 0 is Sunday and 6 is Saturday, matching the bound label order and the day indexes
        // used by handleWeekClicked.
        textViewList.get(0).setText(mContext.getResources().getString(SrcStringManager.SRC_Sunday));
        textViewList.get(1).setText(mContext.getResources().getString(SrcStringManager.SRC_Monday));
        textViewList.get(2).setText(mContext.getResources().getString(SrcStringManager.SRC_Tuesday));
        textViewList.get(3).setText(mContext.getResources().getString(SrcStringManager.SRC_Wednesday));
        textViewList.get(4).setText(mContext.getResources().getString(SrcStringManager.SRC_Thursday));
        textViewList.get(5).setText(mContext.getResources().getString(SrcStringManager.SRC_Friday));
        textViewList.get(6).setText(mContext.getResources().getString(SrcStringManager.SRC_Saturday));
    }

    @Override
    public void show() {
        // super.show runs onCreate on first use, so the views are bound before updateView reads
        // them.
        super.show();
        this.mIsNew = true;
        this.mInfo = new RecordScheduleRecyclerAdapter.RecordScheduleInfo();
        this.mCompareInfo = new RecordScheduleRecyclerAdapter.RecordScheduleInfo();
        updateView();
    }

    public void show(RecordScheduleRecyclerAdapter.RecordScheduleInfo info) {
        // A null info falls back to a fresh schedule with mIsNew set to true.
        if(info == null) {
            show();
        } else {
            super.show();

            this.mIsNew = false;
            // mInfo is the object the dialog edits and the one that confirm reports.
            this.mInfo = new RecordScheduleRecyclerAdapter.RecordScheduleInfo(info);
            this.mCompareInfo = new RecordScheduleRecyclerAdapter.RecordScheduleInfo(info);

            updateView();
        }
    }

    @OnClick(R2.id.cancel_iv)
    public void onCancelClicked(View view) {
        dismiss();
    }

    @OnClick(R2.id.confirm_iv)
    public void onConfirmClicked(View view) {
        // Confirm does not dismiss; the listener receives mInfo, mIsNew and mInfo.isEmptyChecked()
        // and decides whether to close.
        if(mListener != null) {
            mListener.onScheduleConfirm(mInfo, mIsNew, mInfo.isEmptyChecked());
        }
    }

    @OnClick(R2.id.sun_ll)
    public void onOneClicked() {
        handleWeekClicked(0);
    }

    @OnClick(R2.id.mon_ll)
    public void onTwoClicked() {
        handleWeekClicked(1);
    }

    @OnClick(R2.id.tue_ll)
    public void onThreeClicked() {
        handleWeekClicked(2);
    }

    @OnClick(R2.id.wed_ll)
    public void onFourClicked() {
        handleWeekClicked(3);
    }

    @OnClick(R2.id.thu_ll)
    public void onFiveClicked() {
        handleWeekClicked(4);
    }

    @OnClick(R2.id.fri_ll)
    public void onSixClicked() {
        handleWeekClicked(5);
    }

    @OnClick(R2.id.sat_ll)
    public void onSevenClicked() {
        handleWeekClicked(6);
    }

    @OnClick({R2.id.from_tv, R2.id.to_tv})
    public void onFormOrToClicked(View view) {
        if(mListener != null) {
            // isFrom is true only for the from view, so tapping the to view passes false; after
            // changing mInfo's times, the listener can call updateView to redraw them.
            mListener.onScheduleTimeClicked(mInfo, view.getId() == R.id.from_tv);
        }
    }

    private void handleWeekClicked(int index) {
        boolean[] checked = mInfo.getDayChecked();
        // Flips one day in the array from getDayChecked; e.g. tapping Tuesday with index 2 false
        // makes it true, and updateView then gives viewList.get(2) the selected background.
        checked[index] = !checked[index];

        updateView();
    }

    public void updateView() {
        this.fromTv.setText(mInfo.getFromTime());
        this.toTv.setText(mInfo.getToTime());

        boolean[] dayChecked = mInfo.getDayChecked();
        // The loop runs over the array's length, so it assumes no more than the seven bound marker
        // views.
        for (int i = 0; i < dayChecked.length; i++) {
            viewList.get(i).setBackgroundResource(dayChecked[i] ? R.drawable.main_shape_item_schedule_week_selected : R.drawable.main_shape_item_schedule_week_normal);
        }
    }

    public void setOnScheduleChangedListener(OnScheduleChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnScheduleChangedListener {
        void onScheduleConfirm(RecordScheduleRecyclerAdapter.RecordScheduleInfo target, boolean isNew, boolean isEmptySelect);

        void onScheduleTimeClicked(RecordScheduleRecyclerAdapter.RecordScheduleInfo target, boolean isFrom);
    }
}
