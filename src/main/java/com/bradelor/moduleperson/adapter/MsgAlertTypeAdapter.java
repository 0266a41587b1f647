/*
 * Builds the rows of an alert-type picker from string resources and, when a row is tapped, reports
 * its label together with the code string at the same index in a parallel string array. The
 * constructor asks the JAGeneral object held by JAODMManager's shared instance whether baby-bed
 * display is supported. That flag picks which code array to load and whether extra labels are
 * added. Rows and codes are matched by index alone, so the label list and the loaded array have to
 * line up position by position. Taps made before a listener is set are ignored.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels live in mTypeStringList and codes in mTypeENList, both indexed by adapter position.
 */
public class MsgAlertTypeAdapter extends RecyclerView.Adapter {
    private OnMsgAlertTypeItemClickListener mListener;
    private List<String> mTypeStringList;
    private String[] mTypeENList;
    /**
     * Used only to read string and string-array resources.
     */
    private Context mContext;
    /**
     * Stays false when no JAGeneral object is available, which selects the shorter label list and
     * the first code array.
     */
    private boolean supportBabyBedDisplay;
    //描述id
    private int[] mTypeList = {
            SrcStringManager.SRC_AlarmMessage_all_type,

            SrcStringManager.SRC_alarmMessage_msgType_md,
            SrcStringManager.SRC_devicesetting_Humanoid_detection1,
            SrcStringManager.SRC_devicesetting_face_detection,

            SrcStringManager.SRC_aperson_alarm_Doorbell_push,
            SrcStringManager.SRC_cloud_is_about_expire,
            SrcStringManager.SRC_devicesetting_flow_alarm_push,

            SrcStringManager.SRC_person_alarm_Low_battery_alarm,
            SrcStringManager.SRC_play_video_loss,

            SrcStringManager.SRC_devSetting_hardDisk_cannotFind,
            SrcStringManager.SRC_devSetting_hardDisk_error,
            SrcStringManager.SRC_devSetting_hardDisk_insufficient,

            SrcStringManager.SRC_person_alarm_tf_abnormal,
            SrcStringManager.SRC_person_alarm_not_exist,
    };

    //描述en string编码
    private static final int ENCODE  = R.array.alert_type_en_code_list1;
    /**
     * Loaded instead of ENCODE when baby-bed display is supported.
     */
    private static final int ENCODE2  = R.array.alert_type_en_code_list3;



    /**
     * The flag must be read before initData and before the array is chosen, because both depend on
     * it.
     */
    public MsgAlertTypeAdapter(Context context) {
        this.mContext = context;
        mTypeStringList = new ArrayList<>();
        JAODMManager odmManager = JAODMManager.mJAODMManager;
        JAGeneral jaGeneral = odmManager.getJaGeneral();
        // Without this check a missing JAGeneral would throw; the default false is kept instead.
        if(jaGeneral!=null){
             supportBabyBedDisplay = jaGeneral.isSupportBabyBedDisplay();
        }
        if(supportBabyBedDisplay){
            mTypeENList = mContext.getResources().getStringArray(ENCODE2);
        }else{
            mTypeENList = mContext.getResources().getStringArray(ENCODE);
        }
        // Fills the labels last, after the matching code array is already loaded.
        initData();
    }

    /**
     * Replaces the list made in the constructor and resolves each id in mTypeList in order, so the
     * label order follows the id array. For example, the fourteen base ids give fourteen rows.
     */
    private void initData() {
        mTypeStringList = new ArrayList<>();
        for (int i = 0 ; i < mTypeList.length; i ++){
            mTypeStringList.add(mContext.getResources().getString(mTypeList[i]));
        }
        // With the flag set, five more labels follow the base ones, so the example count becomes
        // nineteen rows.
        if(supportBabyBedDisplay){

            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_bracelet_fall));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_fever_warning));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_bracelet_power_low));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_ox_blood));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_heart));
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // layout parameters.
        View mAlertTypeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item_alert_type_select, parent, false);
        return new MsgAlertTypeItemHolder(mAlertTypeView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click listener below can capture it along with position.
        final String alertType = mTypeStringList.get(position);
        MsgAlertTypeItemHolder alertTypeItemHolder = (MsgAlertTypeItemHolder) holder;
        alertTypeItemHolder.mTypeTv.setText(alertType);
        alertTypeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Uses the position captured when this row was bound to pick the code from
                    // mTypeENList.
                    mListener.onAlertTypeItemClick(mTypeENList[position], alertType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the labels only, not from the code array.
        return mTypeStringList.size();
    }

    public void setMsgAlertTypeItemClickListener(OnMsgAlertTypeItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Item views are looked up by ButterKnife.bind from the annotated ids.
     */
    class MsgAlertTypeItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_alert_type_tv)
        TextView mTypeTv;
        @BindView(R.id.item_alert_type_check_iv)
        ImageView mCheckIv;

        public MsgAlertTypeItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    /**
     * The first argument is the code from the loaded array; the second is the label shown on
     * screen.
     */
    public interface OnMsgAlertTypeItemClickListener {
        void onAlertTypeItemClick(String alertTypeEn, String alertType);
    }
}
