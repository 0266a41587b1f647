/*
 * Shows a grid of weekday entries the user can select, with cancel and confirm texts. onCreate
 * binds the views, and init sets the texts and a WeekdayRecyclerAdapter in a horizontal three-row
 * grid. setWeekData and getSelectedData both go through that adapter, so they need onCreate to
 * have run. Cancel closes the dialog and then informs the listener; confirm only informs the
 * listener, which reads getSelectedData and closes the dialog itself if needed.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.WeekdayRecyclerAdapter;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class WeekdaySettingDialog extends CommonDialog implements View.OnClickListener {

    @BindView(R2.id.title_tv)
    TextView titleTv;

    @BindView(R2.id.dialog_left_tv)
    TextView leftTv;

    @BindView(R2.id.dialog_right_tv)
    TextView rightTv;

    @BindView(R2.id.dialog_setting_select_grid_recycler_view)
    RecyclerView recyclerView;

    private WeekdayRecyclerAdapter mAdapter;

    /**
     * While null, cancel still closes the dialog and confirm does nothing.
     */
    private DialogTextViewListener mListener;

    /**
     * Kept from the constructor for resources and for building the adapter.
     */
    private Context mContext;

    public WeekdaySettingDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_select_weekday_layout);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_alarm_Select_copy_date));
        leftTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        rightTv.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        rightTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));

        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        mAdapter = new WeekdayRecyclerAdapter(mContext);
        // Horizontal with span 3, so items fill three rows column by column; for example, 7
        // entries take 3 columns holding 3, 3 and 1.
        final GridLayoutManager mgr = new GridLayoutManager(mContext, 3, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * mAdapter is created in init, so this needs onCreate to have run.
     */
    public void setWeekData(List<WeekdayRecyclerAdapter.WeekdayInfo> list) {
        mAdapter.setData(list);
    }

    /**
     * Collects getDay of each selected entry in adapter order; returns null, not an empty list,
     * when nothing is selected, so callers must check for null.
     */
    public List<Integer> getSelectedData() {
        List<Integer> list = null;
        for (WeekdayRecyclerAdapter.WeekdayInfo info : mAdapter.getData()) {
            if (info.isSelect()) {
                if (list == null)
                    list = new ArrayList<>();
                list.add(info.getDay());
            }
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes before reporting the click; confirm leaves the dialog open for the
        // listener to close.
        if (v.getId() == R.id.dialog_left_tv) {
            dismiss();

            if (mListener != null) {
                mListener.onClickDialogTextView(v);
            }

        } else if (v.getId() == R.id.dialog_right_tv) {

            if (mListener != null) {
                mListener.onClickDialogTextView(v);
            }
        }
    }

    public void setOnClickDialogTextViewListener(DialogTextViewListener listener) {
        this.mListener = listener;
    }

    public interface DialogTextViewListener {
        void onClickDialogTextView(View v);
    }
}
