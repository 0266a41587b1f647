/*
 * Shows a list of camera groups as RecyclerView cards, plus an item for adding a group. Each
 * GroupInfo's item type picks both the holder class and the layout. The CardViewNVR subclasses
 * differ only in how many thumbnail views they bind, from 1 to 16. handleNVRItem fills those
 * thumbnails from the group's camera list through ThumbManager and Glide and then sets the name.
 * Taps go through ButterKnife handlers on the holders, which look up the current position and
 * report the GroupInfo to the single registered OnItemClickListener. Each report carries one of
 * the four TYPE_CLICK codes. setData must supply the list before items can be bound, because
 * binding and view types read mData directly.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.pojo.GroupInfo;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "GroupRecyclerAdapter";

    /**
     * These are the values passed as the last argument of onItemClick, telling the listener which
     * part of a row was tapped. They are separate from the item view types used by the switches
     * below.
     */
    public static final int TYPE_CLICK_CONTENT = 1;
    public static final int TYPE_CLICK_DELETE = 2;
    public static final int TYPE_CLICK_EDIT = 3;
    public static final int TYPE_CLICK_PLAYBACK = 4;

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * The caller's list is stored as given. If the caller changes it later, the caller must call a
     * notify method itself, because only setData calls notifyDataSetChanged.
     */
    private List<GroupInfo> mData;

    public GroupRecyclerAdapter(Context context) {
        mContext = context;
    }

    public List<GroupInfo> getData() {
        return mData;
    }

    /**
     * Swapping the whole list redraws every row. A null list shows nothing, because getItemCount
     * returns 0.
     */
    public void setData(List<GroupInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private View getView(int layout, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(layout, viewGroup, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 5:
                viewHolder = new AddViewHolder(getView(R.layout.main_item_group_add_layout, viewGroup));
                break;
            case 0:
                viewHolder = new CardViewNVR1(getView(R.layout.main_item_group_card_nvr_1_layout, viewGroup));
                break;
            case 6:
                viewHolder = new CardViewNVR4(getView(R.layout.main_item_group_card_nvr_4_layout, viewGroup));
                break;
            case 7:
                viewHolder = new CardViewNVR6(getView(R.layout.main_item_group_card_nvr_6_layout, viewGroup));
                break;
            case 8:
                viewHolder = new CardViewNVR8(getView(R.layout.main_item_group_card_nvr_8_layout, viewGroup));
                break;
            case 9:
                viewHolder = new CardViewNVR9(getView(R.layout.main_item_group_card_nvr_9_layout, viewGroup));
                break;
            case 12:
                viewHolder = new CardViewNVR12(getView(R.layout.main_item_group_card_nvr_12_layout, viewGroup));
                break;
            case 11:
                viewHolder = new CardViewNVR16(getView(R.layout.main_item_group_card_nvr_16_layout, viewGroup));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GroupInfo groupInfo = mData.get(position);
        switch (groupInfo.getItemType()) {
            case 5:
                break;
            case 0:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 11:
                handleNVRItem((CardViewNVRHolder) viewHolder, groupInfo);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returning the item's own type lets RecyclerView reuse a holder only for rows with the same
     * thumbnail count.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /**
     * The item type is read again to find which subclass's thumbnail list to use. That list is
     * bound in the subclass, so the base holder does not see it.
     */
    private void handleNVRItem(CardViewNVRHolder viewHolder, GroupInfo groupInfo) {
        List<JAImageView> thumbIvs = null;
        switch (groupInfo.getItemType()) {
            case 0:
                thumbIvs = ((CardViewNVR1) viewHolder).itemThumbIvs;
                break;
            case 6:
                thumbIvs = ((CardViewNVR4) viewHolder).itemThumbIvs;
                break;
            case 7:
                thumbIvs = ((CardViewNVR6) viewHolder).itemThumbIvs;
                break;
            case 8:
                thumbIvs = ((CardViewNVR8) viewHolder).itemThumbIvs;
                break;
            case 9:
                thumbIvs = ((CardViewNVR9) viewHolder).itemThumbIvs;
                break;
            case 12:
                thumbIvs = ((CardViewNVR12) viewHolder).itemThumbIvs;
                break;
            case 11:
                thumbIvs = ((CardViewNVR16) viewHolder).itemThumbIvs;
                break;
        }

        List<CameraInfo> cameraInfoList = groupInfo.getCameraList();
        // The loop runs over the holder's thumbnail slots, not over the cameras. With a 4-slot
        // card and 2 cameras, slots 0 and 1 get those cameras' thumbnails and slots 2 and 3 get
        // the placeholder. With 6 cameras, only the first 4 are shown. A null camera list puts the
        // placeholder in every slot.
        for (int i = 0; i < thumbIvs.size(); i++) {
            JAImageView thumbIv = thumbIvs.get(i);
            try {
                if (cameraInfoList != null && i < cameraInfoList.size()) {
                    CameraInfo cameraInfo = cameraInfoList.get(i);
                    // Each thumbnail is looked up by the camera's connect key together with its
                    // channel. A null result means none is stored, so the slot gets the
                    // placeholder.
                    ThumbInfo thumbInfo = ThumbManager.getInstance().getThumb(cameraInfo.getConnectKey(), cameraInfo.getChannel());
                    if (thumbInfo != null) {
                        // The placeholder shows until the file loads. dontAnimate removes the
                        // fade, so a recycled slot switches straight to its new image.
                        Glide.with(mContext).load(thumbInfo.getPath())
                                .apply(new RequestOptions().dontAnimate().placeholder(R.mipmap.picture_split_screen_1)).into(thumbIv);
                    } else {
                        Glide.with(mContext).load(R.mipmap.picture_split_screen_1).apply(new RequestOptions().centerCrop()).into(thumbIv);
                    }
                } else {
                    Glide.with(mContext).load(R.mipmap.picture_split_screen_1).apply(new RequestOptions().centerCrop()).into(thumbIv);
                }
            } catch (Exception e) {

            }
        }
        // The name is set after the thumbnail loop, and exceptions inside that loop are caught per
        // slot, so it still runs even if a thumbnail fails.
        viewHolder.itemNameTv.setText(groupInfo.getName());
    }

    /**
     * The add item is an inner class, so its click handler can read the adapter's mData and
     * listener directly.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_add_iv)
        ImageView itemAddIv;
        @BindView(R.id.item_add_tv)
        TextView itemAddTv;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            // This binding fills the two fields and wires the row tap. The label text is set only
            // after the fields exist.
            ButterKnife.bind(this, itemView);
            itemAddTv.setText(SrcStringManager.SRC_device_add_group);
        }

        @OnClick(R.id.item_add_ll)
        void onAddClicked(View view) {
            // The position is read at tap time rather than stored during binding, so it stays
            // correct after rows move. A value below zero means the holder has no current adapter
            // position, and the tap is dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnItemClickListener != null) {
                // The add item also reports TYPE_CLICK_CONTENT. Only the GroupInfo passed, with
                // item type 5, tells it apart from a card tap.
                mOnItemClickListener.onItemClick(view, mData.get(position), position, TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * This base class holds the name, the card, the play icon and three function buttons shared by
     * every card size. Each card subclass adds only its own thumbnail list.
     */
    public class CardViewNVRHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R.id.item_card_view)
        CardView itemCardView;
        @BindView(R.id.item_play_iv)
        ImageView itemPlayIv;
        @BindView(R.id.item_function_1_ll)
        LinearLayout itemFunc1Ll;
        @Nullable
        @BindView(R.id.item_function_1_tv)
        TextView itemFunc1Tv;
        @BindView(R.id.item_function_2_ll)
        LinearLayout itemFunc2Ll;
        @Nullable
        @BindView(R.id.item_function_2_tv)
        TextView itemFunc2Tv;
        @BindView(R.id.item_function_3_ll)
        LinearLayout itemFunc3Ll;
        @Nullable
        @BindView(R.id.item_function_3_tv)
        TextView itemFunc3Tv;

        public CardViewNVRHolder(@NonNull View itemView) {
            super(itemView);
            // bind is called with this, so ButterKnife picks the binding for the runtime subclass.
            // That binding also fills that subclass's itemThumbIvs before the constructor
            // continues.
            ButterKnife.bind(this, itemView);

            // Layouts may leave out these labels, so each one is filled only where present.
            if (itemFunc1Tv != null) {
                itemFunc1Tv.setText(SrcStringManager.SRC_delete);
            }

            if (itemFunc2Tv != null) {
                itemFunc2Tv.setText(SrcStringManager.SRC_edit);
            }

            if (itemFunc3Tv != null) {
                itemFunc3Tv.setText(SrcStringManager.SRC_devicelis_playback);
            }
        }

        @OnClick(R.id.item_card_view)
        void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mData.get(position), position, TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R.id.item_function_1_ll)
        void onFunction1Clicked(View view) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnItemClickListener != null) {
                // The first function button maps to TYPE_CLICK_DELETE, the second to
                // TYPE_CLICK_EDIT and the third to TYPE_CLICK_PLAYBACK.
                mOnItemClickListener.onItemClick(view, mData.get(position), position, TYPE_CLICK_DELETE);
            }
        }

        @OnClick(R.id.item_function_2_ll)
        void onFunction2Clicked(View view) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mData.get(position), position, TYPE_CLICK_EDIT);
            }
        }

        @OnClick(R.id.item_function_3_ll)
        void onFunction3Clicked(View view) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mData.get(position), position, TYPE_CLICK_PLAYBACK);
            }
        }
    }

    /**
     * Each subclass binds its thumbnail ids in order, so index i in itemThumbIvs shows camera i of
     * the group. The subclasses differ only in the number of ids: 1, 4, 6, 8, 9, 12 or 16.
     */
    public class CardViewNVR1 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR1(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR4 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR4(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR6 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4, R.id.item_channel_thumb_iv_5, R.id.item_channel_thumb_iv_6})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR6(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR8 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4, R.id.item_channel_thumb_iv_5, R.id.item_channel_thumb_iv_6, R.id.item_channel_thumb_iv_7, R.id.item_channel_thumb_iv_8})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR8(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR9 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4, R.id.item_channel_thumb_iv_5, R.id.item_channel_thumb_iv_6, R.id.item_channel_thumb_iv_7, R.id.item_channel_thumb_iv_8, R.id.item_channel_thumb_iv_9})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR9(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR12 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4, R.id.item_channel_thumb_iv_5, R.id.item_channel_thumb_iv_6, R.id.item_channel_thumb_iv_7, R.id.item_channel_thumb_iv_8, R.id.item_channel_thumb_iv_9, R.id.item_channel_thumb_iv_10, R.id.item_channel_thumb_iv_11, R.id.item_channel_thumb_iv_12})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR12(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CardViewNVR16 extends CardViewNVRHolder {
        @BindViews({R.id.item_channel_thumb_iv_1, R.id.item_channel_thumb_iv_2, R.id.item_channel_thumb_iv_3, R.id.item_channel_thumb_iv_4, R.id.item_channel_thumb_iv_5, R.id.item_channel_thumb_iv_6, R.id.item_channel_thumb_iv_7, R.id.item_channel_thumb_iv_8, R.id.item_channel_thumb_iv_9, R.id.item_channel_thumb_iv_10, R.id.item_channel_thumb_iv_11, R.id.item_channel_thumb_iv_12, R.id.item_channel_thumb_iv_13, R.id.item_channel_thumb_iv_14, R.id.item_channel_thumb_iv_15, R.id.item_channel_thumb_iv_16})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR16(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener receives every tap on both holder kinds. The type argument is one of the
     * TYPE_CLICK constants, and the position is the one read at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, GroupInfo groupInfo, int position, int type);
    }
}
