/*
 * Lists the actions of a dialog as Item records built by three AddItem overloads: a plain icon
 * with a name, the same with a coloured badge, and an on/off switch that uses the alarm push icon.
 * Items are kept in insertion order and bound into one row layout. A switch's state shows through
 * icon alpha, and a badge through a text view that is hidden when empty. A row tap flips a switch
 * locally, then reports the item's name, state and cid to the listener; updateItem lets the owner
 * set a switch state from outside.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of the device "more" dialog, three to a row: an icon with its name, the cloud entry
 * with a state badge, and the alarm push switch.
 */
public class ForStyleMoreDialogAdapter extends RecyclerView.Adapter<ForStyleMoreDialogAdapter.ItemHolder> {

    private final Context mContext;
    private final List<Item> mItems = new ArrayList<>();
    private ForStyleMoreItemOnClickListener mListener;

    public ForStyleMoreDialogAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds a plain action without notifying the adapter; its badge stays null, so the row hides
     * the badge.
     */
    public void AddItem(int cid, int iconRes, String name) {
        Item item = new Item(cid, name);
        item.iconRes = iconRes;
        mItems.add(item);
    }

    /**
     * An item with a badge: its text, text colour and background.
     */
    public void AddItem(int cid, int iconRes, String name, String badge, int badgeColorRes, int badgeBgRes) {
        // The badge colour and background are resource ids, resolved only when the row is bound;
        // an empty badge text hides the badge just like the plain overload.
        Item item = new Item(cid, name);
        item.iconRes = iconRes;
        item.badge = badge;
        item.badgeColorRes = badgeColorRes;
        item.badgeBgRes = badgeBgRes;
        mItems.add(item);
    }

    /**
     * An on / off switch.
     */
    public void AddItem(int cid, boolean isOpen, String name) {
        Item item = new Item(cid, name);
        item.isSwitch = true;
        item.isOpen = isOpen;
        // Switch items take no icon argument: they use the alarm push icon and never show a badge.
        item.iconRes = R.mipmap.icon_devicelist_alarm_push;
        mItems.add(item);
    }

    public void updateItem(int cid, boolean isOpen) {
        // Every item with a matching cid is updated and redrawn, so items sharing a cid all
        // change; an unknown cid changes nothing.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).cid == cid) {
                mItems.get(i).isOpen = isOpen;
                notifyItemChanged(i);
            }
        }
    }

    public void setListener(ForStyleMoreItemOnClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_forstyle_more_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Item item = mItems.get(position);
        holder.mIconIv.setImageResource(item.iconRes);
        holder.mNameTv.setText(item.name);
        if (item.isSwitch) {
            // A push that is off shows its icon faded.
            holder.mIconIv.setAlpha(item.isOpen ? 1f : 0.3f);
            holder.mBadgeTv.setVisibility(View.GONE);
        } else {
            // Alpha and badge visibility are reset on every branch because a recycled holder may
            // still carry a switch's fade or another item's badge.
            holder.mIconIv.setAlpha(1f);
            if (TextUtils.isEmpty(item.badge)) {
                holder.mBadgeTv.setVisibility(View.GONE);
            } else {
                holder.mBadgeTv.setVisibility(View.VISIBLE);
                holder.mBadgeTv.setText(item.badge);
                // The stored colour resource id is looked up here; the plain overload never
                // reaches this line because its badge is null and therefore empty.
                holder.mBadgeTv.setTextColor(mContext.getResources().getColor(item.badgeColorRes));
                holder.mBadgeTv.setBackgroundResource(item.badgeBgRes);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Per-row state. cid and name are fixed, and the rest is set by whichever AddItem built the
     * item. isOpen matters only when isSwitch is set; for other items it stays false.
     */
    private static class Item {
        final int cid;
        final String name;
        int iconRes;
        String badge;
        int badgeColorRes;
        int badgeBgRes;
        boolean isSwitch;
        boolean isOpen;

        Item(int cid, String name) {
            this.cid = cid;
            this.name = name;
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_forstyle_icon_iv)
        ImageView mIconIv;
        @BindView(R2.id.item_forstyle_name_tv)
        TextView mNameTv;
        @BindView(R2.id.item_forstyle_badge_tv)
        TextView mBadgeTv;

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_forstyle_ll)
        void onItemClicked(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the row is being removed or laid out, so such a
            // tap is dropped instead of indexing mItems.
            if (position < 0 || position >= mItems.size()) {
                return;
            }
            Item item = mItems.get(position);
            if (item.isSwitch) {
                // The switch flips at once; the dialog's owner carries the change out.
                item.isOpen = !item.isOpen;
                notifyItemChanged(position);
            }
            if (mListener != null) {
                // For a switch the listener receives the already flipped state; for any other item
                // isOpen is false.
                mListener.onForStyleItemClick(item.name, item.isOpen, item.cid);
            }
        }
    }

    public interface ForStyleMoreItemOnClickListener {
        void onForStyleItemClick(String name, boolean isOpen, int cid);
    }
}
