package com.dalvafen.modulelist.helper.wrapper;

import android.text.TextUtils;

import com.dalvafen.modulelist.absInterface.ApAPI;
import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;

import java.io.File;

/**
 * 设备热点信息：添加设备时以 "AP" + 用户名 + 设备 ID 为名缓存在 tmp 目录下
 */
public class ApHelper implements ApAPI {

    private final DeviceWrapper mWrapper;
    private ApInfo mApInfo;
    private boolean mLoaded;

    public ApHelper(DeviceWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public boolean isEnable() {
        if (!mLoaded) {
            refresh();
        }
        return mApInfo != null && mWrapper.isTemporaryDev();
    }

    @Override
    public String getSsid() {
        if (!mLoaded) {
            refresh();
        }
        return mApInfo == null ? null : mApInfo.getSsid();
    }

    @Override
    public void clear() {
        File file = new File(getCachePath());
        if (file.exists()) {
            file.delete();
        }
        mApInfo = null;
        mLoaded = true;
    }

    @Override
    public void refresh() {
        mLoaded = true;
        mApInfo = null;
        String path = getCachePath();
        if (!new File(path).exists()) {
            return;
        }
        String json = FileUtil.readFileToString(path);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            ApInfo info = JAGson.getInstance().fromJson(json, ApInfo.class);
            if (info != null && mWrapper.getUID().equals(info.getEseeid())) {
                mApInfo = info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCachePath() {
        String key = "AP" + UserCache.getInstance().getUserName() + mWrapper.getUID();
        return FileUtil.getCacheDir("tmp/" + EncryptionUtil.encode(key.getBytes()));
    }
}
