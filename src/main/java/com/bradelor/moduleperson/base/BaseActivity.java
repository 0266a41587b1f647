package com.bradelor.moduleperson.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.dalvafen.http.http.JAHttpManager;

/**
 * <p>文件描述：个人中心页面的基类</p>
 * Holds what the screens of this module share: the ODM theme colour, the common title bar (back
 * button, title, colour), a loading dialog, the tag of the running http request and the text of a
 * source string.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tag of the http request in flight; a subclass stores it when it starts a request and sets it
     * back to 0 when the answer arrives, so the request is cancelled if the screen closes first.
     */
    protected long mHttpTag;

    protected JAODMManager mODMManager;

    /**
     * The ODM theme colour (an argb value).
     */
    protected int themeColorId;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is read in onCreate, so every screen of this module needs it in place before
        // it opens.
        mODMManager = JAODMManager.mJAODMManager;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and the
        // screen then fails in onCreate.
        themeColorId = Color.parseColor(mODMManager.getJaodmConfigInfo().getThemeColor());
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Every layout with the common title bar gets the ODM colours once it is set.
        View titleBar = findViewById(R.id.common_title_fl);
        if (titleBar != null) {
            setODMColor(titleBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A value of 0 means no request is pending. It is reset so a later call does not remove
        // the same call twice.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        // This closes the loading dialog so it does not stay attached to the window of a destroyed
        // screen.
        dismissLoading();
    }

    /**
     * Colours the title bar after the ODM theme; screens with their own colours override it.
     */
    public void setODMColor(View titleBar) {
        titleBar.setBackgroundColor(themeColorId);
    }

    /**
     * The title bar's back button closes the screen.
     */
    protected void bindBack() {
        View back = findViewById(R.id.common_title_back_fl);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * This resolves the string resource first and then goes through the String overload.
     */
    protected void setThemeTitle(int resId) {
        setThemeTitle(getSourceString(resId));
    }

    protected void setThemeTitle(String title) {
        // Layouts without the common title bar give null here, and the call does nothing.
        TextView titleTv = findViewById(R.id.common_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * This only takes effect after setContentView. A later setContentView repaints the bar with
     * the theme colour through onContentChanged.
     */
    protected void setActionBarColor(int color) {
        View titleBar = findViewById(R.id.common_title_fl);
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Shows the loading dialog; callable from any thread, the dialog is shown on the UI thread.
     */
    public void showLoading() {
        // Off the main thread, the call posts itself to the UI thread and returns at once, so the
        // dialog may show after this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::showLoading);
            return;
        }
        // A finishing screen gets no new dialog.
        if (isFinishing()) {
            return;
        }
        // One dialog per screen, created on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Repeated calls do not stack dialogs.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        // The dismissal runs on the UI thread. The call from onDestroy already runs there and goes
        // straight on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::dismissLoading);
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
