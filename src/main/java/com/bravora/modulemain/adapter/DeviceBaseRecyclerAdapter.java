/*
 * Presents the five section lists of ListData as one flat list of positions. ListData.sections
 * picks the visible sections in display order, and size, get and indexOf walk them, adding up
 * their sizes. RecyclerView reads rows through getItemCount, getItemViewType and onBindViewHolder,
 * which all go through ListData. Subclasses create the holders and fill the sections. ListData
 * never calls notify itself, so whoever changes it must tell RecyclerView afterwards; only set
 * calls onRowsChanged.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the device and group list adapters. The rows are kept in {@link #mData}: an ad on top,
 * the devices, a blank filler, the "add" entry and an ad at the bottom, in that order. Each row's
 * view type is its item's view type; taps go to the {@link OnItemChangedListener}.
 */
public abstract class DeviceBaseRecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder> implements View.OnClickListener {

    protected Context mContext;

    /**
     * Public so callers can fill the sections directly; its content is the adapter's only source
     * of rows.
     */
    public final ListData mData = new ListData();

    protected OnItemChangedListener mOnItemChangedListener;

    public DeviceBaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        mOnItemChangedListener = listener;
    }

    protected View getView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ListItemInfo item = mData.get(position);
        // After the holder draws the item, the listener is called on every bind, including rebinds
        // of the same row after scrolling or notifyItemChanged.
        holder.bind(item, position);
        if (mOnItemChangedListener != null) {
            mOnItemChangedListener.onItemAttach(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own view type, so a subclass's onCreateViewHolder gets the type of
        // the item at that position.
        return mData.get(position).getViewType();
    }

    /**
     * Redraws the row of the item, if it is shown.
     */
    public void notifyItem(ListItemInfo item) {
        // indexOf gives -1 when the item is in a hidden section or not in the list, and nothing is
        // redrawn then.
        int index = mData.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Called after the rows changed, so that a layout can fix up its rows (for example fill an odd
     * last place of a grid).
     */
    protected void onRowsChanged() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The rows of a device list, in sections.
     */
    public class ListData {

        public final List<ListItemInfo> topAds = new ArrayList<>();
        public final List<ListItemInfo> devices = new ArrayList<>();
        /** Blank fillers. */
        public final List<ListItemInfo> empty = new ArrayList<>();
        public final List<ListItemInfo> entries = new ArrayList<>();
        public final List<ListItemInfo> bottomAds = new ArrayList<>();

        /** While set (during a search) only the devices are shown. */
        public boolean hideOther;

        /**
         * Built anew on every call, so size, get and indexOf see a change of hideOther or of any
         * section at once.
         */
        private List<List<ListItemInfo>> sections() {
            List<List<ListItemInfo>> sections = new ArrayList<>();
            if (!hideOther) {
                sections.add(topAds);
            }
            sections.add(devices);
            if (!hideOther) {
                sections.add(empty);
                sections.add(entries);
                sections.add(bottomAds);
            }
            return sections;
        }

        public int size() {
            int size = 0;
            for (List<ListItemInfo> section : sections()) {
                size += section.size();
            }
            return size;
        }

        public ListItemInfo get(int position) {
            // For example, with 1 top ad and 3 devices, position 2 passes the ad (2 - 1 = 1) and
            // returns devices.get(1); with hideOther set, position 0 is the first device.
            int index = position;
            for (List<ListItemInfo> section : sections()) {
                if (index < section.size()) {
                    return section.get(index);
                }
                index -= section.size();
            }
            // Reached only for a position at or past size().
            throw new IndexOutOfBoundsException("position " + position + ", size " + size());
        }

        public int indexOf(ListItemInfo item) {
            int offset = 0;
            for (List<ListItemInfo> section : sections()) {
                // List.indexOf compares with equals, and the first section holding the item wins.
                int index = section.indexOf(item);
                if (index >= 0) {
                    return offset + index;
                }
                offset += section.size();
            }
            return -1;
        }

        /**
         * Replaces the devices; null empties them.
         */
        public void set(List<? extends ListItemInfo> list) {
            devices.clear();
            if (list != null) {
                // The items are copied into devices, so later changes to the caller's list do not
                // show.
                devices.addAll(list);
            }
            onRowsChanged();
        }

        /**
         * Adds an entry, a blank filler or an ad (at the bottom).
         *
         * @return true when the rows changed
         */
        public boolean add(ListItemInfo item) {
            // An ad added without a place replaces the bottom ad.
            if (item instanceof ADInfo) {
                return replaceAd(bottomAds, item);
            } else if (item instanceof EntryInfo) {
                // At most one entry is kept; a second one is ignored and false returned.
                if (!entries.isEmpty()) {
                    return false;
                }
                return entries.add(item);
            }
            // Anything that is neither an ad nor an entry becomes a filler, and fillers are added
            // with no check for duplicates.
            return empty.add(item);
        }

        /**
         * Adds an ad on top (place 0) or at the bottom (any other place).
         *
         * @return true when the rows changed
         */
        public boolean add(ListItemInfo item, int place) {
            if (item instanceof ADInfo && place == 0) {
                return replaceAd(topAds, item);
            }
            return add(item);
        }

        private boolean replaceAd(List<ListItemInfo> section, ListItemInfo ad) {
            // Adding the very same ad instance again reports no change, so the caller can skip a
            // redraw; a different instance replaces the old ad.
            if (section.size() == 1 && section.get(0) == ad) {
                return false;
            }
            section.clear();
            return section.add(ad);
        }

        /**
         * @param position "top", "bottom" or "all"
         * @return true when an ad was removed
         */
        public boolean removeAd(String position) {
            boolean changed = false;
            // Any other string removes nothing and returns false.
            if ("top".equals(position) || "all".equals(position)) {
                changed = !topAds.isEmpty();
                topAds.clear();
            }
            if ("bottom".equals(position) || "all".equals(position)) {
                // The |= keeps a true from the top branch when position is "all".
                changed |= !bottomAds.isEmpty();
                bottomAds.clear();
            }
            return changed;
        }
    }

    /**
     * Receives what happens to the rows; override the calls you need.
     */
    public abstract static class OnItemChangedListener {

        /**
         * A row is being shown.
         */
        public void onItemAttach(ListItemInfo info, int position) {
        }

        /**
         * @param subPosition what was tapped (the adapters' TYPE_CLICK_* values)
         */
        public void onItemClicked(View view, ListItemInfo info, int position, int subPosition, Object... extras) {
        }

        /**
         * A switch of a channel of the row was turned.
         */
        public void onItemCheckChanged(View view, ListItemInfo info, int channel, boolean isChecked, int position) {
        }

        /**
         * A channel of the row was tapped.
         */
        public void onChannelItemClicked(View view, ListItemInfo info, int position, int channel, int action) {
        }
    }
}
