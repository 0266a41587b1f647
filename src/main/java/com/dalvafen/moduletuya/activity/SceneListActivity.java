/*
 * Lists the names of the logged-in user's Tuya cloud scenes under the smart title. The list is
 * built once when the screen is created and is not refreshed afterwards.
 */
package com.dalvafen.moduletuya.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.moduletuya.R;

import standin.tuya.TuyaCloud;

/**
 * 涂鸦设备的智能场景：列出账户在涂鸦云上的场景
 */
public class SceneListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuya_activity_list);
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_smart));
        TextView emptyTv = findViewById(R.id.tuya_list_empty_tv);
        emptyTv.setText(R.string.tuya_scene_empty);
        ListView listLv = findViewById(R.id.tuya_list_lv);
        // With the empty view set, the list hides itself and shows the empty scene text when the
        // cloud returns no scenes.
        listLv.setEmptyView(emptyTv);
        listLv.setAdapter(new ArrayAdapter<>(this, R.layout.tuya_item_scene, R.id.tuya_item_name_tv,
                TuyaCloud.getInstance().getScenes(UserCache.getInstance().getUserName())));
    }
}
