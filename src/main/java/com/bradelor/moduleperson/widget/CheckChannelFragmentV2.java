package com.bradelor.moduleperson.widget;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：云存储迁移时选择要绑定的通道（新版）</p>
 * The channel picker of the V2 rebind screens: the same list, headed by the id of the device the
 * services are moved to.
 */
public class CheckChannelFragmentV2 extends CheckChannelFragment {

    private String mDeviceId;

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    protected String getHeader() {
        // mDeviceId must be set before the view is created; if it is null the header ends with
        // "(null)".
        return getString(SrcStringManager.SRC_cloud_migaration_select_service) + " (" + mDeviceId + ")";
    }
}
