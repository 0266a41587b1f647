/*
 * A DialogFragment whose rows live in mItems, read by both the adapter and the click handlers.
 * Each ItemInfo's selected flag holds the selection. The title is read only in onCreateView, so
 * setting it on a shown list has no effect. addItems also refreshes an adapter that already
 * exists. Every pick ends in deliver, which requests dismissal and then passes getTag() and the
 * indexes to the listener. Cancel only dismisses, and the listener is not called.
 */
package com.bravora.commonutils.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.R;
import com.bravora.commonutils.weight.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List that slides up from the bottom. In single mode (0) a tap picks the row and closes the
 * list; in multiple mode (1) taps tick rows and confirm hands over the ticked ones. The result goes
 * to {@link SelectedListener#onSelected} with the tag the list was shown under and the row indexes.
 */
public class BottomListDialog extends DialogFragment {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;

    /**
     * Holds the caller's ItemInfo objects themselves, so ticking a row also changes the caller's
     * objects.
     */
    private final List<ItemInfo> mItems = new ArrayList<>();
    private String mHeadTitle;
    private int mMode = MODE_SINGLE;
    private SelectedListener mListener;
    private ItemAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog_fragment_bottom_default);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_utils_dialog_bottom_list_layout, container, false);
        TextView titleTv = root.findViewById(R.id.dialog_title_tv);
        titleTv.setText(mHeadTitle);
        // Only a null title hides the title view.
        titleTv.setVisibility(mHeadTitle == null ? View.GONE : View.VISIBLE);

        JARecyclerView recyclerView = root.findViewById(R.id.dialog_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        recyclerView.setAdapter(mAdapter);

        root.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View confirmBtn = root.findViewById(R.id.dialog_confirm_btn);
        // Single mode delivers on tap, so only multiple mode shows confirm. The mode is read once
        // here, so a later addItems with another mode does not show or hide the button.
        confirmBtn.setVisibility(mMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked rows are collected in ascending index order. If nothing is ticked, the
                // listener still gets an empty list.
                List<Integer> indexes = new ArrayList<>();
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i).isSelected()) {
                        indexes.add(i);
                    }
                }
                deliver(indexes);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pins the window to the bottom edge at full width. This is done in onStart, once the
            // dialog's window exists.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void deliver(List<Integer> indexes) {
        // Dismissal is requested before the listener runs.
        dismiss();
        if (mListener != null) {
            mListener.onSelected(getTag(), indexes);
        }
    }

    private void onItemClicked(int position) {
        // Multiple mode toggles the flag and redraws only that row; nothing is delivered until
        // confirm.
        if (mMode == MODE_MULTIPLE) {
            ItemInfo info = mItems.get(position);
            info.setSelected(!info.isSelected());
            mAdapter.notifyItemChanged(position);
            return;
        }
        // Single mode clears every other row's flag and sets this one, so a reshown list ticks
        // only the latest pick. It then delivers a one-element list: tapping row 2 gives [2].
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelected(i == position);
        }
        List<Integer> indexes = new ArrayList<>();
        indexes.add(position);
        deliver(indexes);
    }

    public void setHeadTitle(String title) {
        mHeadTitle = title;
    }

    /**
     * Replaces the rows.
     *
     * @param mode {@link #MODE_SINGLE} or {@link #MODE_MULTIPLE}
     */
    public void addItems(List<ItemInfo> items, int mode) {
        // Clearing first means a null list leaves the dialog empty instead of keeping the old
        // rows.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mMode = mode;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedListener(SelectedListener listener) {
        mListener = listener;
    }

    public interface SelectedListener {
        /**
         * @param identifier the tag the list was shown under
         * @param indexes    the picked rows, in row order
         */
        void onSelected(String identifier, List<Integer> indexes);
    }

    public static class ItemInfo {
        private String text;
        private boolean selected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_utils_item_dialog_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            ItemInfo info = mItems.get(position);
            holder.contentTv.setText(info.getText());
            // The tick mark follows the selected flag. The icon and switch in the shared row
            // layout are always hidden here.
            holder.selectView.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final TextView contentTv;
        final View selectView;
        final View iconView;
        final View switchView;

        ItemHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.item_content_tv);
            selectView = itemView.findViewById(R.id.item_select_iv);
            iconView = itemView.findViewById(R.id.item_icon_iv);
            switchView = itemView.findViewById(R.id.item_switch_sb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter updates, so the
                    // range check keeps a tap from indexing outside mItems.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mItems.size()) {
                        onItemClicked(position);
                    }
                }
            });
        }
    }
}
