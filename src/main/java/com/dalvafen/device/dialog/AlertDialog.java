/*
 * Wraps the shared library alert dialog for the add-device screens. The setters write into the
 * title, content and button views that the parent class holds. onClick lets the parent handle the
 * tap first, then forwards it to the listener stored for that button.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.view.View;

/**
 * 添加设备模块的提示框：标题、内容和取消/确定按钮，按钮文字、颜色和点击处理由调用方设置。
 * 按任一按钮先关闭提示框，再回调该按钮的点击处理（按钮 id 为 {@link #POSITIVE_ID} / {@link #NEGATIVE_ID}）。
 */
public class AlertDialog extends com.bravora.commonutils.dialog.AlertDialog {

    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int titleId) {
        // The title view is made visible here, so calling either setTitle overload is what shows a
        // title.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    public void setContent(int contentId) {
        contentTv.setText(contentId);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setNegativeButton(int textId, int color, View.OnClickListener listener) {
        cancelBtn.setText(textId);
        cancelBtn.setTextColor(color);
        mNegativeListener = listener;
    }

    public void setPositiveButton(int textId, int color, View.OnClickListener listener) {
        confirmBtn.setText(textId);
        confirmBtn.setTextColor(color);
        mPositiveListener = listener;
    }

    /**
     * 隐藏取消按钮时分隔线一起隐藏
     */
    public void setNegativeButtonVisibility(int visibility) {
        cancelBtn.setVisibility(visibility);
        dividerLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view whose id is not POSITIVE_ID goes to the negative listener; a button with no
        // listener set does nothing beyond the parent's handling.
        View.OnClickListener listener = v.getId() == POSITIVE_ID ? mPositiveListener : mNegativeListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
