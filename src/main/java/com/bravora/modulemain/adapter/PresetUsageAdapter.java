/*
 * Shows a list of usage lines, each a text with an optional dot in front of it. Callers build the
 * list with addItem and clearData; neither notifies the RecyclerView, so a notify call is needed
 * afterwards. onBindViewHolder then copies each entry's visibility flag and text into the one
 * holder type.
 */
package com.bravora.modulemain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.PresetUsageItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PresetUsageAdapter extends RecyclerView.Adapter {

    private List<PresetUsageItemInfo> mPresetUsageList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PresetUsageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_preset_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The check skips any other holder type, although onCreateViewHolder creates only this
        // one.
        if (holder instanceof PresetUsageItemHolder) {
            PresetUsageItemHolder presetUsageItemHolder = (PresetUsageItemHolder) holder;
            PresetUsageItemInfo presetUsageItemInfo = mPresetUsageList.get(position);
            // A hidden dot is set to INVISIBLE rather than GONE, so it keeps its space and the
            // texts line up whether or not the dot shows.
            if (presetUsageItemInfo.isVisible()) {
                presetUsageItemHolder.mUsageIv.setVisibility(View.VISIBLE);
                presetUsageItemHolder.mUsageIv.setImageResource(R.drawable.main_shape_usage_dot);
            } else {
                presetUsageItemHolder.mUsageIv.setVisibility(View.INVISIBLE);
            }

            presetUsageItemHolder.mUsageTv.setText(presetUsageItemInfo.getItemText());
        }
    }

    @Override
    public int getItemCount() {
        return mPresetUsageList.size();
    }

    /**
     * Wraps the flag and the text in a new entry appended at the end, without notifying the
     * RecyclerView.
     */
    public void addItem(boolean isVisible, String text) {
        PresetUsageItemInfo presetUsageItemInfo = new PresetUsageItemInfo();
        presetUsageItemInfo.setVisible(isVisible);
        presetUsageItemInfo.setItemText(text);

        mPresetUsageList.add(presetUsageItemInfo);
    }

    public void clearData() {
        mPresetUsageList.clear();
    }

    class PresetUsageItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.preset_usage_iv)
        ImageView mUsageIv;
        @BindView(R2.id.preset_usage_tv)
        TextView mUsageTv;

        PresetUsageItemHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
