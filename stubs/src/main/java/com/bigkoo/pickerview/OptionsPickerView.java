// Stand-in for the Android-PickerView library (com.bigkoo.pickerview.OptionsPickerView), which is
// not served by any registry: a bottom dialog built in code with a cancel and a submit button over
// two wheels (NumberPickers), the second listing the options of the first's choice; submit reports
// the chosen indexes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {
    private final Builder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;

    public OptionsPickerView(Builder builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, builder.mCancelText, builder.mCancelColor, padding);
        TextView submit = button(context, builder.mSubmitText, builder.mSubmitColor, padding);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);

        LinearLayout wheels = new LinearLayout(context);
        mOptions1 = new NumberPicker(context);
        mOptions2 = new NumberPicker(context);
        mOptions1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mOptions2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(mOptions1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mOptions2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(bar);
        root.addView(wheels);

        // The picker lives in a Dialog here, unlike the library, which by default adds its view to
        // the activity's decor view and only uses a dialog when asked to.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillOptions2(newVal, 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The third index is always 0 here because this stub builds only two wheels,
                // unlike the library's picker, which can show up to three linked wheels and
                // reports the third wheel's choice.
                mBuilder.mListener.onOptionsSelect(mOptions1.getValue(), mOptions2.getValue(), 0, v);
            }
        });
    }

    /** The first wheel's options, and for each of them the second wheel's. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        fill(mOptions1, options1Items, mBuilder.mSelectOption1);
        fillOptions2(mOptions1.getValue(), mBuilder.mSelectOption2);
    }

    public void show() {
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mDialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void fillOptions2(int option1, int selected) {
        fill(mOptions2, mOptions2Items.get(option1), selected);
    }

    private static <E> void fill(NumberPicker picker, List<E> items, int selected) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        picker.setValue(Math.min(Math.max(0, selected), picker.getMaxValue()));
    }

    private static TextView button(Context context, String text, int color, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private int mSubmitColor = 0xFF057DFF;
        private int mCancelColor = 0xFF057DFF;
        private String mSubmitText = "OK";
        private String mCancelText = "Cancel";
        private int mSelectOption1;
        private int mSelectOption2;
        private float mLineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setSubmitColor(int color) {
            mSubmitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        /** The options chosen when the picker opens. */
        public Builder setSelectOptions(int option1, int option2) {
            mSelectOption1 = option1;
            mSelectOption2 = option2;
            return this;
        }

        /** Kept only: the system wheel sets its own row spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            mLineSpacingMultiplier = multiplier;
            return this;
        }
    }
}
