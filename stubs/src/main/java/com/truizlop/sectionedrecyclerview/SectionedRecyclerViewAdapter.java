// Stand-in for the SectionedRecyclerView library
// (com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter), which is not served by any
// registry: a RecyclerView adapter whose rows are, for each section, a header, the section's items
// and an optional footer. It maps each adapter position to its section and row kind, and hands
// creating and binding to the subclass's header, item and footer methods.
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** Per adapter position: its section, its index within the section's items, and its kind. */
    private int[] mSectionForPosition;
    private int[] mPositionWithinSection;
    private int[] mTypeForPosition;
    private int mCount;
    private boolean mStale = true;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mStale = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mStale = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mStale = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mStale = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mStale = true;
            }
        });
    }

    private void setupIndices() {
        if (!mStale) {
            return;
        }
        int sections = getSectionCount();
        int count = 0;
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        mCount = count;
        mSectionForPosition = new int[count];
        mPositionWithinSection = new int[count];
        mTypeForPosition = new int[count];
        int position = 0;
        for (int s = 0; s < sections; s++) {
            set(position++, s, 0, TYPE_SECTION_HEADER);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                set(position++, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                set(position++, s, 0, TYPE_SECTION_FOOTER);
            }
        }
        mStale = false;
    }

    private void set(int position, int section, int index, int type) {
        mSectionForPosition[position] = section;
        mPositionWithinSection[position] = index;
        mTypeForPosition[position] = type;
    }

    /** Headers, items and footers of all sections. */
    @Override
    public int getItemCount() {
        setupIndices();
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        setupIndices();
        return mTypeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setupIndices();
        int section = mSectionForPosition[position];
        int type = mTypeForPosition[position];
        if (type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, mPositionWithinSection[position]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
