/*
 * Shows device groups as cards in a list, with one card layout per thumbnail count, plus an
 * add-group entry. onCreateViewHolder maps a view type to a holder subclass. Every card holder
 * extends the abstract CardViewNVRHolder, which binds its views, labels the delete, edit and
 * playback rows, and in handleItem fills the name and each thumbnail slot from the group's
 * cameras. The subclasses differ only in how many thumbnail views they expose through
 * getThumbIvList. A tap reads the item from the adapter's mData at the holder's current position
 * and passes it to mOnItemChangedListener with one of the TYPE_CLICK codes.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * <p>
 * 分组列表适配器
 * </p>
 *
 * @file GroupRecyclerAdapterV2.java
 */
public class GroupRecyclerAdapterV2 extends DeviceBaseRecyclerAdapter {
    /**
     * Codes passed as the last argument of onItemClicked so one listener can tell which part of a
     * row was tapped; the add entry reuses TYPE_CLICK_CONTENT.
     */
    public static final int TYPE_CLICK_CONTENT = 1;
    public static final int TYPE_CLICK_DELETE = 2;
    public static final int TYPE_CLICK_EDIT = 3;
    public static final int TYPE_CLICK_PLAYBACK = 4;

    public GroupRecyclerAdapterV2(Context context) {
        super(context);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map to card sizes, but not in numeric order: 0, 1, 2, 3 and 4 give 1, 4, 6, 8
        // and 9 thumbnails, 7 gives 12, 6 gives 16, and 9 gives the add entry. Any other value,
        // such as 5 or 8, returns null.
        if (viewType == 0){
            return new CardViewNVR1(getView(R.layout.main_item_group_card_nvr_1_layout, parent));
        }else if (viewType == 1){
            return new CardViewNVR4(getView(R.layout.main_item_group_card_nvr_4_layout, parent));
        }else if (viewType == 2){
            return new CardViewNVR6(getView(R.layout.main_item_group_card_nvr_6_layout, parent));
        }else if (viewType == 3){
            return new CardViewNVR8(getView(R.layout.main_item_group_card_nvr_8_layout, parent));
        }else if (viewType == 4){
            return new CardViewNVR9(getView(R.layout.main_item_group_card_nvr_9_layout, parent));
        }else if (viewType == 7){
            return new CardViewNVR12(getView(R.layout.main_item_group_card_nvr_12_layout, parent));
        }else if (viewType == 6){
            return new CardViewNVR16(getView(R.layout.main_item_group_card_nvr_16_layout, parent));
        }else if (viewType == 9){
            return new AddViewHolder(getView(R.layout.main_item_group_add_layout, parent));
        }
        return null;
    }

    /**
     * Shared base for all group cards; a subclass supplies only its list of thumbnail views, and
     * handleItem fills as many slots as that list holds.
     */
    public abstract class CardViewNVRHolder extends CommonViewHolder{
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_card_view)
        CardView itemCardView;
        @BindView(R2.id.item_play_iv)
        ImageView itemPlayIv;
        @BindView(R2.id.item_function_1_ll)
        LinearLayout itemFunc1Ll;
        /**
         * Optional: when the inflated layout lacks this label, the field stays null instead of
         * failing the bind.
         */
        @BindView(R2.id.item_function_1_tv)
        @Nullable
        TextView itemFunc1Tv;

        @BindView(R2.id.item_function_2_ll)
        LinearLayout itemFunc2Ll;
        @BindView(R2.id.item_function_2_tv)
        @Nullable
        TextView itemFunc2Tv;

        @BindView(R2.id.item_function_3_ll)
        LinearLayout itemFunc3Ll;
        @BindView(R2.id.item_function_3_tv)
        @Nullable
        TextView itemFunc3Tv;

        public CardViewNVRHolder(View itemView) {
            super(itemView);
            // ButterKnife binds by the holder's runtime class, so the subclass's thumbnail list is
            // bound here as well. The labels are set after this call because the fields are null
            // before it.
            ButterKnife.bind(this, itemView);

            // Each label is set only when its view exists in this layout; the row itself is still
            // a required view and stays clickable.
            if (itemFunc1Tv != null){
                itemFunc1Tv.setText(SrcStringManager.SRC_delete);
            }

            if (itemFunc2Tv != null){
                itemFunc2Tv.setText(SrcStringManager.SRC_edit);
            }

            if (itemFunc3Tv != null){
                itemFunc3Tv.setText(SrcStringManager.SRC_devicelis_playback);
            }
        }

        @OnClick(R2.id.item_card_view)
        void onItemClicked(View view) {
            // getAdapterPosition is negative (RecyclerView.NO_POSITION) when the holder has no
            // current position, for example while its item is being removed. Returning early keeps
            // mData.get from being called with -1.
            int position = this.getAdapterPosition();
            if (position < 0) {
                return;
            }

            // The listener may be unset, and the tap is then ignored. The position is read at tap
            // time, so the item reported matches the adapter's current order even after moves
            // since binding.
            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view,
                        mData.get(position), position, TYPE_CLICK_CONTENT);
            }
        }

        /**
         * Function row 1 carries the delete label set in the constructor and reports
         * TYPE_CLICK_DELETE.
         */
        @OnClick(R2.id.item_function_1_ll)
        void onFunction1Clicked(View view) {
            int position = this.getAdapterPosition();
            if (position < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view,
                        mData.get(position), position, TYPE_CLICK_DELETE);
            }
        }

        /**
         * Function row 2 carries the edit label and reports TYPE_CLICK_EDIT, behind the same
         * position guard.
         */
        @OnClick(R2.id.item_function_2_ll)
        void onFunction2Clicked(View view) {
            int position = this.getAdapterPosition();
            if (position < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view,
                        mData.get(position), position, TYPE_CLICK_EDIT);
            }
        }

        /**
         * Function row 3 carries the playback label and reports TYPE_CLICK_PLAYBACK.
         */
        @OnClick(R2.id.item_function_3_ll)
        void onFunction3Clicked(View view) {
            int position = this.getAdapterPosition();
            if (position < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view,
                        mData.get(position), position, TYPE_CLICK_PLAYBACK);
            }
        }

        @Override
        protected void handleItem(ListItemInfo itemInfo, int position) {
            super.handleItem(itemInfo, position);
            // Items reaching a card holder must be DeviceWrapper instances; any other ListItemInfo
            // fails this cast with a ClassCastException.
            DeviceWrapper deviceWrapper = (DeviceWrapper) itemInfo;
            DeviceGroupInfo deviceGroupInfo = deviceWrapper.getGroupInfo();
            itemNameTv.setText(deviceGroupInfo.getName());
            List<JAImageView> jaImageViews = getThumbIvList();
            // Slots are filled by index against the group's camera count. Example: a 4-slot card
            // for a group with camera_count 2 looks up cameras 0 and 1 and shows the default
            // thumbnail in slots 2 and 3. With camera_count 6, only cameras 0 to 3 are shown.
            for (int index = 0; index < jaImageViews.size(); index++){
                JAImageView jaImageView = jaImageViews.get(index);
                // Slots beyond the group's cameras get the wrapper's default thumbnail resource,
                // cropped to fill the view.
                if (index >= deviceGroupInfo.getCamera_count()){
                    Glide.with(mContext).load(deviceWrapper.getDefaultThumbId())
                            .apply(new RequestOptions().centerCrop()).into(jaImageView);
                }else {
                    // A null camera at this index leaves thumbInfo null, so that slot also gets
                    // the default image.
                    MonitorCamera monitorCamera = deviceWrapper.getDevice().getCamera(index);
                    ThumbInfo thumbInfo = null;
                    if (monitorCamera != null) {
                        // Cached thumbnails are keyed by the camera's connect key and channel.
                        thumbInfo = ThumbManager.getInstance()
                                .getThumb(monitorCamera.getConnectKey(), monitorCamera.getChannel());
                    }
                    if (thumbInfo != null) {
                        // A stored snapshot is loaded from its path without the fade animation,
                        // and the default thumbnail shows until the snapshot arrives.
                        Glide.with(mContext).load(thumbInfo.getPath())
                                .apply(new RequestOptions().dontAnimate()
                                        .placeholder(deviceWrapper.getDefaultThumbId())).into(jaImageView);
                    } else {
                        Glide.with(mContext).load(deviceWrapper.getDefaultThumbId())
                                .apply(new RequestOptions().centerCrop()).into(jaImageView);
                    }
                }
            }
        }

        /**
         * Returns the thumbnail views bound by the subclass, in slot order; its size sets how many
         * slots handleItem fills.
         */
        protected abstract List<JAImageView> getThumbIvList();

    }

    /**
     * One-thumbnail card for view type 0; its list is bound by the ButterKnife call in the base
     * constructor.
     */
    public class CardViewNVR1 extends CardViewNVRHolder{
        @BindViews({R2.id.item_thumb_iv_1})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR1(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR4 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR4(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR6 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4,
                R2.id.item_thumb_iv_5, R2.id.item_thumb_iv_6})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR6(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR8 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4,
                R2.id.item_thumb_iv_5, R2.id.item_thumb_iv_6,
                R2.id.item_thumb_iv_7, R2.id.item_thumb_iv_8})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR8(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR9 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4,
                R2.id.item_thumb_iv_5, R2.id.item_thumb_iv_6,
                R2.id.item_thumb_iv_7, R2.id.item_thumb_iv_8,
                R2.id.item_thumb_iv_9})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR9(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR12 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4,
                R2.id.item_thumb_iv_5, R2.id.item_thumb_iv_6,
                R2.id.item_thumb_iv_7, R2.id.item_thumb_iv_8,
                R2.id.item_thumb_iv_9, R2.id.item_thumb_iv_10,
                R2.id.item_thumb_iv_11, R2.id.item_thumb_iv_12})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR12(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    /**
     * Sixteen-thumbnail card for view type 6, the largest; the slot ids run from 1 to 16 in list
     * order.
     */
    public class CardViewNVR16 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_iv_1, R2.id.item_thumb_iv_2,
                R2.id.item_thumb_iv_3, R2.id.item_thumb_iv_4,
                R2.id.item_thumb_iv_5, R2.id.item_thumb_iv_6,
                R2.id.item_thumb_iv_7, R2.id.item_thumb_iv_8,
                R2.id.item_thumb_iv_9, R2.id.item_thumb_iv_10,
                R2.id.item_thumb_iv_11, R2.id.item_thumb_iv_12,
                R2.id.item_thumb_iv_13, R2.id.item_thumb_iv_14,
                R2.id.item_thumb_iv_15, R2.id.item_thumb_iv_16})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR16(View itemView) {
            super(itemView);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    /**
     * Add-group entry for view type 9; it shows no device data, only labels itself and forwards
     * taps.
     */
    public class AddViewHolder extends CommonViewHolder {
        @BindView(R2.id.item_add_tv)
        TextView itemAddTv;
        @BindView(R2.id.bottom_LL)
        LinearLayout mBottom_ll;
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;

        public AddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The label is set once here because the entry's text does not depend on the bound
            // item.
            itemAddTv.setText(SrcStringManager.SRC_device_add_group);
        }

        @OnClick(R2.id.item_add_ll)
        void onAddClicked(View view) {
            // Same position guard as the card taps. The add entry also reports TYPE_CLICK_CONTENT,
            // so only the item passed along separates it from a card tap.
            int position = this.getAdapterPosition();
            if (position < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view,
                        mData.get(position), position, TYPE_CLICK_CONTENT);
            }
        }

        @Override
        protected void handleItem(ListItemInfo itemInfo, int position) {
            // Only the base handling runs; nothing in this row changes with the item.
            super.handleItem(itemInfo, position);
        }
    }


}
