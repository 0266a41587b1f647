/*
 * Lists four runtime permissions, each with a checked state that mirrors what the system currently
 * grants; the user changes them only through the system's app details page. The three parallel
 * arrays are indexed together: row i takes its title from TITLES[i], its description from
 * VALUES[i] and its state from PERMISSIONS[i]. onCreate builds the rows once. onResume checks each
 * permission again and refreshes only the rows whose state changed, which picks up changes made in
 * the settings page when the user comes back.
 */
package com.bradelor.moduleperson.activity.privacy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.PrivacySettingRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：隐私设置</p>
 * The system permissions the app uses (camera, microphone, location, storage), each shown open or
 * closed as the system has it now; a tap opens the app's system settings page to change it, and
 * the states are read again on return.
 */
public class PrivacySettingActivity extends BaseActivity implements PrivacySettingRecycleAdapter.onItemClickListener {

    /**
     * Must keep the same length and order as TITLES and VALUES; both loops index all three arrays
     * up to this array's length.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int[] TITLES = {
            R.string.person_privacy_camera,
            R.string.person_privacy_microphone,
            R.string.person_privacy_location,
            R.string.person_privacy_storage
    };
    private static final int[] VALUES = {
            R.string.person_privacy_camera_use,
            R.string.person_privacy_microphone_use,
            R.string.person_privacy_location_use,
            R.string.person_privacy_storage_use
    };

    @BindView(R2.id.person_privacy_rv)
    RecyclerView mRecyclerView;

    private PrivacySettingRecycleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_privacy_setting);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_person_privacy_set);
        mAdapter = new PrivacySettingRecycleAdapter(this);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // Each row is clickable and starts checked exactly when its permission is granted at
            // creation time.
            mAdapter.addClickableItem(getSourceString(TITLES[i]), getSourceString(VALUES[i]),
                    R.mipmap.person_icon_privacy_item, isGranted(PERMISSIONS[i]));
        }
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            String title = getSourceString(TITLES[i]);
            // Rows are matched by the localized title, built the same way as in onCreate, so this
            // string must equal the one added there.
            PrivacySettingRecycleAdapter.PrivacySettingItemInfo info = mAdapter.getItemByTitle(title);
            boolean granted = isGranted(PERMISSIONS[i]);
            // Only changed rows are touched; e.g. if camera was denied when the page opened and
            // then granted in system settings, only the camera row flips to checked and is
            // refreshed.
            if (info.isCheck() != granted) {
                info.setCheck(granted);
                mAdapter.refreshClickableItem(title);
            }
        }
    }

    private boolean isGranted(String permission) {
        // Anything other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onItemClick(View view, PrivacySettingRecycleAdapter.PrivacySettingItemInfo itemInfo) {
        // The tapped row is not used: every row opens the same system page for this package, and
        // the new states are read back in onResume.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
