package com.bravora.modulemain.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.bravora.modulemain.pojo.SettingItemInfo;

import java.util.List;

/**
 * Works out what changed between two settings lists, so the list can animate just those rows. A
 * row is the same row when its type, title and key match; its contents are the same when its
 * texts and marks match too.
 */
public class SettingItemDiff extends DiffUtil.Callback {

    private final List<SettingItemInfo> mOldData;
    private final List<SettingItemInfo> mNewData;

    public SettingItemDiff(List<SettingItemInfo> oldData, List<SettingItemInfo> newData) {
        mOldData = oldData;
        mNewData = newData;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so the item callbacks are never asked about it.
        return mOldData == null ? 0 : mOldData.size();
    }

    @Override
    public int getNewListSize() {
        return mNewData == null ? 0 : mNewData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Title and key may be null; TextUtils.equals treats two nulls as equal.
        SettingItemInfo oldItem = mOldData.get(oldItemPosition);
        SettingItemInfo newItem = mNewData.get(newItemPosition);
        return oldItem.getItemType() == newItem.getItemType()
                && TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                && TextUtils.equals(oldItem.getKey(), newItem.getKey());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        SettingItemInfo oldItem = mOldData.get(oldItemPosition);
        SettingItemInfo newItem = mNewData.get(newItemPosition);
        // The channel is part of the contents, so a row moved to another channel is redrawn in
        // place rather than treated as a new row.
        return TextUtils.equals(oldItem.getContent(), newItem.getContent())
                && TextUtils.equals(oldItem.getDescription(), newItem.getDescription())
                && oldItem.isSuccessIcon() == newItem.isSuccessIcon()
                && oldItem.isNextIcon() == newItem.isNextIcon()
                && oldItem.isCheckBoxEnable() == newItem.isCheckBoxEnable()
                && oldItem.getChannel() == newItem.getChannel();
    }
}
