/*
 * Extends the V2 device list adapter with its own set of row layouts and a gateway row that shows
 * its channels as a two-column grid. onCreateViewHolder maps each view type to a holder and a
 * layout, and two ListConstants flags choose the add-item row. A GatewayViewHolder owns a nested
 * DeviceChannelItemRecyclerAdapter and refreshes it from the row's DeviceWrapper on each bind. It
 * turns channel clicks into calls on the adapter's mOnItemChangedListener, passing the row's data
 * and position. GatewayDeviceDecoration spaces that grid and mirrors its side gaps for
 * right-to-left locales.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ScrollTextView;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.Locale;

public class DeviceRecyclerAdapterV3 extends DeviceRecyclerAdapterV2 implements ScrollTextView.NeedFocusCallBack{

    /**
     * All four connection-state colours inherited from the parent are set to the same white
     * resource, so these fields no longer differ by state.
     */
    public DeviceRecyclerAdapterV3(Context context) {
        super(context);
        int colorBG = context.getResources().getColor(R.color.src_white);
        mConnectingColor = colorBG;
        mOnlineColor = colorBG;
        mOfflineColor = colorBG;
        mAuthFailColor = colorBG;

    }

    /**
     * style is the view type, and each handled value picks a holder class and its layout. Note
     * that 6 maps to the 16-channel card and 7 to the 12-channel one.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int style) {
        CommonViewHolder progressViewHolder = null;

        switch (style) {
            case 0:
                progressViewHolder = new CardViewHolder(getView(R.layout.main_item_device_card_layout_forstyle, parent));
                break;
            case 1:
                progressViewHolder = new CardViewNVR4(getView(R.layout.main_item_device_card_nvr_4_layout_forstyle, parent));
                break;
            case 2:
                progressViewHolder = new CardViewNVR6(getView(R.layout.main_item_device_card_nvr_6_layout_forstyle, parent));
                break;
            case 3:
                progressViewHolder = new CardViewNVR8(getView(R.layout.main_item_device_card_nvr_8_layout_forstyle, parent));
                break;
            case 4:
                progressViewHolder = new CardViewNVR9(getView(R.layout.main_item_device_card_nvr_9_layout_forstyle, parent));
                break;
            case 7:
                progressViewHolder = new CardViewNVR12(getView(R.layout.main_item_device_card_nvr_12_layout_forstyle, parent));
                break;
            case 6:
                progressViewHolder = new CardViewNVR16(getView(R.layout.main_item_device_card_nvr_16_layout_forstyle, parent));
                break;
            case 8:
                progressViewHolder = new GatewayViewHolder(getView(R.layout.main_item_device_gateway_layout_forstyle, parent));
                break;
            case 9:
                // ODM_ADD_ITEM takes precedence. ODM_STYLE is only consulted when ODM_ADD_ITEM is
                // false, and the plain add layout is used when both are false.
                if(ListConstants.ODM_ADD_ITEM){
                    progressViewHolder = new AddViewODMHolder(getView(R.layout.main_item_device_add_odm_layout, parent));
                }else if (ListConstants.ODM_STYLE) {
                    progressViewHolder = new AddViewHolder(getView(R.layout.main_item_device_add_layout_forstyle, parent));
                } else {
                    progressViewHolder = new AddViewHolder(getView(R.layout.main_item_device_add_layout, parent));
                }
                break;
            case 10:
                progressViewHolder = new AdViewHolder(getView(R.layout.main_item_device_ad_layout, parent));
                break;
        }
        return progressViewHolder;
    }


    /**
     * Acts as the click listener of its own channel adapter, so channel events can be tied back to
     * this row's adapter position.
     */
    public class GatewayViewHolder extends CommonDeviceViewHolder implements
            DeviceChannelItemRecyclerAdapter.OnChannelItemClickListener{

        @BindView(R2.id.item_recycler_view)
        JARecyclerView itemRecyclerView;

        /**
         * Created once per holder and reused across binds; handleItem hands it the current device
         * each time.
         */
        public DeviceChannelItemRecyclerAdapter channelItemAdapter;

        /**
         * itemRecyclerView is used right after super returns, so the views must already be bound
         * by the time the super constructor finishes.
         */
        public GatewayViewHolder(View itemView) {
            super(itemView);

            channelItemAdapter = new DeviceChannelItemRecyclerAdapter(mContext);
            channelItemAdapter.setOnChannelItemClickListener(this);

            // Two spans lay the channels out two per row, and GatewayDeviceDecoration reads that
            // number back through getSpanCount.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);

            itemRecyclerView.addItemDecoration(new GatewayDeviceDecoration(mContext));
            itemRecyclerView.setLayoutManager(layoutManager);
            itemRecyclerView.setAdapter(channelItemAdapter);

        }

        @Override
        protected void handleItem(ListItemInfo wrapper, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) wrapper;
            handleBindTitle(deviceWrapper,null, itemNetworkTipIv, itemStateTv, itemNameTv);


            channelItemAdapter.bindDevice(deviceWrapper);
            // Redraws every channel cell, because the reused adapter may now hold a different
            // device whose channels all differ.
            channelItemAdapter.notifyDataSetChanged();

            super.handleItem(wrapper, position);
        }

        @Override
        public void onChannelItemClicked(View view, int channelIndex) {
            int position = getAdapterPosition();
            if(mOnItemChangedListener == null || position < 0){
                return;
            }

            // The last argument of onChannelItemClicked is an action code: 2 for the settings
            // cell, 1 for any view not matched here, and the tag's int for the offline button. The
            // switch instead reports its checked state through onItemCheckChanged.
            if(view.getId() == R.id.pir_checkbox_cb){
                SwitchButton switchButton = ((SwitchButton)view);
                mOnItemChangedListener.onItemCheckChanged(view, mData.get(position), channelIndex, switchButton.isChecked(), position);
            }else if(view.getId() == R.id.item_item_setting_ll){
                mOnItemChangedListener.onChannelItemClicked(view,mData.get(position), position, channelIndex, 2);
            }else if(view.getId() == R.id.item_offline_btn){
                // A null tag drops the click, and a tag that is not an Integer makes the cast
                // throw.
                Object tag = view.getTag();
                if(tag != null){
                    mOnItemChangedListener.onChannelItemClicked(view,mData.get(position), position, channelIndex, (int)tag);
                }
            }else{
                mOnItemChangedListener.onChannelItemClicked(view,mData.get(position), position, channelIndex, 1);
            }
        }
    }

    // Spaces the channel grid: half a divider between columns, a full divider between rows and below the last row.
    public class GatewayDeviceDecoration extends RecyclerView.ItemDecoration{

        /**
         * Read as pixels from a dimension resource, so screen density is already applied.
         */
        private int mDividerHeight = 0;
        /**
         * The locale's layout direction is read once at construction, so an existing decoration
         * does not follow a later locale change.
         */
        private int mDirection = -1;

        public GatewayDeviceDecoration(Context context){
            mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding_4);
            mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call sets every side of outRect to zero, so any side this method does not
            // assign stays zero.
            super.getItemOffsets(outRect, view, parent, state);

            outRect.top = 0;
            if(parent.getLayoutManager() instanceof GridLayoutManager){
                int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
                int currentPosition = parent.getChildAdapterPosition(view);
                int totalCount = parent.getAdapter().getItemCount();

                // At this point totalRowCount is only this item's 1-based row number, so any item
                // past the first row gets a top gap. For example, with two spans position 3 is in
                // row 1, its row number is 2, and the top gap is applied.
                int rowCount = currentPosition / spanCount;
                int totalRowCount = rowCount + 1;
                if(totalRowCount > 1){
                    outRect.top = mDividerHeight;
                }

                // The first column gets the inner gap only on the side facing the next column. A
                // position equal to row number times spans minus one is the last column of its
                // row, for example positions 1 and 3 with two spans, and it gets the gap on the
                // opposite side. Other columns get half on both sides, which with two spans never
                // happens.
                if(currentPosition % spanCount == 0){
                    if(mDirection == View.LAYOUT_DIRECTION_LTR){
                        outRect.right = mDividerHeight / 2;
                    }else {
                        outRect.left = mDividerHeight / 2;
                    }
                }else if(currentPosition == totalRowCount * spanCount - 1){
                    if(mDirection == View.LAYOUT_DIRECTION_LTR){
                        outRect.left = mDividerHeight / 2;
                    }else {
                        outRect.right = mDividerHeight / 2;
                    }
                }else {
                    outRect.left = mDividerHeight / 2;
                    outRect.right = mDividerHeight / 2;
                }

                // totalRowCount is now the real row count, rounded up. For example, 5 items in 2
                // spans give 2 rows plus 1 for the remainder, so 3 rows, and only position 4, in
                // row 2, gets the bottom gap.
                totalRowCount = totalCount / spanCount;
                if(totalCount % spanCount != 0){
                    totalRowCount++;
                }
                if(rowCount == totalRowCount - 1){
                    outRect.bottom = mDividerHeight;
                }


            }
        }

    }
}
