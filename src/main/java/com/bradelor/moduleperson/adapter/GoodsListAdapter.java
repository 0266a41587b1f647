/*
 * Shows a single-choice list of goods. Each row is labelled with its service term and channel
 * count and is styled as checked, normal or disabled. mSelectGoodPos holds the selected row: a tap
 * toggles the previous row off and the tapped row on, redraws only those two rows through a
 * payload bind, and then reports the new position to OnClickGoodsListener. setData replaces the
 * items and sets the starting selection.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.utils.StringFormatUtils;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter {
    private static final String STR_CURRENCY_TYPE = "￥";//人民币
    private static final int DRAW_BG_NORMAL = R.drawable.person_shape_good_list_normal;//背景图，未选中
    private static final int DRAW_BG_CHECKED = R.drawable.person_shape_good_list_checked;//背景图，选中
    private static final int COL_UNABLE = R.color.src_text_c3;//文字颜色，被禁用
    private static final int COL_ENABLE = R.color.common_utils_black;//文字颜色，正常
    private static final int COL_CHECKED = R.color.src_c1;//文字颜色，选中
    private Context context;

    private List<GoodsInfo> mList;

    private OnClickGoodsListener mOnClickGoodsListener;//监听器

    /**
     * -1 means nothing is selected, so the first tap only ticks the tapped row.
     */
    private int mSelectGoodPos = -1;//选中商品的位置

    public GoodsListAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.person_item_goods_list, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListHolder viewHolder = (ListHolder) holder;
        GoodsInfo goodsInfo = mList.get(position);
        // The label is the service term text from StringFormatUtils, then " - ", then the channel
        // count followed by the channel word.
        viewHolder.mCeilTv.setText(StringFormatUtils.CloudCeil2String(context, goodsInfo.getService_ceil(), goodsInfo.getService_length()) +
                " - " + goodsInfo.getChannel_count() + context.getResources().getString(SrcStringManager.SRC_channel));
        // A disabled item turns off its row click, so it cannot be chosen, and it never gets the
        // checked style.
        if (goodsInfo.isEnable()) {
            viewHolder.mBgLl.setEnabled(true);
            if (goodsInfo.isChecked()) {
                viewHolder.mBgLl.setBackground(context.getResources().getDrawable(DRAW_BG_CHECKED));// 选中
                viewHolder.mCeilTv.setTextColor(context.getResources().getColor(COL_CHECKED));

            } else {
                viewHolder.mBgLl.setBackground(context.getResources().getDrawable(DRAW_BG_NORMAL));
                viewHolder.mCeilTv.setTextColor(context.getResources().getColor(COL_ENABLE));
            }
        } else {
            viewHolder.mBgLl.setEnabled(false);
            viewHolder.mBgLl.setBackground(context.getResources().getDrawable(DRAW_BG_NORMAL));
            viewHolder.mCeilTv.setTextColor(context.getResources().getColor(COL_UNABLE));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Any non-empty payload redraws only the checked or normal style, and keeps the text and
        // enabled state from the last full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ListHolder viewHolder = (ListHolder) holder;
            if (mList.get(position).isChecked()) {
                viewHolder.mBgLl.setBackground(context.getResources().getDrawable(DRAW_BG_CHECKED));
                viewHolder.mCeilTv.setTextColor(context.getResources().getColor(COL_CHECKED));
            } else {
                viewHolder.mBgLl.setBackground(context.getResources().getDrawable(DRAW_BG_NORMAL));
                viewHolder.mCeilTv.setTextColor(context.getResources().getColor(COL_ENABLE));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * selectGoodPos is stored as given. Because a tap toggles the flag at that position, it must
     * be the item whose checked flag is set, or the switch will tick it instead of unticking it.
     */
    public void setData(List<GoodsInfo> goodsInfoList, int selectGoodPos) {
        mList.clear();
        mSelectGoodPos = selectGoodPos;//获取选中哪个商品
        if (goodsInfoList != null && goodsInfoList.size() > 0) {
            mList.addAll(goodsInfoList);
        }
        notifyDataSetChanged();
    }

    public List<GoodsInfo> getData() {
        return mList;
    }

    public void setOnClickGoodsListener(OnClickGoodsListener onClickGoodsListener) {
        mOnClickGoodsListener = onClickGoodsListener;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_msg_ll)
        LinearLayout mBgLl;
        @BindView(R.id.ceil_tv)
        TextView mCeilTv;

        public ListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.goods_msg_ll)
        void onClickBg(View v) {
            // Example: with mSelectGoodPos at 2, tapping row 5 toggles row 2 off and row 5 on,
            // sets mSelectGoodPos to 5, and the listener receives 5.
            if (mSelectGoodPos == -1) { // 无选中状态
                mList.get(getAdapterPosition()).setChecked(!mList.get(getAdapterPosition()).isChecked());
                notifyItemChanged(getAdapterPosition(), "tahlia");
                mSelectGoodPos = getAdapterPosition();
            } else {
                // Tapping the selected row changes nothing and skips the listener.
                if (mSelectGoodPos == getAdapterPosition()) {
                    return;
                }
                mList.get(mSelectGoodPos).setChecked(!mList.get(mSelectGoodPos).isChecked());
                notifyItemChanged(mSelectGoodPos, "tahlia");

                mList.get(getAdapterPosition()).setChecked(!mList.get(getAdapterPosition()).isChecked());
                notifyItemChanged(getAdapterPosition(), "tahlia");
                mSelectGoodPos = getAdapterPosition();

            }
            if (mOnClickGoodsListener != null) {
                mOnClickGoodsListener.onSelectGood(v, mSelectGoodPos);
            }
        }
    }

    /**
     * Receives the selected position after each change of selection.
     */
    public interface OnClickGoodsListener {
        void onSelectGood(View v, int position);
    }
}
