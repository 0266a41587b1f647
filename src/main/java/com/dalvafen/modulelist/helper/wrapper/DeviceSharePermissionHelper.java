package com.dalvafen.modulelist.helper.wrapper;

/**
 * 分享设备的权限
 * <p>
 * 权限值按位表示：2 回放，8 设置，16 报警消息；0 表示不受限制（自己的设备）。
 */
public class DeviceSharePermissionHelper {

    private int mPermission;

    public int getPermission() {
        return mPermission;
    }

    public void setPermission(int permission) {
        mPermission = permission;
    }

    /**
     * @param permission 要检查的权限位
     * @return true，允许
     */
    public boolean isAllow(int permission) {
        if (mPermission <= 0) {
            return true;
        }
        return (mPermission & permission) == permission;
    }
}
