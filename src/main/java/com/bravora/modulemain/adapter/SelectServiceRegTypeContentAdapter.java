/*
 * Shows registration benefit rows in a RecyclerView, each with an icon, a title and a description.
 * The caller fixes the role at construction and fills the rows through setRegTypeContentList.
 * onBindViewHolder takes the texts from the ProviderRegContentInfo at the bound position and picks
 * the icon by role and position from one of two fixed four-entry arrays.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.http.pojo.networkmap.ProviderRegContentInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceRegTypeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ProviderRegContentInfo> mProviderRegContentList;

    private int roleType;
    /**
     * Icons for role 1, matched to rows by position: row 0 shows the first entry and row 3 the
     * last.
     */
    private int[] providerImages = {R.mipmap.icon_agent, R.mipmap.icon_exposure_rate,
                                    R.mipmap.icon_more_income, R.mipmap.icon_new_info};
    /**
     * Icons for role 2, indexed by row position in the same way as providerImages.
     */
    private int[] maintainerImages = {R.mipmap.icon_order_rate, R.mipmap.icon_more_income,
                                      R.mipmap.icon_low_price, R.mipmap.icon_training};

    public SelectServiceRegTypeContentAdapter(Context mContext, int roleType){
        this.mContext = mContext;
        this.roleType = roleType;
        // The list starts empty, so getItemCount is 0 until setRegTypeContentList supplies rows.
        this.mProviderRegContentList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_service_type_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        ProviderRegContentInfo item = mProviderRegContentList.get(position);

        // Role 1 draws from providerImages and role 2 from maintainerImages. For any other role no
        // icon is set here, so a recycled row keeps the icon it showed before.
        if (1 == roleType) {
            myHolder.contentIconIv.setImageResource(providerImages[position]);
        }
        if (2 == roleType) {
            myHolder.contentIconIv.setImageResource(maintainerImages[position]);
        }

        // Titles and descriptions come from the data list, while icons come only from the fixed
        // arrays, so the text and the icon of a row are matched by position alone.
        myHolder.contentTitleTv.setText(item.getRegContentTitle());
        myHolder.contentDespTv.setText(item.getRegContentDesp());
    }

    @Override
    public int getItemCount() {
        return mProviderRegContentList.size();
    }

    /**
     * Replaces the rows only when the new list is non-null and has at least one entry; a null or
     * empty list leaves the current rows in place. The entries are copied into the adapter's own
     * list, so later changes to the passed list do not reach the adapter.
     */
    public void setRegTypeContentList(List<ProviderRegContentInfo> regTypeContentList) {
        if (null != regTypeContentList && regTypeContentList.size() > 0) {
            mProviderRegContentList.clear();
            mProviderRegContentList.addAll(regTypeContentList);
        }
    }

    /**
     * Holds the three views of one row; ButterKnife fills the annotated fields inside the
     * constructor, so they are ready as soon as the holder exists.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.content_icon_iv)
        ImageView contentIconIv;

        @BindView(R2.id.content_title_tv)
        TextView contentTitleTv;

        @BindView(R2.id.content_desp_tv)
        TextView contentDespTv;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
