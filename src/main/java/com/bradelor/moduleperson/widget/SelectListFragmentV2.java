/*
 * Callers add rows with addItem, mark one with setPosition and set the listener, all before the
 * dialog is shown; onCreateView then binds the rows once from mItems. Only the row at mPosition
 * has its name view selected. A tap reads the row's current position and closes the dialog. It
 * moves the mark only for an item with cloud service, then passes view, item and position to the
 * listener. The dialog is full width and sits at the bottom of the screen.
 */
package com.bradelor.moduleperson.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：底部单选列表</p>
 * A bottom dialog with one row per item; the current position is marked, items with cloud service
 * show the cloud mark. A tap closes the dialog, selects the row and tells the listener.
 */
public class SelectListFragmentV2 extends DialogFragment {

    /**
     * Rows in the order addItem was called; each adapter position equals its index here.
     */
    private final List<ItemInfo> mItems = new ArrayList<>();
    /**
     * Index of the marked row; a value outside the list, such as -1, marks no row.
     */
    private int mPosition;
    private OnItemDialogFragmentListener mOnItemClickListener;

    /**
     * Called for every tapped row, with or without cloud service, after the dialog has been
     * dismissed.
     */
    public interface OnItemDialogFragmentListener {
        void onItemDialogFragment(View view, ItemInfo itemInfo, int position);
    }

    public static class ItemInfo {
        private final String name;
        private final boolean hasCloud;

        public ItemInfo(String name, boolean hasCloud) {
            this.name = name;
            this.hasCloud = hasCloud;
        }

        public String getName() {
            return name;
        }

        public boolean isHasCloud() {
            return hasCloud;
        }
    }

    /**
     * Items added after the view exists are not shown, as nothing notifies the adapter.
     */
    public void addItem(String name, boolean hasCloud) {
        mItems.add(new ItemInfo(name, hasCloud));
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setOnItemClickListener(OnItemDialogFragmentListener listener) {
        mOnItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_fragment_select_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.select_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ItemAdapter());
        view.findViewById(R.id.select_list_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window exists only
        // once it is, hence this is done in onStart.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView mNameTv;
            ImageView mCloudIv;

            Holder(View itemView) {
                super(itemView);
                mNameTv = itemView.findViewById(R.id.select_list_name_tv);
                mCloudIv = itemView.findViewById(R.id.select_list_cloud_iv);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item_select_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final ItemInfo info = mItems.get(position);
            holder.mNameTv.setText(info.getName());
            // Only the row whose index equals mPosition is selected.
            holder.mNameTv.setSelected(position == mPosition);
            holder.mCloudIv.setVisibility(info.isHasCloud() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before dismiss, from the holder's current position rather than the one
                    // given at bind time.
                    int pos = holder.getAdapterPosition();
                    dismiss();
                    // A row without cloud service still reaches the listener, but the mark stays
                    // where it was; the moved mark shows only if this fragment is shown again.
                    if (info.isHasCloud()) {
                        mPosition = pos;
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDialogFragment(v, info, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
