/*
 * Lists privacy settings as rows, each showing a title, value, icon and an open or closed status
 * taken from a PrivacySettingItemInfo. Callers fill the list with addClickableItem and find an
 * item by its title to change its checked state. They then call refreshClickableItem so that only
 * that row's status is redrawn, through a payload bind. The layout direction is read once at
 * construction; in right-to-left layouts each row's arrow is rotated. A tap hands the listener the
 * row's item object itself.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrivacySettingRecycleAdapter extends  RecyclerView.Adapter {
    private List<PrivacySettingItemInfo> mItemInfoList;
    private Context context;
    private onItemClickListener mOnItemClickListener;
    /**
     * Read once from the default locale, so a locale change after construction does not flip the
     * arrows of new rows.
     */
    private final int mDirection;

    public PrivacySettingRecycleAdapter(Context context) {
        this.context = context;
        mItemInfoList = new ArrayList<>();
        //设备方向
        mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View privacySettingItemView = LayoutInflater.from(this.context).inflate(R.layout.person_item_pricacy_setting, viewGroup, false);
        return new SettingClickableHolder(privacySettingItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivacySettingItemInfo itemInfo = mItemInfoList.get(position);
        SettingClickableHolder clickableHolder = (SettingClickableHolder) holder;
        clickableHolder.mTitleTv.setText(itemInfo.getTitle());
        // isCheck picks the open or close string, and the line below picks color src_text_c2 or
        // src_text_c18 the same way.
        clickableHolder.mStatusTv.setText(context.getResources().getString(itemInfo.isCheck() ? SrcStringManager.SRC_play_open : SrcStringManager.SRC_play_close));
        clickableHolder.mStatusTv.setTextColor(context.getResources().getColor(itemInfo.isCheck() ? R.color.src_text_c2 : R.color.src_text_c18));
        clickableHolder.mValueTv.setText(itemInfo.getValue());
        clickableHolder.mIconIv.setImageResource(itemInfo.getIconId());
        // The last row hides its divider so no line shows below the final item.
        if (position == mItemInfoList.size()-1){
            clickableHolder.mLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty payload list means a full rebind. Any payload, such as the true passed by
     * refreshClickableItem, updates only the status text and color and leaves the title, value and
     * icon as they were.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            SettingClickableHolder clickableHolder = (SettingClickableHolder) holder;
            PrivacySettingItemInfo itemInfo = mItemInfoList.get(position);
            clickableHolder.mStatusTv.setText(context.getResources().getString(itemInfo.isCheck() ? SrcStringManager.SRC_play_open : SrcStringManager.SRC_play_close));
            clickableHolder.mStatusTv.setTextColor(context.getResources().getColor(itemInfo.isCheck() ? R.color.src_text_c2 : R.color.src_text_c18));
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfoList.size();
    }

    /**
     * Appends without notifying, so rows added after the list is on screen show only after a
     * notify call.
     */
    public void addClickableItem(String title,String value,int iconId, boolean isOpen) {
        PrivacySettingItemInfo itemInfo = new PrivacySettingItemInfo();
        itemInfo.setIconId(iconId);
        itemInfo.setTitle(title);
        itemInfo.setValue(value);
        itemInfo.setCheck(isOpen);
        mItemInfoList.add(itemInfo);
    }
    /**
     * Returns the first item whose title equals the argument, or null if none does. The returned
     * object is the live one, so changing it and then calling refreshClickableItem updates the
     * row.
     */
    public PrivacySettingItemInfo getItemByTitle(String title) {
        for (int i = 0; i < mItemInfoList.size(); i++) {
            if (mItemInfoList.get(i).getTitle().equals(title)) {
                return mItemInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Only the first row with a matching title is refreshed; if no title matches, nothing happens.
     */
    public void refreshClickableItem(String title) {
        for (int i = 0; i < mItemInfoList.size(); i++) {
            if (mItemInfoList.get(i).getTitle().equals(title)) {
                notifyItemChanged(i,true);
                return;
            }
        }
    }

    public class SettingClickableHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.privacy_setting_item_status_tv)
        TextView mStatusTv;

        @BindView(R.id.privacy_setting_item_title_tv)
        TextView mTitleTv;

        @BindView(R.id.privacy_setting_item_value_tv)
        TextView mValueTv;

        @BindView(R.id.item_icon_iv)
        ImageView mIconIv;

        @BindView(R.id.divder_line)
        View mLine;


        public SettingClickableHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In right-to-left layouts the arrow is turned 180 degrees so it points toward the
            // leading edge.
            if (mDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
                itemView.findViewById(R.id.setting_item_arrow_iv).setRotation(180);
            }
        }

        @OnClick(R.id.privacy_setting_item_ll)
        void onClickItem(View view) {
            int adapterPosition = getAdapterPosition();
            // Skips taps when the position is NO_POSITION (-1) or lies past the end of the list,
            // for example while a row is being removed.
            if (adapterPosition >= 0 && adapterPosition < mItemInfoList.size()) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, mItemInfoList.get(adapterPosition));
                }
            }
        }
    }



    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the backing item rather than an index, so the listener can change its state
     * directly.
     */
    public interface onItemClickListener {
        void onItemClick(View view, PrivacySettingItemInfo itemInfo);
    }


    /**
     * The title is stored in the field named text; getTitle and setTitle read and write it.
     */
    public static class PrivacySettingItemInfo{
        private String text;
        private String value;
        private boolean isCheck;
        private int iconId;
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }


        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public String getTitle() {
            return text;
        }

        public void setTitle(String title) {
            this.text = title;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

}
