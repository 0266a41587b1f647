/*
 * Keeps the rows in a list owned by the fragment, so rows can be added before any view exists. The
 * adapter is made in onCreateView and dropped in onDestroyView, and each change method notifies it
 * only while it exists. A tap goes from the holder to onItemClicked, which flips switch rows,
 * tells the listener and closes the menu for other rows. Each start pins the window to the bottom
 * at full width.
 */
package com.bravora.commonutils.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.R;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that slides up from the bottom. Rows are plain texts (the one whose key was passed to
 * {@link #setSelectItem} is marked), texts with an icon, or switches. Tapping a text row reports it
 * and closes the menu; tapping a switch row only reports it, and the caller sets the new state with
 * {@link #updateSwitchItem} once it is known. The fragment is reused: clearAdapter, add the rows,
 * then show.
 */
public class ListDialogFragment extends DialogFragment {

    /**
     * Outlives the view, so rows added while hidden show up once onCreateView builds the adapter,
     * which reads this list directly.
     */
    private final List<ItemInfo> mItems = new ArrayList<>();
    private String mSelectKey;
    private OnItemDialogFragmentListener mListener;
    /**
     * Null before onCreateView and after onDestroyView; every change method checks it before
     * notifying.
     */
    private ItemAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog_fragment_bottom_default);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_utils_dialog_list_fragment_layout, container, false);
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
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, change methods only edit mItems; the next onCreateView makes a new adapter
        // that binds them all.
        mAdapter = null;
    }

    public void setOnItemClickListener(OnItemDialogFragmentListener listener) {
        mListener = listener;
    }

    /**
     * A text row whose key is the text itself.
     */
    public void addContentItem(String content) {
        addContentItem(content, content);
    }

    public void addContentItem(String content, String key) {
        addItem(new ItemInfo(ItemInfo.TYPE_CONTENT, content, key, 0, false));
    }

    /**
     * The text doubles as the key, so icon and switch rows with the same text share one key.
     */
    public void addIconItem(String content, int iconRes) {
        addItem(new ItemInfo(ItemInfo.TYPE_ICON, content, content, iconRes, false));
    }

    public void addSwitchItem(String content, int iconRes, boolean checked) {
        addItem(new ItemInfo(ItemInfo.TYPE_SWITCH, content, content, iconRes, checked));
    }

    /**
     * Does not stop at the first match: every switch row with this key changes, and text or icon
     * rows with the same key are left alone.
     */
    public void updateSwitchItem(String key, boolean checked) {
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo info = mItems.get(i);
            if (info.type == ItemInfo.TYPE_SWITCH && TextUtils.equals(info.itemKey, key)) {
                info.checked = checked;
                if (mAdapter != null) {
                    // Rebinds only that row; onBindViewHolder then brings the switch in line with
                    // info.checked.
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Marks the text row with this key as the current choice.
     */
    public void setSelectItem(String key) {
        mSelectKey = key;
        if (mAdapter != null) {
            // Refreshes every row, since the positions of the old and the new marked rows are not
            // tracked.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearAdapter() {
        mItems.clear();
        // Drops the selection too, so a reused menu starts with no marked row.
        mSelectKey = null;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addItem(ItemInfo info) {
        mItems.add(info);
        if (mAdapter != null) {
            // The new row is always last, e.g. after a fourth add the size is 4 and index 3 is
            // inserted.
            mAdapter.notifyItemInserted(mItems.size() - 1);
        }
    }

    private void onItemClicked(View view, int position) {
        // The holder has already checked that position lies inside mItems.
        ItemInfo info = mItems.get(position);
        if (info.type == ItemInfo.TYPE_SWITCH) {
            // The switch flips at once; the listener carries the change out.
            updateSwitchItem(info.itemKey, !info.checked);
        }
        // For a switch row the listener runs after the flip, so itemInfo.isChecked() gives the new
        // state.
        if (mListener != null) {
            mListener.onItemDialogFragment(view, info, position);
        }
        // Switch rows keep the menu open, and the showing check avoids a dismiss when the dialog
        // is already gone.
        if (info.type != ItemInfo.TYPE_SWITCH && getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    public interface OnItemDialogFragmentListener {
        void onItemDialogFragment(View view, ItemInfo itemInfo, int position);
    }

    public static class ItemInfo {
        static final int TYPE_CONTENT = 0;
        static final int TYPE_ICON = 1;
        static final int TYPE_SWITCH = 2;

        private final int type;
        private final String content;
        private final String itemKey;
        private final int iconRes;
        /**
         * The only field that changes after construction, set by updateSwitchItem.
         */
        private boolean checked;

        ItemInfo(int type, String content, String itemKey, int iconRes, boolean checked) {
            this.type = type;
            this.content = content;
            this.itemKey = itemKey;
            this.iconRes = iconRes;
            this.checked = checked;
        }

        public String getContent() {
            return content;
        }

        /**
         * The key given with the row, or its text when none was given.
         */
        public String getItemKey() {
            return itemKey;
        }

        /**
         * State of a switch row as shown; a tap flips it before the listener hears of it.
         */
        public boolean isChecked() {
            return checked;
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
            holder.contentTv.setText(info.content);
            if (info.iconRes != 0) {
                holder.iconIv.setImageResource(info.iconRes);
                holder.iconIv.setVisibility(View.VISIBLE);
            } else {
                holder.iconIv.setVisibility(View.GONE);
            }
            // Only plain text rows can be marked; an icon row whose key matches mSelectKey gets no
            // mark.
            boolean selected = info.type == ItemInfo.TYPE_CONTENT && TextUtils.equals(info.itemKey, mSelectKey);
            holder.selectIv.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (info.type == ItemInfo.TYPE_SWITCH) {
                holder.switchSb.setVisibility(View.VISIBLE);
                // Holders are recycled and may still carry another row's state, so toggle is
                // called only when the shown state differs.
                if (holder.switchSb.isChecked() != info.checked) {
                    holder.switchSb.toggle(false);
                }
            } else {
                holder.switchSb.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final TextView contentTv;
        final ImageView iconIv;
        final ImageView selectIv;
        final SwitchButton switchSb;

        ItemHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.item_content_tv);
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            selectIv = itemView.findViewById(R.id.item_select_iv);
            switchSb = itemView.findViewById(R.id.item_switch_sb);
            // The row takes the tap; the switch only shows the state.
            switchSb.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns NO_POSITION (-1) while a layout change is
                    // pending, and the range check drops such taps.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mItems.size()) {
                        onItemClicked(v, position);
                    }
                }
            });
        }
    }
}
