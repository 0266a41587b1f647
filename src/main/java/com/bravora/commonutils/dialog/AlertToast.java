/*
 * Builds a Toast from a custom layout whose icon and text views are kept in fields. makeText hides
 * the icon, and setImageResource shows it again with the given drawable.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravora.commonutils.R;

/**
 * Toast in the middle of the screen with an icon above its text (a success or failure mark).
 */
public class AlertToast extends Toast {

    private final ImageView mImageView;
    private final TextView mTextView;

    public AlertToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_utils_toast_alert_layout, null);
        mImageView = view.findViewById(R.id.toast_image_iv);
        mTextView = view.findViewById(R.id.toast_text_tv);
        // The inflated view replaces the Toast's standard one and is centred with no offset.
        // Duration stays LENGTH_SHORT unless makeText or setDuration changes it.
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * A text-only alert toast: the icon is hidden.
     */
    public static AlertToast makeText(Context context, CharSequence text, int duration) {
        AlertToast toast = new AlertToast(context);
        toast.mImageView.setVisibility(View.GONE);
        toast.mTextView.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
        // Made visible because makeText hides the icon; otherwise an image set after makeText
        // would not show.
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text under the icon; the icon is left as it is.
     */
    public void setImageText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setImageText(int resId) {
        mTextView.setText(resId);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
