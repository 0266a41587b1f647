/*
 * Accumulates pages of alert messages in one growing list, together with the start, count,
 * fromNode and sts values of the most recent page. addMessage merges a newly fetched page into
 * this object, and reset empties it before a fresh load. addMessage keeps list_count equal to
 * list.size(), but setList and setList_count can set the two apart.
 */
package com.dalvafen.http.pojo.message;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.ArrayList;
import java.util.List;

public class AlertMessageList extends BaseInfo {
    private int start;
    private int count;
    private int list_count;
    private List<AlertMessageInfo> list;
    private String sts_key_id;
    private String sts_key_secret;
    private String sts_token;
    private boolean fromNode;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }

    public List<AlertMessageInfo> getList() {
        return list;
    }

    public void setList(List<AlertMessageInfo> list) {
        this.list = list;
    }

    public String getSts_key_id() {
        return sts_key_id;
    }

    public void setSts_key_id(String sts_key_id) {
        this.sts_key_id = sts_key_id;
    }

    public String getSts_key_secret() {
        return sts_key_secret;
    }

    public void setSts_key_secret(String sts_key_secret) {
        this.sts_key_secret = sts_key_secret;
    }

    public String getSts_token() {
        return sts_token;
    }

    public void setSts_token(String sts_token) {
        this.sts_token = sts_token;
    }

    public boolean isFromNode() {
        return fromNode;
    }

    public void setFromNode(boolean fromNode) {
        this.fromNode = fromNode;
    }

    /**
     * 追加一页消息，起始位置与总数取新页的值
     */
    public void addMessage(AlertMessageList other) {
        // Creates the list on first use, so addMessage works on an instance whose list was never
        // set.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A page with a null list adds no messages, yet it still overwrites the position, count
        // and token fields below.
        if (other.list != null) {
            // Appends the same AlertMessageInfo objects rather than copies and does not check for
            // duplicates, so adding the same page twice doubles its entries.
            list.addAll(other.list);
        }
        // start and count are taken from the newer page, not summed. After two pages of 20 items,
        // each reporting count 20, count is 20 while list_count is 40.
        start = other.start;
        count = other.count;
        list_count = list.size();
        fromNode = other.fromNode;
        // Overwritten unconditionally, so a page that carries null keys clears the ones already
        // held.
        sts_key_id = other.sts_key_id;
        sts_key_secret = other.sts_key_secret;
        sts_token = other.sts_token;
    }

    /**
     * 清空已加载的消息
     */
    public void reset() {
        // Clears the list in place rather than replacing it, so a caller still holding the list
        // from getList sees it empty. fromNode and the sts fields keep their values.
        if (list != null) {
            list.clear();
        }
        start = 0;
        count = 0;
        list_count = 0;
    }
}
