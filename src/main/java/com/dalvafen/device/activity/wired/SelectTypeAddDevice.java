/*
 * Builds one tappable row per MultipleButton of the DeviceTypeInfo passed under
 * INTENT_DEVICE_TYPE. A tap opens SearchWiredDeviceActivity for WIRELINE and
 * AddCommonDeviceActivity for any other type, forwarding the same type info. If the type info or
 * its button list is missing, the screen shows only its title.
 */
package com.dalvafen.device.activity.wired;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 一种设备可无线或有线添加时，选择添加方式（菜单项配置的多个入口）：
 * 有线进入有线设备搜索，其他进入无线添加
 */
public class SelectTypeAddDevice extends BaseActivity {

    @BindView(R2.id.device_select_type_ll)
    LinearLayout mTypeLl;

    private DeviceTypeInfo mTypeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_type);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_select_add_mode));
        mTypeInfo = (DeviceTypeInfo) getIntent().getSerializableExtra(AddDeviceTypeActivity.INTENT_DEVICE_TYPE);
        // Returning here leaves an empty list with the activity still open and back navigation
        // bound.
        if (mTypeInfo == null || mTypeInfo.getMultipleButtons() == null) {
            return;
        }
        for (final DeviceTypeInfo.MultipleButton button : mTypeInfo.getMultipleButtons()) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.device_item_select_type, mTypeLl, false);
            // getTextId is passed to setText as a string resource ID.
            item.setText(button.getTextId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTypeSelected(button.getType());
                }
            });
            mTypeLl.addView(item);
        }
    }

    private void onTypeSelected(DeviceType type) {
        // Every type other than WIRELINE, a null type included, goes to the wireless add screen.
        Class<?> target = type == DeviceType.WIRELINE ? SearchWiredDeviceActivity.class : AddCommonDeviceActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra(AddDeviceTypeActivity.INTENT_DEVICE_TYPE, mTypeInfo);
        // This screen stays on the back stack, so back returns to the mode choice.
        startActivity(intent);
    }
}
