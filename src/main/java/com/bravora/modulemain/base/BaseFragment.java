package com.bravora.modulemain.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;

/**
 * 主界面各页面的基类
 * A page of the main screen. On its own it is the empty page behind a tab whose tap opens another
 * screen instead. The activity hands its new intents and window focus changes to the pages.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    protected View mRootView;

    protected JAODMManager mODMManager;

    /**
     * The ODM theme colour (an argb value).
     */
    protected int mThemeColorId;

    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The manager is the one held in its static field, so it has to be set up before any page
        // attaches.
        mODMManager = JAODMManager.mJAODMManager;
        // parseColor throws IllegalArgumentException on a string it cannot read, so the ODM theme
        // colour must be a colour string such as "#RRGGBB".
        mThemeColorId = Color.parseColor(mODMManager.getJaodmConfigInfo().getThemeColor());
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window it was shown
        // in.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * The activity got a new intent while this page was the one shown.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * The activity's window gained or lost the focus.
     */
    public void setFocus(boolean hasFocus) {
    }

    /**
     * The back key while this page is shown.
     * @return true when the page used it, so the screen does not go on with its own handling
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    public void showLoading() {
        // A dialog shown on a gone or finishing activity has no window to go to, so nothing is
        // shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One dialog is kept for the page's life; a second call while it is showing changes
        // nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows a toast with an icon above the text.
     */
    public void showImageToast(int iconRes, int textRes) {
        // Null only before onAttach; nothing is shown then.
        if (mContext == null) {
            return;
        }
        AlertToast toast = new AlertToast(mContext);
        toast.setImageResource(iconRes);
        toast.setImageText(textRes);
        toast.show();
    }
}
