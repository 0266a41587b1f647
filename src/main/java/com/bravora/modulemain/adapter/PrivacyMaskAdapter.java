/*
 * Shows privacy mask areas in a RecyclerView, one row per PrivacyMaskInfo in the list passed to
 * the constructor. The list is kept by reference, not copied. onCreateViewHolder inflates a row
 * and PrivacyItemHolder binds its TextViews through ButterKnife. onBindViewHolder fills the
 * numbered title, centre coordinates, height and width, and sets the edit link's colour and
 * enabled state from the item's status. Tapping edit sends the holder's adapter position to the
 * OnEditListener given through setListener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.PrivacyMaskInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class PrivacyMaskAdapter extends RecyclerView.Adapter {

    private List<PrivacyMaskInfo> mData;
    private Context mContext;
    private OnEditListener mListener;

    public PrivacyMaskAdapter(Context context, List<PrivacyMaskInfo> data) {
        mData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only to supply layout params; attachToRoot is false because
        // RecyclerView adds rows itself.
        return new PrivacyItemHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_privacy_mask, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrivacyMaskInfo maskInfo = mData.get(position);

        PrivacyItemHolder itemHolder = (PrivacyItemHolder) holder;

        String maskTitle = getSourceString(SrcStringManager.SRC_devicesetting_privacy_area_number);
        // Rows are numbered from 1, so position 0 fills the title's format placeholder with 1.
        itemHolder.maskTitleTv.setText(String.format(maskTitle, position + 1));

        itemHolder.maskLocationTitleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_area_coordinates));

        // Each title gets end padding wide enough to leave room for its value text
        String location = "(" + (int) maskInfo.getCenterX() + "," + (int) maskInfo.getCenterY() + ")";
        // The int casts truncate toward zero, so a centre of (12.7, 40.2) is shown as (12,40). The
        // value view's own paint measures the string, so the width matches how it will be drawn.
        TextPaint paint = itemHolder.maskLocationTv.getPaint();
        if (paint != null) {
            // The end padding is the measured value width plus dip2px of 30; if the text measures
            // 60 and dip2px returns 90, the title gets 150 pixels of end padding.
            int width = (int) (paint.measureText(location) + DisplayUtil.dip2px(mContext, 30.0F));
            itemHolder.maskLocationTitleTv.setPaddingRelative(0, 0, width, 0);
        }
        itemHolder.maskLocationTv.setText(location);

        itemHolder.maskHeightTitleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_area_height));

        String height = String.valueOf((int) maskInfo.getRectH());
        paint = itemHolder.maskHeightTv.getPaint();
        if (paint != null) {
            int width = (int) (paint.measureText(height) + DisplayUtil.dip2px(mContext, 30.0F));
            itemHolder.maskHeightTitleTv.setPaddingRelative(0, 0, width, 0);
        }
        itemHolder.maskHeightTv.setText(height);

        itemHolder.maskWidthTitleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_area_width));

        String width = String.valueOf((int) maskInfo.getRectW());
        paint = itemHolder.maskWidthTv.getPaint();
        if (paint != null) {
            int itemWidth = (int) (paint.measureText(width) + DisplayUtil.dip2px(mContext, 30.0F));
            itemHolder.maskWidthTitleTv.setPaddingRelative(0, 0, itemWidth, 0);
        }
        itemHolder.maskWidthTv.setText(width);

        // setPaintFlags replaces every flag with underline alone, which clears anti-aliasing; the
        // next line turns it back on.
        itemHolder.maskEditTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        itemHolder.maskEditTv.getPaint().setAntiAlias(true);
        itemHolder.maskEditTv.setText(getSourceString(SrcStringManager.SRC_userInfo_change));

        // Status 1 greys out and disables edit, and status 2 enables it in src_c1. Any other
        // status changes neither, so a recycled row keeps the colour and enabled state of the item
        // it last showed.
        if (maskInfo.getStatus() == 1) {
            itemHolder.maskEditTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            itemHolder.maskEditTv.setEnabled(false);
        } else if (maskInfo.getStatus() == 2) {
            itemHolder.maskEditTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
            itemHolder.maskEditTv.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class PrivacyItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.privacy_mask_title_tv)
        TextView maskTitleTv;
        @BindView(R2.id.privacy_mask_edit_tv)
        TextView maskEditTv;
        @BindView(R2.id.privacy_mask_location_title_tv)
        TextView maskLocationTitleTv;
        @BindView(R2.id.privacy_mask_location_tv)
        TextView maskLocationTv;
        @BindView(R2.id.privacy_mask_height_title_tv)
        TextView maskHeightTitleTv;
        @BindView(R2.id.privacy_mask_height_tv)
        TextView maskHeightTv;
        @BindView(R2.id.privacy_mask_width_title_tv)
        TextView maskWidthTitleTv;
        @BindView(R2.id.privacy_mask_width_tv)
        TextView maskWidthTv;

        public PrivacyItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.privacy_mask_edit_tv)
        void onEdit() {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or the
            // layout is pending; that value is passed to the listener unchanged.
            if (mListener != null) {
                mListener.onEdit(getAdapterPosition());
            }
        }
    }

    /**
     * Resolves a string resource id through the adapter's context, so the labels follow that
     * context's current locale.
     */
    private String getSourceString(int srcId) {
        return mContext.getResources().getString(srcId);
    }

    public void setListener(OnEditListener listener) {
        mListener = listener;
    }

    /**
     * Callback for row actions; onEdit receives the adapter position of the tapped row.
     */
    public interface OnEditListener {
        void onEdit(int position);

        void onColorChange(int position, int color);
    }
}
