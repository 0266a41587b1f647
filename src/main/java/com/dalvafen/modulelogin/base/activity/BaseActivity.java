/*
 * Base screen for the login module, giving subclasses the brand (ODM) manager read from
 * JAODMManager's static field, string lookup by resource id, and a status bar toggle.
 */
package com.dalvafen.modulelogin.base.activity;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bravora.commonutils.odm.JAODMManager;

/**
 * 登录模块界面基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 品牌（ODM）配置
     */
    protected JAODMManager mODMManager = JAODMManager.mJAODMManager;

    /**
     * 取字符串资源
     */
    public String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 显示或隐藏系统状态栏
     */
    protected void showSystemStatus(boolean show) {
        // Showing clears FLAG_FULLSCREEN and hiding adds it, so repeated calls with the same value
        // change nothing.
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
