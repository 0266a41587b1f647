/*
 * Creates one FunctionViewInfo per key on first use and caches it in a SparseArray. It also keeps
 * registries of bar adapters and ViewHelper controls to refresh. Fragments add infos to their bar
 * lists or remove them through bindView and unbindView. The state setters change the shared info
 * and then notify only the adapters whose data holds that same object, compared by reference.
 * setEnableStatus is the one call that touches every created info, every ViewHelper and every
 * adapter.
 */
package com.bravora.modulemain.helper.display;

import android.util.SparseArray;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页面功能按钮的管理
 * One {@link FunctionViewInfo} per function key, shared by all the control fragments of the play
 * screen, so a state set in one (sound on, recording, enabled) shows in the others. Keys of the
 * same function in the portrait and landscape bars are different buttons. The fragments put the
 * buttons into their bars' lists; the helper keeps the bars' adapters up to date.
 *
 * Keys: 0, 3 empty; 6 aspect; 9, 10 definition; 15 split; 18, 19 call / intercom; 21, 22 PTZ;
 * 24, 25, 75 capture; 27, 28, 81 sound; 30, 31, 78 record; 33, 34 hang up; 36, 37 hold to talk;
 * 39 install mode; 42, 43 display mode; 45 PTZ close; 48 preset; 51 PTZ speed; 54 zoom / focus;
 * 63 playback; 66 live; 69, 70 light; 72 channel; 84 download; 87 cloud service; 90 replay speed;
 * 93 PTZ more; 97 full screen.
 */
public class DisplayFunctionViewHelper {

    /**
     * An entry is made on the first getFunctionView for its key and never removed, so every caller
     * gets the same object for a key.
     */
    private final SparseArray<FunctionViewInfo> mFunctionViews = new SparseArray<>();

    /**
     * Each adapter is kept at most once, so it gets one notification per change.
     */
    private final List<DisplayFunctionRecyclerAdapter> mAdapters = new ArrayList<>();

    /**
     * These controls follow only the global enable state set by setEnableStatus(boolean, int...).
     */
    private final List<ViewHelper> mViewHelpers = new ArrayList<>();

    /**
     * 最后一次整体设置的可用状态; 首帧画面出来前为false
     */
    private boolean mSetEnable;

    public FunctionViewInfo getFunctionView(int key) {
        // A key asked for the first time is built by create and cached. Setters that take a key
        // therefore create the info as well.
        FunctionViewInfo info = mFunctionViews.get(key);
        if (info == null) {
            info = create(key);
            mFunctionViews.put(key, info);
        }
        return info;
    }

    private static FunctionViewInfo create(int key) {
        FunctionViewInfo info = new FunctionViewInfo(key);
        switch (key) {
            // Keys 0 and 3 get no image and no text, so they show as empty cells.
            case 0:
            case 3:
                //占位
                return info;
            case 6:
                return normal(info, SrcStringManager.SRC_person_preview_video_size);
            case 9:
            case 10:
                // The normal text and the pressed text differ here, so the label changes with the
                // pressed state.
                normal(info, R.string.modulemain_func_sd);
                return info.setContentResId(true, R.string.modulemain_func_hd);
            case 15:
                return normal(info, R.string.modulemain_func_split);
            case 18:
                // Keys 18 and 19 get only a normal image, each its own, and skip the shared
                // pressed drawable that the helper methods set.
                info.setImageResId(false, R.mipmap.talkback_icon);
                return info.setContentResId(false, SrcStringManager.SRC_preview_intercom);
            case 19:
                info.setImageResId(false, R.mipmap.hp_talkback_normal_icon);
                return info.setContentResId(false, SrcStringManager.SRC_preview_intercom);
            case 21:
            case 22:
                return normal(info, R.string.modulemain_func_ptz);
            case 24:
            case 25:
            case 75:
                return pressable(info, R.string.modulemain_func_capture);
            case 27:
            case 28:
            case 81:
                return normal(info, R.string.modulemain_func_sound).setSswitch(true);
            case 30:
            case 31:
            case 78:
                return normal(info, R.string.modulemain_func_record);
            case 33:
            case 34:
                return pressable(info, R.string.modulemain_func_hangup);
            case 36:
            case 37:
                // The talk button is pressable and also listens for touches.
                return pressable(info, R.string.modulemain_func_talk).setListenTouch(true);
            case 39:
                return normal(info, R.string.modulemain_func_install);
            case 42:
            case 43:
                return normal(info, R.string.modulemain_func_display_mode);
            case 45:
                return pressable(info, R.string.modulemain_func_close);
            case 48:
                return normal(info, R.string.modulemain_func_preset);
            case 51:
                return normal(info, R.string.modulemain_func_speed);
            case 54:
                return normal(info, R.string.modulemain_func_adjust);
            case 63:
                return pressable(info, R.string.modulemain_func_playback);
            case 66:
                return pressable(info, R.string.modulemain_func_live);
            case 69:
            case 70:
                return normal(info, SrcStringManager.SRC_play_lamp_control);
            case 72:
                return pressable(info, SrcStringManager.SRC_channel);
            case 84:
                return pressable(info, R.string.modulemain_func_download);
            case 87:
                return pressable(info, SrcStringManager.SRC_cloud_service);
            case 90:
                return pressable(info, SrcStringManager.SRC_playback_times_the_speed);
            case 93:
                return normal(info, R.string.modulemain_func_more);
            case 97:
                return normal(info, R.string.modulemain_func_full_screen).setSswitch(true);
            // Any other key gets the shared images and a content id of 0.
            default:
                return normal(info, 0);
        }
    }

    /**
     * 普通与按下(开启)两张图片
     */
    private static FunctionViewInfo normal(FunctionViewInfo info, int contentResId) {
        info.setImageResId(false, R.drawable.modulemain_func_normal);
        info.setImageResId(true, R.drawable.modulemain_func_pressed);
        return info.setContentResId(false, contentResId);
    }

    /**
     * 只在手指按下时显示按下的图片
     */
    private static FunctionViewInfo pressable(FunctionViewInfo info, int contentResId) {
        // Same images and text as normal, plus supportPressed.
        return normal(info, contentResId).setSupportPressed(true);
    }

    // ---------------------------------------------------------------- bars

    /**
     * 登记一个功能栏, 按钮状态变化时刷新它
     */
    public void bindAdapter2View(DisplayFunctionRecyclerAdapter adapter) {
        // Null and duplicate registrations are skipped, so no bar is refreshed twice for one
        // change.
        if (adapter != null && !mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
    }

    /**
     * 登记一个浮层控件, 随整体可用状态变化
     */
    public void bindView(ViewHelper viewHelper) {
        if (viewHelper != null && !mViewHelpers.contains(viewHelper)) {
            mViewHelpers.add(viewHelper);
        }
    }

    /**
     * 把按钮加到功能栏末尾(已存在时不加)
     */
    public void bindView(int key, List<FunctionViewInfo> list, DisplayFunctionRecyclerAdapter adapter) {
        bindView(key, list, -1, false, false, adapter);
    }

    /**
     * @param index   位置, -1 为末尾
     * @param replace 替换该位置的按钮, 否则插入
     */
    public void bindView(int key, List<FunctionViewInfo> list, int index, boolean replace, DisplayFunctionRecyclerAdapter adapter) {
        bindView(key, list, index, replace, false, adapter);
    }

    /**
     * @param repeat 按钮已在功能栏中时仍然加入(占位按钮)
     */
    public void bindView(int key, List<FunctionViewInfo> list, int index, boolean replace, boolean repeat,
                         DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunctionView(key);
        // Without repeat, a button already in the list is left where it is and nothing is
        // refreshed.
        if (!repeat && list.contains(info)) {
            return;
        }
        // Example with a list of 3: index -1 or 4 appends. Index 1 with replace overwrites slot 1.
        // Index 1 without replace inserts and shifts the rest. Index 3 with replace is not below
        // the size, so it appends.
        if (index < 0 || index > list.size()) {
            list.add(info);
        } else if (replace && index < list.size()) {
            list.set(index, info);
        } else {
            list.add(index, info);
        }
        if (adapter != null) {
            // The adapter is registered and handed the list, and a full refresh follows because
            // positions may have shifted.
            bindAdapter2View(adapter);
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从功能栏移除按钮
     */
    public void unbindView(int key, List<FunctionViewInfo> list) {
        FunctionViewInfo info = mFunctionViews.get(key);
        // A key that was never created, or a button not in the list, leaves nothing to refresh.
        if (info == null || !list.remove(info)) {
            return;
        }
        // The loop removes any further copies, such as placeholders added with repeat.
        while (list.remove(info)) {
            // the same button may be in a bar more than once
        }
        for (DisplayFunctionRecyclerAdapter adapter : mAdapters) {
            // Only adapters whose data is this very list object are refreshed.
            if (adapter.getData() == list) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置功能栏的按钮
     * @param force 列表未变也刷新
     */
    public void updateAdapterData(DisplayFunctionRecyclerAdapter adapter, List<FunctionViewInfo> list, boolean force) {
        bindAdapter2View(adapter);
        if (adapter.setData(list) || force) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新所有含有该按钮的功能栏
     */
    public void notifyRelativeAdapter(FunctionViewInfo info) {
        for (DisplayFunctionRecyclerAdapter adapter : mAdapters) {
            List<FunctionViewInfo> data = adapter.getData();
            if (data == null) {
                continue;
            }
            for (int i = 0; i < data.size(); i++) {
                // The comparison is by reference. A button that appears in a bar more than once
                // gets one notifyItemChanged per position.
                if (data.get(i) == info) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void notifyAllAdapters() {
        for (DisplayFunctionRecyclerAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- states

    /**
     * @param notify 刷新含有该按钮的功能栏
     */
    public void setPressStatus(int key, boolean pressed, boolean notify) {
        // Going by key creates the info if it does not exist yet.
        setPressStatus(getFunctionView(key), pressed, notify);
    }

    public void setPressStatus(FunctionViewInfo info, boolean pressed, boolean notify) {
        if (info == null) {
            return;
        }
        info.setPressed(pressed);
        // With notify false, callers can change several buttons and refresh once.
        if (notify) {
            notifyRelativeAdapter(info);
        }
    }

    /**
     * 所有按钮可用/不可用
     */
    public void setEnableStatus(boolean enable) {
        setEnableStatus(enable, new int[0]);
    }

    /**
     * 所有按钮可用/不可用, 列出的按钮除外(保持可用)
     */
    public void setEnableStatus(boolean enable, int... exceptKeys) {
        // The flag is stored first, so isSetEnable reports the last global call. Infos created
        // after this call are not touched by it.
        mSetEnable = enable;
        for (int i = 0; i < mFunctionViews.size(); i++) {
            FunctionViewInfo info = mFunctionViews.valueAt(i);
            boolean except = false;
            for (int key : exceptKeys) {
                if (info.getKey() == key) {
                    except = true;
                    break;
                }
            }
            // Example: enable false with exceptKeys {63} leaves key 63 enabled and disables the
            // others. With enable true, every info is enabled whatever the list holds.
            info.setEnabled(enable || except);
        }
        for (ViewHelper viewHelper : mViewHelpers) {
            // Controls are drawn fully opaque when enabled and at half alpha when disabled.
            viewHelper.setEnable(enable, enable ? 1.0f : 0.5f);
        }
        // A full refresh is used because any button may have changed.
        notifyAllAdapters();
    }

    /**
     * 使该按钮可用(不受整体不可用的影响)
     */
    public void setEnableStatus(FunctionViewInfo info) {
        setEnableStatus(info, true);
    }

    public void setEnableStatus(FunctionViewInfo info, boolean enable) {
        if (info == null) {
            return;
        }
        // This changes one info only and leaves mSetEnable as it was, so a later global call
        // overrides it.
        info.setEnabled(enable);
        notifyRelativeAdapter(info);
    }

    /**
     * This is the last global value, not the state of any single button.
     */
    public boolean isSetEnable() {
        return mSetEnable;
    }

    public void setImageResId(int key, boolean pressed, int resId) {
        FunctionViewInfo info = getFunctionView(key);
        info.setImageResId(pressed, resId);
        notifyRelativeAdapter(info);
    }

    public void setContent(int key, boolean pressed, int resId) {
        FunctionViewInfo info = getFunctionView(key);
        info.setContentResId(pressed, resId);
        // Any string set for this state by the other overload is cleared, leaving only the
        // resource id.
        info.setContentStr(pressed, null);
        notifyRelativeAdapter(info);
    }

    public void setContent(int key, boolean pressed, String content) {
        FunctionViewInfo info = getFunctionView(key);
        // Only the string is set, and the resource id for this state is kept.
        info.setContentStr(pressed, content);
        notifyRelativeAdapter(info);
    }
}
