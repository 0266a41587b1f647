/*
 * Ad entry carrying only a channel number, which reads 0 when unset.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class AdvInfo extends BaseInfo {
    private int channel;

    public int getChannel() {
        return channel;
    }
}
