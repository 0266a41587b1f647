package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.bravora.modulemain.mvpdisplay.contact.LiveControlContact;

/**
 * 横屏云台控制
 * The PTZ panel of the landscape live page: the same controls as {@link PTZControlFragment}. The
 * live page that holds it is its live view, and it is told when the panel closes.
 */
public class PTZControl4LandFragment extends PTZControlFragment {

    /**
     * 关闭面板
     */
    public interface OnDismissListener {
        void dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The live view is taken only from a parent fragment that implements it. Any other host
        // leaves it unset here.
        if (getParentFragment() instanceof LiveControlContact.IView) {
            setLiveView((LiveControlContact.IView) getParentFragment());
        }
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // Turns the dialog's dismiss into the panel's own listener. listener is dereferenced on
        // dismiss, so it must not be null.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.dismiss();
            }
        });
    }
}
