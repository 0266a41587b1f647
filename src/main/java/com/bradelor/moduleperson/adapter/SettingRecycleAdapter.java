/*
 * Shows a settings screen as a RecyclerView list built from SettingItemInfo rows, where each row's
 * infoType picks both its view type and its binding: 0 is a tappable row with a value and an
 * arrow, 1 is a switch, and 2 is a switch with a description. Callers fill the list with the add
 * methods, which do not notify the adapter, so callers must notify it themselves.
 * refreshClickableItem updates one value through a payload that the three-argument
 * onBindViewHolder applies without a full rebind. Taps on clickable rows and switch changes both
 * reach the single onItemClickListener with the row's SettingItemInfo.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingRecycleAdapter extends RecyclerView.Adapter {

    private Context context;
    private SettingRecycleAdapter.onItemClickListener mOnItemClickListener;
    private List<SettingItemInfo> mItemInfoList;
    /**
     * Read only by setMarginParams for the row titled with SRC_person_wechat_push. A value of 0
     * gives that row a 10dp top margin, 1 gives it 10dp top and bottom margins, and any other
     * value leaves both margins at zero.
     */
    private int status;

    /**
     * These are the values of SettingItemInfo.infoType. SKIP rows bind to SettingClickableHolder,
     * both SWITCH types bind to SettingUnClickableHolder, and only SWITCH2 also shows the
     * description text.
     */
    public static final int SETTING_TYPE_SKIP = 0;
    public static final int SETTING_TYPE_SWITCH = 1;
    public static final int SETTING_TYPE_SWITCH2 = 2;

    /**
     * Holds the layout direction of the default locale, read once at construction. Clickable
     * holders use it to turn the arrow around in right-to-left layouts.
     */
    private final int mDirection;

    public SettingRecycleAdapter(Context context) {
        this.context = context;
        mItemInfoList = new ArrayList<>();
        mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the switch layout, so types 1 and 2 share one layout and
        // differ only in what onBindViewHolder shows.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.person_item_setting_clickable, parent, false);
            return new SettingClickableHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.person_item_setting_unclickable, parent, false);
            return new SettingUnClickableHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemInfo itemInfo = mItemInfoList.get(position);
        if (itemInfo.getInfoType() == 0) {
            SettingClickableHolder clickableHolder = (SettingClickableHolder) holder;
            // Layout params are set on every bind because holders are recycled. Without this, a
            // row that reuses a holder from a specially spaced row would keep that row's margins.
            setMarginParams(itemInfo, clickableHolder);
            clickableHolder.mTitleTv.setText(itemInfo.getTitle());
            clickableHolder.mValueTv.setText(itemInfo.getValue());
            clickableHolder.mNextFl.setVisibility(View.VISIBLE);
        } else if (itemInfo.getInfoType() == 1) {
            SettingUnClickableHolder clickableHolder = (SettingUnClickableHolder) holder;
            clickableHolder.mTitleTv.setText(itemInfo.getTitle());
            // The switch is set only when its state differs from the stored one, so binding an
            // unchanged row makes no setChecked call on the SwitchButton.
            if (itemInfo.isCheck != clickableHolder.mSettingCb.isChecked()) {
                clickableHolder.mSettingCb.setChecked(itemInfo.isCheck());
            }
            clickableHolder.mCheckBoxFl.setVisibility(View.VISIBLE);
            // Type 1 hides the description. Otherwise a recycled holder that last showed a type 2
            // row would keep that row's text visible.
            clickableHolder.mDescripTv.setVisibility(View.GONE);
        } else if (itemInfo.getInfoType() == 2) {
            SettingUnClickableHolder clickableHolder = (SettingUnClickableHolder) holder;
            setMarginParams(itemInfo, clickableHolder);
            clickableHolder.mTitleTv.setText(itemInfo.getTitle());
            clickableHolder.mDescripTv.setText(itemInfo.getDec());
            if (itemInfo.isCheck != clickableHolder.mSettingCb.isChecked()) {
                clickableHolder.mSettingCb.setChecked(itemInfo.isCheck());
            }
            clickableHolder.mCheckBoxFl.setVisibility(View.VISIBLE);
            clickableHolder.mDescripTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses row params by comparing the title with localized strings. Every branch builds a
     * full-width, 50dp-high row, and only the margins differ. For example, with status 1 and
     * dip2px turning 10dp into 30px, the push row gets 30px above and 30px below.
     */
    private void setMarginParams(SettingItemInfo itemInfo,RecyclerView.ViewHolder holder){
        if(itemInfo.getTitle().equals(context.getResources().getString(SrcStringManager.SRC_person_wechat_push))){
            SettingUnClickableHolder clickableHolder = (SettingUnClickableHolder) holder;
            LinearLayout.LayoutParams mRecycleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dip2px(context, 50));
            if(status == 0){
                mRecycleParams.setMargins(0, (int) DisplayUtil.dip2px(context, 10),0, 0);
            } else if(status == 1){
                mRecycleParams.setMargins(0, (int) DisplayUtil.dip2px(context, 10),0, (int) DisplayUtil.dip2px(context, 10));
            }
            clickableHolder.mSettingItem.setLayoutParams(mRecycleParams);
        }else {
            // The account row gets a 10dp bottom margin, applied to mSettingItem as for the push
            // row. Every other title resets the params of itemView itself.
            if(itemInfo.getTitle().equals(context.getResources().getString(SrcStringManager.SRC_person_wechat_account))){
                SettingClickableHolder clickableHolder = (SettingClickableHolder)holder;
                LinearLayout.LayoutParams mRecycleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dip2px(context, 50));
                mRecycleParams.setMargins(0, 0,0, (int) DisplayUtil.dip2px(context, 10));
                clickableHolder.mSettingItem.setLayoutParams(mRecycleParams);
            }else {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dip2px(context, 50));
                itemParams.setMargins(0, 0,0, 0);
                holder.itemView.setLayoutParams(itemParams);
            }

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        // An empty payload list means a full bind. Otherwise the first payload is taken as the new
        // value text, as sent by refreshClickableItem through notifyItemChanged, and any further
        // payloads are not read.
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            SettingClickableHolder clickableHolder = (SettingClickableHolder) holder;
            clickableHolder.mValueTv.setText((String) list.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's infoType doubles as its view type, which is how onCreateViewHolder knows which
        // layout to inflate.
        return mItemInfoList.get(position).getInfoType();
    }

    public void addClickableItem(int titleId) {
        addClickableItem(context.getResources().getString(titleId));
    }

    public void addClickableItem(String title) {
        // Defaults the value to an empty string, so the value text starts blank.
        addClickableItem(title, "");
    }

    public void addClickableItem(String title, String value) {
        SettingItemInfo settingItemInfo = new SettingItemInfo();
        settingItemInfo.setInfoType(0);
        settingItemInfo.setTitle(title);
        settingItemInfo.setValue(value);
        mItemInfoList.add(settingItemInfo);
    }

    public void addClickableItem(String title, String value, int position) {
        SettingItemInfo settingItemInfo = new SettingItemInfo();
        settingItemInfo.setInfoType(0);
        settingItemInfo.setTitle(title);
        settingItemInfo.setValue(value);// 将类型为0，即跳转类的项添加到集合中
        // List.add with an index throws IndexOutOfBoundsException when position is negative or
        // greater than the list size. Unlike addUnClickableItem, this method has no fallback to
        // appending.
        mItemInfoList.add(position, settingItemInfo);
    }

    /**
     * Only the preview-mode and clean-cache rows can be refreshed; other titles are ignored. Only
     * the first row with the title is updated, and the stored item's value is updated too, so a
     * full rebind shows the new value.
     */
    public void refreshClickableItem(String title, String value) {
        if (title.equals(context.getResources().getString(SrcStringManager.SRC_person_setting_previreMode))) {
            for (int i = 0; i < mItemInfoList.size(); i++) {
                if (mItemInfoList.get(i).getTitle().equals(title)) {
                    mItemInfoList.get(i).setValue(value);
                    // Passing value as the payload sends it to the three-argument
                    // onBindViewHolder, which rewrites only the value text.
                    notifyItemChanged(i, value);
                    break;
                }
            }
        } else if (title.equals(context.getResources().getString(SrcStringManager.SRC_person_set_clean_cache))) {
            for (int i = 0; i < mItemInfoList.size(); i++) {
                if (mItemInfoList.get(i).getTitle().equals(title)) {
                    mItemInfoList.get(i).setValue(value);
                    notifyItemChanged(i, value);
                    break;
                }
            }
        }
    }

    /**
     * Returns the index of the first row with this title, or -1 for a null or empty title or for
     * no match. For example, after adding titles A and B, findItemPosition(B) returns 1.
     */
    public int findItemPosition(String title) {
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < mItemInfoList.size(); i++) {
                if (mItemInfoList.get(i).getTitle().equals(title)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void addUnClickableItem(int titleId,boolean isCheck){
        addUnClickableItem(context.getResources().getString(titleId),isCheck);
    }

    public SettingItemInfo addUnClickableItem(String title,boolean isCheck){
        // Uses position -1 so the row is appended, and SETTING_TYPE_SWITCH so no description is
        // shown.
        return addUnClickableItem(title,null,isCheck,-1,SETTING_TYPE_SWITCH);
    }

    public SettingItemInfo addUnClickableItem(String title,String dec,boolean isCheck,int type){
        return addUnClickableItem(title,dec,isCheck,-1,type);
    }

    public SettingItemInfo addUnClickableItem(String title,String dec,boolean isCheck,int position,int type){
        SettingItemInfo settingItemInfo = new SettingItemInfo();
        settingItemInfo.setInfoType(type);
        settingItemInfo.setTitle(title);
        // A null description leaves dec unset, so it stays null.
        if(dec != null){
            settingItemInfo.setDec(dec);
        }
        settingItemInfo.setCheck(isCheck);

        // A position outside 0 to size-1 appends instead of inserting. With three rows, position 3
        // or -1 both add at the end, while position 1 inserts before the current second row.
        if (position < 0 || position >= mItemInfoList.size()){
            mItemInfoList.add(settingItemInfo);
        }else {
            mItemInfoList.add(position, settingItemInfo);
        }
        return settingItemInfo;
    }

    public void removeItem(String title){
        for (int i = 0; i < mItemInfoList.size(); i++) {
            if(mItemInfoList.get(i).getTitle().equals(title)){
                // Removes only the first matching row, and does not notify the adapter.
                mItemInfoList.remove(i);
                break;
            }
        }
    }

    public void clearItemList() {
        mItemInfoList.clear();
        // Unlike the add and remove methods, clearing notifies the adapter at once.
        this.notifyDataSetChanged();
    }

    public class SettingClickableHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.setting_item_title_tv)
        TextView mTitleTv;
        @BindView(R2.id.setting_item_img_fl)
        FrameLayout mNextFl;
        @BindView(R2.id.setting_item_value_tv)
        TextView mValueTv;
        @BindView(R2.id.setting_item_ll)
        LinearLayout mSettingItem;

        public SettingClickableHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Rotating by 180 degrees turns the arrow to point the other way in right-to-left
            // layouts.
            if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                view.findViewById(R.id.setting_item_arrow_iv).setRotation(180f);
            }
        }

        @OnClick(R2.id.setting_item_ll)
        void onClickItem(View view) {
            // getAdapterPosition can return -1 (NO_POSITION) while the adapter is being updated,
            // so the range check skips clicks that cannot be matched to a row.
            int position = getAdapterPosition();
            if (position >= 0 && position < mItemInfoList.size()) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, mItemInfoList.get(position));
                }
            }


        }

    }

    public class SettingUnClickableHolder extends RecyclerView.ViewHolder implements SwitchButton.OnCheckedChangeListener {

        @BindView(R2.id.setting_item_title_tv)
        TextView mTitleTv;
        @BindView(R2.id.setting_item_cb_fl)
        FrameLayout mCheckBoxFl;
        @BindView(R2.id.setting_item_checkbox)
        SwitchButton mSettingCb;
        @BindView(R2.id.setting_item_ll)
        LinearLayout mSettingItem;
        @BindView(R2.id.setting_item_des_tv)
        TextView mDescripTv;

        public SettingUnClickableHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The holder listens to its own switch for as long as it exists, including after it is
            // recycled for another row.
            mSettingCb.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            int position = getAdapterPosition();
            if (position >= 0 && position < mItemInfoList.size()){
                SettingItemInfo itemInfo = mItemInfoList.get(position);
                // The new state is written to the row's SettingItemInfo before the listener runs.
                // A later rebind then shows the switch as the user left it, and the listener reads
                // the new isCheck value.
                itemInfo.setCheck(isChecked);
                if(mOnItemClickListener != null){
                    // Switch changes reach the same listener as clicks on tappable rows, with the
                    // SwitchButton passed as the view.
                    mOnItemClickListener.onItemClick(view,itemInfo);
                }

            }
        }


    }



    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View v, SettingItemInfo item);
    }

    public static class SettingItemInfo {
        private String value;// 没有什么逻辑的字符串
        private int textId;
        private String text;
        private int infoType;
        private String dec;
        private boolean isCheck;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getTitleId() {
            return textId;
        }

        public void setTitleId(int textId) {
            this.textId = textId;
        }

        public String getTitle() {
            return text;
        }

        public void setTitle(String text) {
            this.text = text;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String des) {
            this.dec = des;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * Takes effect only the next time the push row is bound, since no notify is sent here.
     */
    public void setShowStatus(int status){
        this.status = status;
    }

}
