/*
 * Shows a vertical list of demo sections, each row built from two parallel lists filled by
 * ADDItem, where the icon at index i belongs to the section at index i. Every row holds its own
 * two-column grid. That grid's adapter is created once per holder and refilled on each bind with
 * the section's demos from the device list manager, capped by MAX_DEMO_COUNT. Taps on a demo or on
 * the row's more link pass through the holder, which adds the section name, and reach the single
 * listener set on this adapter.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo centre: one block per section, with the section's icon and name, its first demos two
 * to a row, and a "more" link to the whole section.
 */
public class DemoCenterRecyclerAdapter extends RecyclerView.Adapter<DemoCenterRecyclerAdapter.SectionHolder> {

    /** Demos shown in each block; "more" shows the rest. */
    private static final int MAX_DEMO_COUNT = 4;

    private final Context mContext;
    /**
     * Section names and their icons stay index-aligned: ADDItem and clearData are the only writers
     * and change both together, and getItemCount counts sections.
     */
    private final List<String> mSections = new ArrayList<>();
    private final List<String> mIcons = new ArrayList<>();
    private OnItemClickListener mListener;

    public DemoCenterRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Appends one section without notifying the adapter, so a batch of calls can be followed by a
     * single redraw.
     */
    public void ADDItem(String icon, String section) {
        mIcons.add(icon);
        mSections.add(section);
    }

    /**
     * With notify false the lists are emptied silently, so the caller can refill them and redraw
     * once.
     */
    public void clearData(boolean notify) {
        mIcons.clear();
        mSections.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_demo_center_section_layout, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        final String section = mSections.get(position);
        // Holders are recycled between sections, so the section is stored on each bind; the click
        // handlers read it at tap time and report the section now shown.
        holder.mSection = section;
        holder.mTitleTv.setText(section);
        holder.mMoreTv.setText(SrcStringManager.SRC_more);
        String icon = mIcons.get(position);
        // An empty or null icon falls back to the bundled demo centre image; otherwise Glide loads
        // the given string into the icon view.
        if (TextUtils.isEmpty(icon)) {
            holder.mIconIv.setImageResource(R.mipmap.icon_demo_center);
        } else {
            Glide.with(mContext).load(icon).into(holder.mIconIv);
        }
        // The nested adapter is reused with the row, so setting this section's demos here replaces
        // whatever an earlier section left in it.
        holder.mAdapter.setData(DeviceListManager.getDefault().getDemo().getVideoDemoBySection(section));
    }

    @Override
    public int getItemCount() {
        return mSections.size();
    }

    public class SectionHolder extends RecyclerView.ViewHolder implements DemoDeviceRecyclerAdapter.OnItemClickListener {

        @BindView(R2.id.item_section_icon_iv)
        ImageView mIconIv;
        @BindView(R2.id.item_section_title_tv)
        TextView mTitleTv;
        @BindView(R2.id.item_section_more_tv)
        TextView mMoreTv;
        @BindView(R2.id.item_section_demo_rv)
        RecyclerView mDemoRv;

        final DemoDeviceRecyclerAdapter mAdapter;
        String mSection;

        SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder builds its nested adapter once, limited to MAX_DEMO_COUNT demos. The
            // holder listens to that adapter itself, so a demo tap can be tagged with this row's
            // section.
            mAdapter = new DemoDeviceRecyclerAdapter(mContext, MAX_DEMO_COUNT);
            mAdapter.setOnItemClickListener(this);
            mDemoRv.setLayoutManager(new GridLayoutManager(mContext, 2));
            mDemoRv.setAdapter(mAdapter);
        }

        @Override
        public void onItemClick(View view, DemosInfo info, int position) {
            if (mListener != null) {
                mListener.onItemClick(view, mSection, info, position);
            }
        }

        @OnClick(R2.id.item_section_more_tv)
        void onMoreClicked(View view) {
            if (mListener != null) {
                mListener.onMoreClick(view, mSection);
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, String section, DemosInfo demosInfo, int index);

        void onMoreClick(View view, String section);
    }
}
