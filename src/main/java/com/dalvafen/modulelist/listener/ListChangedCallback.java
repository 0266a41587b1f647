/*
 * Because the class is abstract yet declares no abstract method, a caller makes an anonymous
 * subclass and overrides only the callbacks it handles, such as onRefreshCompleted and
 * onCommandResult for GroupListManager.refresh; the other callbacks stay silent.
 */
package com.dalvafen.modulelist.listener;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * {@link OnListChangedListener} 的空实现，使用者只需覆写关心的回调
 */
public abstract class ListChangedCallback implements OnListChangedListener {

    @Override
    public void onDeviceAdded(DeviceWrapper wrapper) {
    }

    @Override
    public void onDeviceRemoved(DeviceWrapper wrapper) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceWrapper wrapper) {
    }

    @Override
    public void onCameraCountChanged(DeviceWrapper wrapper, int oldCount, int newCount) {
    }

    @Override
    public void onRefreshCompleted(int param, boolean fromLocal) {
    }

    @Override
    public void onCommandResult(int result) {
    }
}
