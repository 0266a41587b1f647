package com.dalvafen.modulelist.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvafen.modulelist.ModuleList;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备置顶
 * <p>
 * 每个账号（局域网模式单独一份）保存一个置顶顺序表，越晚置顶的设备优先级越高。
 * 优先级即设备在表中的位置，未置顶为 -1。
 */
public class SettingTopHelper {

    private static final String SP_NAME = "module_list_setting_top";

    private static volatile SettingTopHelper sInstance;

    private final List<String> mTopList = new ArrayList<>();

    public static SettingTopHelper getInstance() {
        if (sInstance == null) {
            synchronized (SettingTopHelper.class) {
                if (sInstance == null) {
                    sInstance = new SettingTopHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 读取账号的置顶顺序表
     */
    public synchronized void getSettingTopList(boolean localMode, String userName) {
        mTopList.clear();
        String json = getPreferences().getString(getKey(localMode, userName), null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                mTopList.add(array.getString(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶设备：已置顶的设备移到最高优先级
     */
    public synchronized void settingTop(boolean localMode, String userName, String connectKey) {
        mTopList.remove(connectKey);
        mTopList.add(connectKey);
        save(localMode, userName);
    }

    public synchronized void cancelSettingTop(boolean localMode, String userName, String connectKey) {
        if (mTopList.remove(connectKey)) {
            save(localMode, userName);
        }
    }

    /**
     * @return 置顶优先级，数值越大越靠前；未置顶返回 -1
     */
    public synchronized int getSettingTopPriority(String connectKey) {
        return mTopList.indexOf(connectKey);
    }

    /**
     * 清除内存中的置顶表（切换账号时），不影响已保存的数据
     */
    public synchronized void clearData() {
        mTopList.clear();
    }

    private void save(boolean localMode, String userName) {
        getPreferences().edit().putString(getKey(localMode, userName), new JSONArray(mTopList).toString()).apply();
    }

    private static String getKey(boolean localMode, String userName) {
        return (localMode ? "local#" : "cloud#") + userName;
    }

    private static SharedPreferences getPreferences() {
        return ModuleList.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
