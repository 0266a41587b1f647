/*
 * Names a channel group: it renames the group whose ID arrives in uid_key, or, without that extra,
 * creates a group from the channel JSON sent by the channel selection screen. All groups are kept
 * as one JSON array string in the SharedPreferences file module_list_group, under a key built from
 * the login mode and user name. onCompleteClicked reads that array, renames or appends, writes it
 * back, then asks GroupListManager to refresh and returns to the main screen. Renaming matches IDs
 * by turning the stored group_id into a string with optLong, so IDs have to be stored as numbers,
 * which the create branch does.
 */
package com.dalvafen.device.activity.server;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组名称：uid_key 为分组ID时修改该分组的名称；intent_group_channels 为所选通道时以此新建分组
 */
public class GroupNameInputActivity extends BaseActivity {

    /**
     * Extra holding the JSON array string of selected channels built by
     * GroupChannelSelectActivity.
     */
    public static final String INTENT_GROUP_CHANNELS = "intent_group_channels";
    private static final String SP_GROUP = "module_list_group";

    @BindView(R2.id.device_group_name_et)
    EditText mNameEt;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mRightFl;
    @BindView(R2.id.common_title_right_tv)
    TextView mRightTv;

    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_group_name_input);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_grouping));
        mRightFl.setVisibility(View.VISIBLE);
        mRightTv.setText(SrcStringManager.SRC_completion);
        // A non-null ID selects rename mode; when the group is found its current name is prefilled
        // with the cursor at the end.
        mGroupId = getIntent().getStringExtra("uid_key");
        if (mGroupId != null && GroupListManager.getDefault() != null) {
            DeviceWrapper group = GroupListManager.getDefault().findGroup(mGroupId);
            if (group != null) {
                mNameEt.setText(group.getNickname());
                mNameEt.setSelection(mNameEt.getText().length());
            }
        }
    }

    @OnClick(R2.id.common_title_right_fl)
    void onCompleteClicked() {
        String name = mNameEt.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is rejected too.
        if (TextUtils.isEmpty(name)) {
            showToast(SrcStringManager.SRC_channel_name_be_empty);
            return;
        }
        try {
            JSONArray groups = readGroups();
            if (mGroupId != null) {
                // Every group whose ID matches is renamed. If none matches, the unchanged array is
                // still written back and the flow goes on as a success.
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    // For a stored group_id of 1700, optLong gives 1700 and the string "1700"
                    // matches a uid_key of "1700"; a missing group_id reads as 0.
                    if (String.valueOf(group.optLong("group_id")).equals(mGroupId)) {
                        group.put("name", name);
                    }
                }
            } else {
                JSONObject group = new JSONObject();
                // The ID is the current time in milliseconds, stored as a number so the rename
                // branch can read it with optLong.
                group.put("group_id", System.currentTimeMillis());
                group.put("name", name);
                // A missing channels extra makes getStringExtra return null and the JSONArray
                // constructor throw, and malformed JSON throws a JSONException; the catch below
                // handles both.
                group.put("channels", new JSONArray(getIntent().getStringExtra(INTENT_GROUP_CHANNELS)));
                groups.put(group);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            getSharedPreferences(SP_GROUP, MODE_PRIVATE).edit().putString(groupKey(), groups.toString()).apply();
        } catch (JSONException | NullPointerException e) {
            showToast(SrcStringManager.SRC_setting_save_failed);
            return;
        }
        GroupListManager manager = GroupListManager.getDefault();
        if (manager != null) {
            // The callback is empty, so this screen does not wait for or react to the refresh
            // result.
            manager.refresh(new ListChangedCallback() {
            });
        }
        backToMain(1, true, 0);
    }

    /**
     * 分组保存在设备列表模块的分组存储中（按登录账户区分，本地模式单独一份），与分组列表读取的是同一份
     */
    private JSONArray readGroups() throws JSONException {
        String json = getSharedPreferences(SP_GROUP, MODE_PRIVATE).getString(groupKey(), null);
        return json == null ? new JSONArray() : new JSONArray(json);
    }

    /**
     * The key is "local#" or "cloud#" followed by the user name, so each account keeps separate
     * group lists for local and cloud mode.
     */
    private static String groupKey() {
        return (OpenAPIManager.getInstance().isLocalMode() ? "local#" : "cloud#") + UserCache.getInstance().getUserName();
    }
}
