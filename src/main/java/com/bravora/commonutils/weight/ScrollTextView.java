package com.bravora.commonutils.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls (marquee) when it does not fit. The marquee runs while the view
 * counts as focused; with a {@link NeedFocusCallBack} set, the callback decides that instead, so a
 * list can stop all its marquees at once.
 */
public class ScrollTextView extends TextView {

    private NeedFocusCallBack mNeedFocusCallBack;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void setNeedFocusCallBack(NeedFocusCallBack callBack) {
        mNeedFocusCallBack = callBack;
    }

    @Override
    public boolean isFocused() {
        // TextView runs the marquee only while focused; reporting focus without having it lets
        // every row scroll, and the callback can stop them.
        return mNeedFocusCallBack == null || mNeedFocusCallBack.isNeed();
    }

    public interface NeedFocusCallBack {
        /**
         * @return true while the text should scroll
         */
        boolean isNeed();
    }
}
