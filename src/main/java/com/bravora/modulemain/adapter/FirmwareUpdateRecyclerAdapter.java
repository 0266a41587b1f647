/*
 * Backs a RecyclerView of firmware-upgrade rows mixed with plain divider rows. Callers build
 * ItemInfo records with addItem or addItemTipLine, hand them to setData, and later read the live
 * list back through getData and isAllUnChoose. getItemViewType sends divider rows to a tip layout
 * and the rest to MyItemViewHolder, and onBindViewHolder styles each regular row from its
 * ItemState, progress and choose flags. Taps on a row's choose icon rewrite the choose flags
 * across the whole list and redraw every row, so row 0 and the rows after it act as mutually
 * exclusive choices.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/** 固件升级项列表adapter */
public class FirmwareUpdateRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The adapter's own list of rows; setData replaces its contents and every method indexes into
     * it by adapter position.
     */
    private List<ItemInfo> mData;
    /**
     * One rotation object shared by the loading icon of every Updating row.
     */
    private Animation mAnimation;


    public FirmwareUpdateRecyclerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        // A linear, endlessly repeating turn about the icon's centre, one pass every 5000 ms.
        mAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Plain data record for one row; the adapter holds items by reference, so setters called on an
     * item obtained from getData show up on the next bind or notify call.
     */
    public static class ItemInfo {
        /**
         * Each state selects one case in onBindViewHolder, which decides the title colour and
         * which of the choose icon, content text, progress bar and spinner are shown.
         */
        public enum ItemState {
            /** 正常状态 */
            Normal,
            /** 不可使用 */
            UnEnable,
            /** 可关闭选择器 */
            EnableDismissChoose,
            /** 升级中 */
            Updating,
            /** 准备升级(已选中，并待升级状态) */
            Ready,
            /** 已完成 */
            Complete
        }

        private String title;
        private String content;

        /** 描述 */
        private String description;

        /** 选择器是否选中状态 */
        private boolean isChoose;

        /** 是否强制关闭选择框 */
        private boolean isDismissChooseItem;

        /** 是否为分割字段项 */
        private boolean isNullLine;

        /** 文本是否消失状态 */
        private boolean isContentDisMiss;

        /** 是否启用padding */
        private boolean enablePadding;
        /**
         * Left null by addItemTipLine, which works because divider rows return before the switch
         * in onBindViewHolder; a non-divider row with a null state makes that switch throw
         * NullPointerException.
         */
        private ItemState itemState;
        /**
         * Passed straight to the progress bar while the row is Updating; the other states do not
         * read it.
         */
        private int progress;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public boolean isDismissChooseItem() {
            return isDismissChooseItem;
        }

        public void setDismissChooseItem(boolean dismissChooseItem) {
            isDismissChooseItem = dismissChooseItem;
        }

        public ItemState getItemState() {
            return itemState;
        }

        public void setItemState(ItemState itemState) {
            this.itemState = itemState;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isEnablePadding() {
            return enablePadding;
        }

        public void setEnablePadding(boolean enablePadding) {
            this.enablePadding = enablePadding;
        }

        public boolean isNullLine() {
            return isNullLine;
        }

        public void setNullLine(boolean nullLine) {
            isNullLine = nullLine;
        }

        public boolean isContentDisMiss() {
            return isContentDisMiss;
        }

        public void setContentDisMiss(boolean contentDisMiss) {
            isContentDisMiss = contentDisMiss;
        }
    }

    /**
     * Builds a regular, unchosen row but does not add it to the adapter; the caller collects items
     * and passes them to setData.
     */
    public static ItemInfo addItem(String title, ItemInfo.ItemState itemState) {
        ItemInfo item = new ItemInfo();
        item.setTitle(title);
        item.setItemState(itemState);
        item.setChoose(false);
        item.setNullLine(false);
        return item;
    }

    /**
     * Builds a divider row; getItemViewType gives it type 1 and onBindViewHolder leaves its view
     * untouched.
     */
    public static ItemInfo addItemTipLine() {
        ItemInfo item = new ItemInfo();
        item.setNullLine(true);
        item.setChoose(false);
        return item;
    }

    /**
     * Copies the entries into the adapter's own list, so later structural changes to the caller's
     * list do not alter the rows, then redraws all rows.
     */
    public void setData(List<ItemInfo> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; after changing it the caller has to notify the adapter
     * for the rows to update.
     */
    public List<ItemInfo> getData() {
        return mData;
    }

    /**
     * Counts unchosen rows and returns true once the count reaches the list size, that is when no
     * row is chosen; divider rows count as unchosen. With three unchosen rows it returns true at i
     * = 2, a single chosen row makes it false, and an empty list also gives false because the loop
     * never runs.
     */
    public boolean isAllUnChoose() {
        int result = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isChoose()) {
                ++result;
                if (result == mData.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 is a regular row and any other value a divider, matching getItemViewType.
        if (viewType == 0) {
            View viewFirst = LayoutInflater.from(mContext).inflate(R.layout.main_item_firmware_update_layout, parent, false);
            holder = new MyItemViewHolder(viewFirst);
        }else {
            View viewFirst = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_t1_layout, parent, false);
            holder = new TipT1ViewHolder(viewFirst);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemInfo item = mData.get(position);
        // Divider rows hold a TipT1ViewHolder, so this return has to come before the cast below or
        // the cast would throw ClassCastException.
        if (item.isNullLine) {
            return;
        }
        MyItemViewHolder myviewHolder = (MyItemViewHolder)holder;
        myviewHolder.titleTv.setText(mData.get(position).getTitle());
        switch (item.getItemState()) {
            // Recycled holders keep visibility from their previous state, so Normal and
            // EnableDismissChoose rows hide the progress bar, the spinning icon and the content
            // that an earlier Updating or Complete row left shown.
            case Normal:
                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                myviewHolder.progressBar.setVisibility(View.GONE);
                myviewHolder.loadingIv.clearAnimation();
                myviewHolder.loadingIv.setVisibility(View.GONE);
                myviewHolder.contentTv.setVisibility(View.GONE);
                // isDismissChooseItem hides the choose icon on an otherwise selectable row.
                if (item.isDismissChooseItem()) {
                    myviewHolder.chooseIv.setVisibility(View.GONE);
                }else {
                    myviewHolder.chooseIv.setVisibility(View.VISIBLE);
                }

                // The icon mirrors the choose flag that onClickItemChoose maintains.
                if (item.isChoose()) {
                    myviewHolder.chooseIv.setImageResource(R.mipmap.icon_deviceset_checking);
                }else {
                    myviewHolder.chooseIv.setImageResource(R.mipmap.icon_deviceset_check);
                }
                break;
            // UnEnable greys the title and hides the icon and content, but leaves the progress bar
            // and spinner as the recycled holder had them.
            case UnEnable:
                myviewHolder.chooseIv.setVisibility(View.GONE);
                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c4));
                myviewHolder.contentTv.setVisibility(View.GONE);
                break;
            case EnableDismissChoose:
                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                myviewHolder.progressBar.setVisibility(View.GONE);
                myviewHolder.loadingIv.clearAnimation();
                myviewHolder.loadingIv.setVisibility(View.GONE);
                myviewHolder.contentTv.setVisibility(View.GONE);
                myviewHolder.chooseIv.setVisibility(View.GONE);
                break;
            case Ready:
                myviewHolder.chooseIv.setVisibility(View.GONE);
                // Ready rows show the fixed to-be-updated text unless isContentDisMiss is set; the
                // item's own content string is not put on screen.
                if (item.isContentDisMiss()) {
                    myviewHolder.contentTv.setVisibility(View.GONE);
                }else {
                    myviewHolder.contentTv.setVisibility(View.VISIBLE);
                }

                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                myviewHolder.contentTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                myviewHolder.contentTv.setText(mContext.getResources().getString(SrcStringManager.SRC_to_be_updated));
                break;
            case Updating:
                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                myviewHolder.chooseIv.setVisibility(View.GONE);
                myviewHolder.contentTv.setVisibility(View.GONE);
                myviewHolder.progressBar.setVisibility(View.VISIBLE);
                myviewHolder.progressBar.setProgressValue(item.getProgress());
                myviewHolder.loadingIv.setVisibility(View.VISIBLE);
                // The shared rotation is attached only when the icon has none and started only if
                // it has not started, so rebinding on each progress update keeps the spin going
                // instead of restarting it.
                if (myviewHolder.loadingIv.getAnimation() == null) {
                    myviewHolder.loadingIv.setAnimation(mAnimation);
                }
                if (!myviewHolder.loadingIv.getAnimation().hasStarted()) {
                    myviewHolder.loadingIv.getAnimation().start();
                }
                break;
            case Complete:
                myviewHolder.progressBar.setVisibility(View.GONE);
                // Clearing the animation stops the spin before the icon is hidden.
                myviewHolder.loadingIv.clearAnimation();
                myviewHolder.loadingIv.setVisibility(View.GONE);
                myviewHolder.chooseIv.setVisibility(View.GONE);
                myviewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                // Complete rows show the fixed updated text in colour c2 in place of any earlier
                // text.
                myviewHolder.contentTv.setText(mContext.getResources().getString(SrcStringManager.SRC_updated));
                myviewHolder.contentTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
                myviewHolder.contentTv.setVisibility(View.VISIBLE);
                break;
        }

        

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a divider row and 0 a regular one; onCreateViewHolder depends on these
        // values.
        return mData.get(position).isNullLine() ? 1 :0;
    }

    /**
     * An inner class, not static, so the click handler can read and change the adapter's list and
     * call notifyDataSetChanged.
     */
    public class MyItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_title_tv)
        TextView titleTv;
        @BindView(R2.id.item_description_tv)
        TextView descriptionTv;
        @BindView(R2.id.item_content_tv)
        TextView contentTv;
        @BindView(R2.id.item_choose_iv)
        ImageView chooseIv;
        @BindView(R2.id.item_loading_iv)
        ImageView loadingIv;
        @BindView(R2.id.item_update_progressBar)
        HorizontalProgressBar progressBar;

        public MyItemViewHolder(View view) {
            super(view);
            // Fills the @BindView fields and hooks up the @OnClick handler through the generated
            // binding class.
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_choose_iv)
        void onClickItemChoose(View view) {
            // getAdapterPosition gives -1 (NO_POSITION) when the holder is no longer bound to a
            // row, and the next check rejects that value.
            int position = getAdapterPosition();
            if (position < 0 || position > mData.size()) {
                return;
            }

            // Tapping row 0 while it is unchosen clears every other Normal or EnableDismissChoose
            // row and chooses row 0; tapping it while already chosen leaves all flags as they are.
            if (position == 0) {
                if (!mData.get(position).isChoose()) {
                    // 全选
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getItemState() == ItemInfo.ItemState.Normal || mData.get(i).getItemState() == ItemInfo.ItemState.EnableDismissChoose){
                            if (i != 0) {
                                mData.get(i).setChoose(false);
                            }
                        }
                    }
                    mData.get(position).setChoose(true);
                }
            }else {
                // A tap on any row other than 0 (in practice row 2, the gateway with its channels)
                // marks every unchosen selectable row past 0 as chosen, so the channel rows and
                // the last gateway row are upgraded with it, and drops the row-0 choice.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getItemState() == ItemInfo.ItemState.Normal || mData.get(i).getItemState() == ItemInfo.ItemState.EnableDismissChoose){
                        // Only rows not yet chosen are touched, so once every selectable row past
                        // 0 is chosen, a further tap changes nothing and never unchooses a row;
                        // row 0 is cleared only when at least one row is newly chosen. Example:
                        // row 0 chosen, rows 1 and 2 Normal and unchosen, tap row 2, and rows 1
                        // and 2 become chosen while row 0 becomes unchosen.
                        if (i != 0 && !mData.get(i).isChoose()) {
                            mData.get(0).setChoose(false);
                            mData.get(i).setChoose(true);
                        }
                    }
                }
            }


            // The flag changes can touch any row, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    }


    /**
     * Holds the divider layout; it carries no per-row data because onBindViewHolder returns early
     * for these rows.
     */
    public class TipT1ViewHolder extends RecyclerView.ViewHolder {

        public TipT1ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
