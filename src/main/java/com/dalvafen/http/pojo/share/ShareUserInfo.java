/*
 * A user a device is shared with. share_id is read-only, while username and checked also have
 * setters, so callers can change them after parsing; checked is a plain flag with no link to the
 * other fields.
 */
package com.dalvafen.http.pojo.share;

import com.dalvafen.http.pojo.base.BaseInfo;

public class ShareUserInfo extends BaseInfo {
    private String share_id;
    private String username;
    private boolean checked;

    public String getShare_id() {
        return share_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
