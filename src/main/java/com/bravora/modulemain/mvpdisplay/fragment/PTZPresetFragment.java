/*
 * Shows a camera's PTZ presets as a horizontal strip of cards and turns card taps into calls on
 * the PTZ presenter, which is set with setPTZPresenter. The presenter reports back through the
 * PTZControlContact.IView methods. showPresetResult rebuilds the whole list, showNewPresetCapture
 * appends one preset after its picture is captured, and updatePtzGuard moves the guard mark.
 * Adding is a two-step flow: the add card asks for a capture, and only a successful capture leads
 * to addPreset. showPresetResult puts the add card first, ahead of the presets.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalvafen.bussiness.device.ptz.PTZPreset;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PresetAdapter;
import com.bravora.modulemain.mvpdisplay.contact.PTZControlContact;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台预置点
 * The preset panel of the PTZ controls: lists the camera's presets with their pictures, adds the
 * current position as a new preset (its picture is captured first), deletes one, turns the camera
 * to one, and marks the guard position. It uses the PTZ presenter of the PTZ panel, which forwards
 * the preset results to it.
 */
public class PTZPresetFragment extends DisplayFragment implements PTZControlContact.IView, PresetAdapter.OnClickListener {

    private static final String TAG = "PTZPresetFragment";

    /**
     * 添加预置点的按钮
     */
    private static final int ITEM_TYPE_ADD = 1;
    /**
     * The item type tells the adapter which card layout to use; the add card is the one with type
     * ITEM_TYPE_ADD and preset position -1.
     */
    private static final int ITEM_TYPE_PRESET = 0;

    @BindView(R2.id.ptz_preset_rv)
    RecyclerView mPresetRv;
    @BindView(R2.id.ptz_preset_tip_tv)
    TextView mTipTv;

    /**
     * Not created here; when it is null, init and the reload hooks skip loading, while the click
     * handlers call it without a check.
     */
    private PTZControlContact.Presenter mPTZControlPresenter;
    private PresetAdapter mAdapter;
    /**
     * 预置点图片文件名的前缀(设备与通道)
     */
    private String mImagePrefix;

    public void setPTZPresenter(PTZControlContact.Presenter presenter) {
        mPTZControlPresenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_ptz_preset_layout;
    }

    @Override
    protected void addPresenters() {
    }

    @Override
    protected void init() {
        // mAdapter is non-null only after init, which is why the other entry points test mAdapter
        // to know the views are bound.
        mAdapter = new PresetAdapter(getContext());
        mAdapter.setOnClickListener(this);
        mAdapter.setRecyclerView(mPresetRv);
        mPresetRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mPresetRv.setAdapter(mAdapter);
        mTipTv.setText(SrcStringManager.SRC_preview_preset_description);
        if (mPTZControlPresenter != null) {
            // loadPresetIfChanged lets the presenter skip the request when it already holds
            // current presets; the list arrives in showPresetResult.
            mPTZControlPresenter.loadPresetIfChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mAdapter check skips a hint that arrives before init, since init loads on its own.
        if (isVisibleToUser && mAdapter != null && mPTZControlPresenter != null) {
            mPTZControlPresenter.loadPresetIfChanged();
        }
    }

    @Override
    public void onSelectScreenChanged(boolean isChangedCamera, int screen, int channel) {
        if (mAdapter != null && mPTZControlPresenter != null) {
            // A newly selected screen may show another camera, so the presets are requested again.
            mPTZControlPresenter.loadPresetIfChanged();
        }
    }

    private String imagePath(int position) {
        // Example: prefix "cam" and position 3 give the file name "cam_3.jpeg", which FileUtil
        // resolves to a preset image path.
        return FileUtil.getPresetImage(mImagePrefix + "_" + position + ".jpeg");
    }

    private PresetItemInfo item(PTZPreset preset) {
        PresetItemInfo info = new PresetItemInfo();
        info.setItemType(ITEM_TYPE_PRESET);
        info.setPresetPosition(preset.getPosition());
        info.setPresetName(preset.getName());
        info.setImagePath(imagePath(preset.getPosition()));
        return info;
    }

    // ---------------------------------------------------------------- PTZ view

    @Override
    public void showPresetResult(List<PTZPreset> presets, String deviceName) {
        if (mAdapter == null) {
            return;
        }
        // The prefix is stored before the items are built, because item() reads it through
        // imagePath.
        mImagePrefix = deviceName;
        List<PresetItemInfo> items = new ArrayList<>();
        PresetItemInfo add = new PresetItemInfo();
        add.setItemType(ITEM_TYPE_ADD);
        // The add card goes first with position -1, so the real presets start at adapter index 1.
        add.setPresetPosition(-1);
        items.add(add);
        if (presets != null) {
            for (PTZPreset preset : presets) {
                items.add(item(preset));
            }
        }
        mAdapter.setData(items);
        // There are three cases. An unsupported guard gives GUARD_NO_SUPPORT, a supported but
        // disabled guard gives GUARD_NO_ENABLE, and otherwise the guard's preset position is
        // marked.
        mAdapter.setGuardIndex(!mPTZControlPresenter.isSupportGuardPosition() ? PresetAdapter.GUARD_NO_SUPPORT
                : mPTZControlPresenter.isGuardEnable() ? mPTZControlPresenter.getGuardIndex() : PresetAdapter.GUARD_NO_ENABLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 新预置点的图片已截取: 保存当前位置为新的预置点
     */
    @Override
    public void showNewPresetCapture(boolean success, String filePath) {
        if (mAdapter == null) {
            return;
        }
        if (!success) {
            showToast(SrcStringManager.SRC_play_screenshot_fail);
            return;
        }
        // The new preset takes the next position from the presenter and uses that number as its
        // name; for example, position 5 is named "5".
        int position = mPTZControlPresenter.genNextPresetPosition();
        PTZPreset preset = mPTZControlPresenter.addPreset(String.valueOf(position));
        // A null result means the presenter did not add the preset, so the list is left unchanged.
        if (preset == null) {
            return;
        }
        PresetItemInfo info = item(preset);
        // The freshly captured file replaces the path computed in item().
        info.setImagePath(filePath);
        mAdapter.addData(mAdapter.getItemCount(), info);
        // The item is appended after the last card; the count has already grown by one, so the new
        // item is at getItemCount() - 1.
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
    }

    @Override
    public void updatePtzGuard(int position, boolean enable) {
        if (mAdapter == null) {
            return;
        }
        // A disabled guard is shown as GUARD_NO_ENABLE, whatever position is passed.
        mAdapter.setGuardIndex(enable ? position : PresetAdapter.GUARD_NO_ENABLE);
        mAdapter.notifyDataSetChanged();
    }

    // self check, gesture and speed belong to the PTZ panel, which handles them itself

    @Override
    public void showHideSelfCheck(boolean show) {
    }

    @Override
    public void updatePtzGesture(boolean enable) {
    }

    @Override
    public void updateSpeedDialog(int level) {
    }

    @Override
    public void showSpeedLevelDialog() {
    }

    // ---------------------------------------------------------------- preset cards

    @Override
    public void onClickDel(int index, PresetItemInfo itemInfo) {
        // The presenter removes by preset position and the adapter by card index; the two differ
        // because the add card comes first.
        mPTZControlPresenter.removePreset(itemInfo.getPresetPosition());
        mAdapter.removeData(index);
    }

    /**
     * 添加按钮: 先截取当前画面作为预置点图片
     */
    @Override
    public void onClickSetting(int index) {
        // At MAX_PTZ_PRESET_NUMBER presets the tap is ignored without a message.
        if (mPTZControlPresenter.getPresetSize() >= PTZControlContact.MAX_PTZ_PRESET_NUMBER) {
            return;
        }
        // Only the capture starts here; the preset itself is added in showNewPresetCapture once
        // the picture is ready.
        mPTZControlPresenter.capture4Preset();
    }

    @Override
    public void onClickCall(int index, PresetItemInfo itemInfo) {
        mPTZControlPresenter.go(itemInfo.getPresetPosition());
    }

    /**
     * 守望位: 再点一次当前守望位即关闭
     */
    @Override
    public void onClickGuardPosition(int index, PresetItemInfo itemInfo) {
        if (!mPTZControlPresenter.isSupportGuardPosition()) {
            return;
        }
        // close is true only when the guard is on and already at this preset; the guard is then
        // turned off, otherwise it moves here. Example: with the guard at 2, tapping preset 2
        // calls settingGuard(false, 2), while tapping preset 4 calls settingGuard(true, 4).
        boolean close = mPTZControlPresenter.isGuardEnable() && mPTZControlPresenter.getGuardIndex() == itemInfo.getPresetPosition();
        mPTZControlPresenter.settingGuard(!close, itemInfo.getPresetPosition());
    }
}
