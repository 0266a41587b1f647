package com.dalvafen.device.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.http.http.JAHttpManager;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.weight.JAIconToast;
import com.bravora.commonutils.weight.JAToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备模块页面的基类
 * Holds what the screens of this module share: the ODM theme colour, the common title bar (back
 * button and title), a loading dialog that the user may cancel, toasts, the tag of the running
 * http request, and the stack of add-device screens so that a flow can return to its first screen
 * or to the main screen when it ends.
 */
public class BaseActivity extends AppCompatActivity {

    /** 添加流程中打开的页面，按打开顺序 */
    private static final List<Activity> sFlowActivities = new ArrayList<>();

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
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen of the module adds itself here when created, so index 0 is the oldest
        // screen still alive and the list follows the order in which screens were opened. The list
        // is static and holds each screen until its onDestroy.
        sFlowActivities.add(this);
        mODMManager = JAODMManager.mJAODMManager;
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // a bad theme colour stops the screen from being created.
        themeColorId = Color.parseColor(mODMManager.getJaodmConfigInfo().getThemeColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen leaves the list only in onDestroy, not in finish(), so a screen that is
        // finishing is still counted until it is destroyed.
        sFlowActivities.remove(this);
        // A tag of 0 means no request is running. Any other tag is cancelled so it is not left
        // running for a screen that is gone.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        if (mLoadingDialog != null) {
            // The listener is cleared before dismissing so the dialog no longer calls
            // onLoadingDismiss on this screen.
            mLoadingDialog.setOnCancelListener(null);
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        releaseSound();
    }

    /**
     * The title bar's back button: a screen may take the click in {@link #onBackClicked()},
     * otherwise it acts as the back key.
     */
    protected void bindBack() {
        View back = findViewById(R.id.common_title_back_fl);
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back key's action runs only when the screen did not take the click.
                if (!onBackClicked()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * @return true when the screen has handled the title bar's back button itself
     */
    protected boolean onBackClicked() {
        return false;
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

    public String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * @param cancelable 用户能否用返回键取消；取消时回调 {@link #onLoadingDismiss()}
     */
    public void showLoading(boolean cancelable) {
        // Nothing is shown on a screen that is closing, because its window may already be going
        // away.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused. Its cancel listener is attached only here.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDismiss();
                }
            });
        }
        // This is applied on every call, so the latest call decides, even when the dialog is
        // already showing.
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public boolean isShowLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void dismissLoading() {
        // The dialog is only touched on the main thread. A call from another thread posts itself
        // to the main thread and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 用户取消了加载框
     */
    protected void onLoadingDismiss() {
    }

    public void showToast(int resId) {
        JAToast.show(this, resId);
    }

    public void showToast(String text) {
        JAToast.show(this, text);
    }

    /**
     * @param gravity 显示位置（Gravity），其他值按普通提示显示
     */
    public void showToast(int resId, int gravity) {
        // Only CENTER uses a plain system Toast. Every other gravity falls back to JAToast at its
        // usual position.
        if (gravity == Gravity.CENTER) {
            Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            JAToast.show(this, resId);
        }
    }

    public void showImageToast(int iconRes, int textRes) {
        JAIconToast.show(this, iconRes, textRes);
    }

    public void showImageToast(int iconRes, String text) {
        JAToast.show(this, text);
    }

    /**
     * 播放一段提示音，再次播放时替换上一段
     */
    protected void playSound(int rawRes) {
        playSound(rawRes, null);
    }

    /**
     * 播放一段提示音，播完时回调
     */
    protected void playSound(int rawRes, MediaPlayer.OnCompletionListener listener) {
        // The previous sound is released first, so only one plays at a time.
        releaseSound();
        mMediaPlayer = MediaPlayer.create(this, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared. In that case
        // nothing plays and the listener is never called.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.start();
        }
    }

    private void releaseSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * @return 添加流程的第一个页面，没有时为 null
     */
    protected Activity getFirstActivity() {
        return sFlowActivities.isEmpty() ? null : sFlowActivities.get(0);
    }

    /**
     * 结束添加流程中第一个页面之后的所有页面
     *
     * @param includeFirst 是否连第一个页面一起结束（回到打开添加流程的页面）
     */
    protected void backToFirstActivity(boolean includeFirst) {
        // The loop works on a copy because screens leave sFlowActivities as they are destroyed. It
        // goes from the newest screen to the oldest.
        List<Activity> activities = new ArrayList<>(sFlowActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Index 0 is the first screen of the flow. It stays open unless includeFirst is set.
            if (i == 0 && !includeFirst) {
                break;
            }
            activities.get(i).finish();
        }
    }

    /**
     * 回到主页
     *
     * @param from        告诉主页从哪里回来（1：添加成功，9：编辑完成）
     * @param result      主页是否刷新设备列表
     * @param toastTextId 主页显示的成功提示，0 不提示
     */
    protected void backToMain(int from, boolean result, int toastTextId) {
        // With CLEAR_TOP | SINGLE_TOP, an existing main screen in the task is brought to the front
        // and receives these extras as a new intent, instead of a second instance being created.
        Router.build("com.bravora.modulemain.activity.MainActivity")
                .with("from", from)
                .with("result", result)
                .with("toast_content_id", toastTextId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .go(this);
        // This runs after the main screen is started, and finishes every flow screen, including
        // the first.
        backToFirstActivity(true);
    }
}
