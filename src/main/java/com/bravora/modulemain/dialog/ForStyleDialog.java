/*
 * Builds a three-column grid dialog of actions for one device and passes each tapped action to a
 * listener supplied by the caller. onCreate fills ForStyleMoreDialogAdapter from the DeviceWrapper
 * with pin or unpin, capture, edit and cloud storage for devices that were not shared in, delete,
 * and an alarm push switch when the device meets several conditions. Clicks come back through
 * onForStyleItemClick, which forwards name, state and id. When the push state is not yet known,
 * the switch is shown as on and the device is asked. The switch is updated on the UI thread once
 * the answer arrives, if the dialog is still showing.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.ForStyleMoreDialogAdapter;
import com.bravora.modulesrc.SrcStringManager;

public class ForStyleDialog extends Dialog implements ForStyleMoreDialogAdapter.ForStyleMoreItemOnClickListener {
    private Context mContext;
    private JARecyclerView recyclerView;
    private ForStyleMoreDialogAdapter adapter;
    private DeviceWrapper wrapper;

    /**
     * Item ids, all distinct, given to the adapter and returned in onForStyleItemClick to tell the
     * actions apart.
     */
    public static final int DELECT=0x16;//删除设备
    public static final int GOTOTOP=0x10;//置顶设备
    public static final int CAPTURE=0x20;//截图/录像
    public static final int EDIT=0x40;//编辑设备
    public static final int YUNCUN=0x80;//云存
    public static final int ALARM=0xF0;//是否开启推送

    private ForStyleDialogListener listener;

    public void setListener(ForStyleDialogListener listener) {
        this.listener = listener;
    }

    public ForStyleDialog(@NonNull Context context,DeviceWrapper wrapper){
        super(context);
        this.wrapper = wrapper;
    }

    /**
     * Stores context in mContext, which the alarm status callback casts to Activity to post work
     * to the UI thread, so context here must be an Activity.
     */
    public ForStyleDialog(@NonNull Context context, DeviceWrapper wrapper, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.wrapper = wrapper;
    }

    protected ForStyleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forstyle_dialog);
        recyclerView = (JARecyclerView) findViewById(R.id.more_Rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ForStyleMoreDialogAdapter(getContext());
        // A value of -1 is treated as not pinned, so the item offers pinning. Any other value
        // offers unpinning.
        if(wrapper.getSettingTopPriority()==-1){
            adapter.AddItem(GOTOTOP, R.mipmap.iten_top_icon, getString(SrcStringManager.SRC_devicelist_topping_device));
        }else{
            adapter.AddItem(GOTOTOP, R.mipmap.unpin_bottom_icon, getString(SrcStringManager.SRC_devicelist_unpin));
        }
        adapter.AddItem(CAPTURE,R.mipmap.devicelist_screenshot_icon,getString(SrcStringManager.SRC_photos)+"/"+getString(SrcStringManager.SRC_record));
        if (!wrapper.isFromShare()) {/** 分享来的设备不可以编辑 **/
            adapter.AddItem(EDIT,R.mipmap.item_edit_icon,getString(SrcStringManager.SRC_edit));
            /*云存*/
            if(wrapper.getCloud().isSupport()){
                String date=null;
                // An index of zero or more means some channel has bought cloud service. A negative
                // result means none has.
                boolean hasCloud = wrapper.getCloud().findFirstBoughtChannel() >= 0;
                int ic =0;
                // Default label and background, kept when bought service has seven days or more
                // left.
                date = getString(SrcStringManager.SRC_tfCard_normal);
                ic=R.drawable.forstyle_yuncun_bg;
                if (hasCloud) {
                    // endtime is scaled from seconds to milliseconds before the current time is
                    // subtracted. Seven days is 604,800,000 ms, so 3 days left (259,200,000) or an
                    // already passed end (a negative value) both switch to the red "about to
                    // expire" style.
                    long endTime = wrapper.getInfo().getCameralist().get(wrapper.getCloud().findFirstBoughtChannel()).getEndtime() * 1000L - System.currentTimeMillis();
                    if (endTime < 60 * 60 * 24 * 7 * 1000L) {
                        ic=R.drawable.forstyle_yuncun_bg_red;
                        date = getString(com.bravora.modulemain.R.string.cloud_be_about_to_expire);
                    }
                } else {
                    ic=R.drawable.forstyle_yuncun_bg_org;
                    date = getString(SrcStringManager.SRC_CLOUD_NO_PURCHASE);
                }
                adapter.AddItem(YUNCUN,R.mipmap.item_cloud_video_icon,getString(SrcStringManager.SRC_devicelist_cloud_video),date,R.color.common_utils_white,ic);
            }
        }
        adapter.AddItem(DELECT,R.mipmap.item_delete_icon,getString(SrcStringManager.SRC_delete));

        /* 满足条件的设备才显示报警推送开关 */
        if(!OpenAPIManager.getInstance().isLocalMode() && wrapper.hasConnectedBefore() && !wrapper.isIPDDNSDev() && !wrapper.isTemporaryDev() && !wrapper.isFromShare()){
            Boolean isOpenResult = wrapper.isMapped();
            boolean isOpen;
            // A null mapping state means unknown. The switch starts on, and checkMappingStatus
            // fetches the real state.
            if (isOpenResult == null) {
                isOpen = true;
                wrapper.checkMappingStatus(new CommandResultListener() {
                    @Override
                    public void onCommandResult(String resultMsg, int resultCommand, int sequence) {
                        // The update is skipped if the dialog has closed. Otherwise it is posted
                        // with runOnUiThread, because the adapter change touches views.
                        if(isShowing()){
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateItem(ALARM,wrapper.isMapped());
                                }
                            });
                        }
                    }
                });
            } else {
                isOpen = isOpenResult;
            }
            adapter.AddItem(ALARM,isOpen,getString(SrcStringManager.SRC_devicelist_alarm_push));
        }
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    //获取文字
    private String getString(int id) {
        return getContext().getResources().getString(id);
    }


    /**
     * Requires onCreate to have run, since the adapter is created there.
     */
    public void updateItem(int cid,boolean isOpen){
        adapter.updateItem(cid,isOpen);
    }

    @Override
    public void onForStyleItemClick(String name, boolean isOpen, int cid) {
        //这里将点击事件交给调用的页面处理，出了选择推送设备，其它点击事件后，关闭改对话框
        if (cid != ALARM){
            dismiss();
        }
        if(listener!=null){
            listener.onForStyleItemClick(name,isOpen,cid);
        }

    }

    /**
     * 定义设置了弹框中item的点击事件，本类中没有具体实现，由调用方完成具体功能
     */
    public interface ForStyleDialogListener{
        void onForStyleItemClick(String name, boolean isOpen, int cid);
    }
}
