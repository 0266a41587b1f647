/*
 * Stacks an EditText, capped at 200 characters, above a right-aligned counter. The watcher's
 * afterTextChanged refreshes the counter and passes the counter text and the content to the
 * listener. setContentText also goes through that watcher. containsEmoji is a separate check on
 * any string.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.modulemain.R;

/**
 * A multi-line text box with a counter of the characters typed ("12/200") under it. Each change
 * reports the counter text and the content.
 */
public class LinesEditView extends LinearLayout {

    private static final int MAX_LENGTH = 200;

    private final EditText mEditText;
    private final TextView mNumTv;
    private OnNumChangeListener mListener;

    public LinesEditView(Context context) {
        this(context, null);
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setMinLines(4);
        mEditText.setTextSize(14);
        mEditText.setTextColor(getResources().getColor(R.color.src_text_c1));
        // The LengthFilter refuses input past 200 UTF-16 chars, so the counter never goes beyond
        // "200/200".
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mNumTv = new TextView(context);
        mNumTv.setGravity(Gravity.END);
        mNumTv.setTextColor(getResources().getColor(R.color.src_text_c3));
        addView(mNumTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The watcher is not attached yet, so the starting "0/200" is set directly.
        mNumTv.setText(counter(0));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.length() counts UTF-16 chars, so an emoji outside the basic plane counts 2.
                // Twelve plain letters give "12/200".
                String num = counter(s.length());
                mNumTv.setText(num);
                if (mListener != null) {
                    mListener.setOnNumChange(num, s.toString());
                }
            }
        });
    }

    private static String counter(int length) {
        return length + "/" + MAX_LENGTH;
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setContentText(String content) {
        // setText fires afterTextChanged, so the counter and the listener update here too.
        mEditText.setText(content);
        if (content != null) {
            // Moves the cursor after the last character so typing goes on at the end. A null
            // content skips this.
            mEditText.setSelection(mEditText.length());
        }
    }

    public void setOnNumChange(OnNumChangeListener listener) {
        mListener = listener;
    }

    /**
     * @return true when the text holds an emoji (a character outside the basic plane, or one of
     * the symbol / dingbat blocks)
     */
    public boolean containsEmoji(String text) {
        // Null, like an empty string, gives false.
        if (text == null) {
            return false;
        }
        // Walks by code point. i advances by Character.charCount, so a surrogate pair is read once
        // as one code point above 0xFFFF. For example, in "a☀" the 'a' (0x61) fails every test,
        // then U+2600 falls in the first block and the method returns true.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint > 0xFFFF
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                    || codePoint == 0xFE0F) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public interface OnNumChangeListener {
        void setOnNumChange(String num, String editStr);
    }
}
