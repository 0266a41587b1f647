/*
 * Lists help topics, one row per JAHelp.HelpsBean, and highlights the row at selectIndex. setData
 * copies the caller's items into a list the adapter owns. Binding resolves each title through
 * ResFormatUtil. A tap on a row is forwarded to OnClickItemHelpListener, after a check on the
 * item's help type and resolved title.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bradelor.moduleperson.pojo.UsingHelpInfo;
import com.bradelor.moduleperson.utils.ResFormatUtil;
import com.bravora.commonutils.odm.JAHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UsingHelpRecycleAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<UsingHelpInfo> mHelpInfoList;

    private List<JAHelp.HelpsBean> mHelpBeanList;

    private List<String> mUsingHelpList;

    private OnClickItemHelpListener mOnClickItemHelpListener;

    public UsingHelpRecycleAdapter(Context context) {
        // The lists start empty, so getItemCount and binding never meet a null list.
        this.context = context;
        mHelpBeanList = new ArrayList<>();
        mUsingHelpList = new ArrayList<>();
        mHelpInfoList = new ArrayList<>();
    }
   /**
    * -1 highlights no row, since adapter positions start at 0.
    */
   private int selectIndex = -1;

    public void setSelectIndex(int selectIndex) {
        // Only a real change triggers a full redraw. Moving the selection from 2 to 5 rebinds all
        // rows, so the old row loses the highlight and the new row gains it.
        if(this.selectIndex != selectIndex){
            this.selectIndex = selectIndex;
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public HelpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.person_item_ll, parent, false);
        return new HelpHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HelpHolder helpHolder = (HelpHolder) holder;

        // The bean's name is passed to ResFormatUtil.getResString, and the returned string is
        // shown as the title.
        helpHolder.mHelpTitleTv.setText(ResFormatUtil.getResString(context, mHelpBeanList.get(position).getName()));

        // Both branches set a background, so a recycled row that was highlighted is reset to the
        // selector.
        if(selectIndex ==position){
            helpHolder.mItemLL.setBackgroundColor(context.getResources().getColor(R.color.src_c5));
        }else {
            helpHolder.mItemLL.setBackground(context.getResources().getDrawable(R.drawable.src_selector_item_white_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mHelpBeanList.size();
    }

    public List<JAHelp.HelpsBean> getData() {
        // Returns the live internal list; edits made through it are not shown until some notify
        // call.
        return mHelpBeanList;
    }

    public void setData(List<JAHelp.HelpsBean> itemList) {
        // Clears first, so a null or empty argument leaves the adapter with zero rows rather than
        // the old items.
        mHelpBeanList.clear();
        if (itemList != null && itemList.size() > 0) {
            mHelpBeanList.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    public List<String> getData(int helpIndex) {
        return mUsingHelpList;
    }

    public class HelpHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.help_title_tv)
        TextView mHelpTitleTv;
        @BindView(R2.id.help_item_ll)
        LinearLayout mItemLL;

        public HelpHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Mirror the arrow for right-to-left layouts
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // The arrow is found by id here, not bound by a field, and is turned to point the
                // other way in right-to-left locales.
                itemView.findViewById(R.id.help_arrow_iv).setRotation(180f);
            }
        }

        @OnClick(R2.id.help_item_ll)
        void onClickHelpItem(View view) {
            // The guard drops taps on a row whose adapter position is NO_POSITION, such as one
            // being removed.
            if (mOnClickItemHelpListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Help type 1 is always forwarded. Other types are forwarded only when the
                // resolved title is not "-", so such rows stay inert.
                if (mHelpBeanList.get(getAdapterPosition()).getHelpType() == 1) {
                    mOnClickItemHelpListener.onClickItemHelp(view, mHelpBeanList.get(getAdapterPosition()), getAdapterPosition());
                } else {
                    if (!ResFormatUtil.getResString(context, mHelpBeanList.get(getAdapterPosition()).getName()).equals("-")) {
                        mOnClickItemHelpListener.onClickItemHelp(view, mHelpBeanList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            }
        }
    }

    public void setOnClickItemHelpListener(OnClickItemHelpListener listener) {
        mOnClickItemHelpListener = listener;
    }

    public interface OnClickItemHelpListener {
        void onClickItemHelp(View view, JAHelp.HelpsBean item, int position);
    }

}
