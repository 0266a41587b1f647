package com.bravora.modulemain.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dalvafen.http.http.JAHttpManager;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;

import java.util.Locale;

/**
 * 主模块页面的基类
 * Holds what the screens of this module share: the ODM theme colour, the common title bar (back
 * button and title), a loading dialog, the tag of the running http request and the text of a
 * source string.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tag of the http request in flight; a subclass stores it when it starts a request and sets it
     * back to 0 when the answer arrives, so the request is cancelled if the screen closes first.
     */
    protected long mHttpTag;

    /**
     * This is the manager's shared instance, read once per screen.
     */
    protected JAODMManager mODMManager;

    /**
     * The ODM theme colour (an argb value).
     */
    protected int themeColorId;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mODMManager = JAODMManager.mJAODMManager;
        // Color.parseColor throws on text it cannot read. A bad theme colour in the config
        // therefore stops onCreate.
        themeColorId = Color.parseColor(mODMManager.getJaodmConfigInfo().getThemeColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 0 means no request is in flight.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        // The dialog is closed with the screen so it does not outlive its window.
        dismissLoading();
    }

    /**
     * The title bar's back button acts as the back key.
     */
    protected void bindBack() {
        View back = findViewById(R.id.common_title_back_fl);
        // Screens without the common title bar have no back button, and nothing is bound.
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed lets a subclass's back handling run. bindFinish
                // skips it.
                onBackPressed();
            }
        });
        turnForRtl(back);
    }

    /**
     * The title bar's back button closes the screen at once.
     */
    protected void bindFinish() {
        View back = findViewById(R.id.common_title_back_fl);
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        turnForRtl(back);
    }

    /**
     * In right-to-left locales the back arrow is turned so it points the right way.
     */
    private void turnForRtl(View back) {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180);
        }
    }

    /**
     * Sets the text of the title bar.
     */
    public void setBaseTitle(String title) {
        TextView titleTv = findViewById(R.id.common_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * Sets the text of the title bar and colours the bar after the ODM theme.
     */
    public void setThemeTitle(String title) {
        setBaseTitle(title);
        View titleBar = findViewById(R.id.common_title_fl);
        if (titleBar != null) {
            titleBar.setBackgroundColor(themeColorId);
        }
    }

    public String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    public void showLoading() {
        // No dialog is shown on a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        // One dialog is created on first use and reused after that. It is shown only if hidden, so
        // repeated calls do not stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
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
}
