/*
 * Lists service providers in a RecyclerView and reports taps on a row to a registered
 * OnServiceItemClickListener. setServiceProviderData swaps in the whole list and redraws it. Each
 * bind fills name, address and mobile text, builds one tag view per description part, sets a role
 * icon, and shows a distance only when location permission is granted and GPS is on. While
 * creating holders, the adapter also measures a row's height and exposes it through getItemHight.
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
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private List<ServiceProviderInfo> mProviderList;
    private OnServiceItemClickListener mOnItemClickListener;
    /**
     * Set on every onCreateViewHolder call, so it holds the height of the last created row and
     * stays 0 until the first one is created.
     */
    private int mItemHight;

    public ServiceProviderAdapter(Context mContext) {
        this.mContext = mContext;
        mProviderList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_service_provider, parent, false));
        // Measuring with UNSPECIFIED lets the row take its natural size without parent limits, so
        // the height is known before the row is laid out.
        holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mItemHight =  holder.itemView.getMeasuredHeight();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ServiceProviderInfo data = mProviderList.get(position);
        myViewHolder.nameTv.setText(data.getName());
        myViewHolder.addressTv.setText(data.getAddress());
        String descrption = data.getDescription();
        // A null description makes split throw, and the empty catch swallows that, leaving the tag
        // row empty.
        try {
            // Old tags are removed first because holders are recycled, and without this a reused
            // row would show the previous provider's tags as well.
            myViewHolder.descriptionLl.removeAllViews();
            // Each part between the separators becomes its own tag; for example "A、B" yields two
            // tags, "A" and "B".
            String[] split = descrption.split("、");
            for (int i = 0; i < split.length; i++) {
                TextView text = new TextView(mContext);
                text.setText(split[i]);
                text.setTextSize(15);
                text.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
                text.setBackground(mContext.getResources().getDrawable(R.drawable.circle_item_bg));
                // The dip values are converted to pixels so that tag spacing looks the same on
                // every screen density: 5dp of horizontal and 2dp of vertical padding, then 4dp
                // side and 8dp top and bottom margins.
                int paddingHrizontal = (int)DisplayUtil.dip2px(mContext,5);
                int paddingVertical = (int)DisplayUtil.dip2px(mContext,2);
                text.setPadding(paddingHrizontal, paddingVertical, paddingHrizontal, paddingVertical);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int)DisplayUtil.dip2px(mContext,8);
                int margin1 = (int)DisplayUtil.dip2px(mContext,4);
                layoutParams.setMargins(margin1, margin, margin1,margin);
                text.setLayoutParams(layoutParams);
                myViewHolder.descriptionLl.addView(text);
            }
        }catch (Exception e){}

        myViewHolder.mobileTv.setText(data.getMobile());

        // Role 1 gets the merchant icon and role 2 the repairman icon; any other role leaves the
        // recycled image unchanged.
        int roleType = data.getRole_type();
        if(1 == roleType) {
            myViewHolder.typeImageIv.setImageResource(R.mipmap.icon_merchant_list);
        }
        if(2 == roleType) {
            myViewHolder.typeImageIv.setImageResource(R.mipmap.icon_repairman_list);
        }
        // Distance is shown only when both the permission and GPS are on; otherwise the text is
        // cleared so a recycled row shows no stale value.
        if(PermissionUtil.isHasLocationPermission(mContext) && GPSUtil.isEnabled(mContext)) {
            // Values whose floor is at least 1 are shown as kilometres and smaller ones are scaled
            // to metres; for example 2.5 gives "2.5km", and 0.5 gives 0.5 × 1000 = "500.0m".
            myViewHolder.distanceTv.setText(mContext.getString(SrcStringManager.SRC_service_map_about) + " " + (Math.floor(data.getDistance()) >= 1 ? data.getDistance() + "km" : data.getDistance() * 1000F + "m"));
        } else {
            myViewHolder.distanceTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mProviderList.size();
    }

    /**
     * The passed list is kept by reference rather than copied, and notifyDataSetChanged redraws
     * every row.
     */
    public void setServiceProviderData(List<ServiceProviderInfo> data) {
        mProviderList = data;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.name_tv)
        TextView nameTv;

        @BindView(R2.id.type_image_iv)
        ImageView typeImageIv;

        @BindView(R2.id.address_tv)
        TextView addressTv;

        @BindView(R2.id.mobile_tv)
        TextView mobileTv;

        @BindView(R2.id.service_provider_item_ll)
        LinearLayout serviceItremLl;

        @BindView(R2.id.distance_tv)
         TextView distanceTv;

        @BindView(R2.id.description_ll)
        LinearLayout descriptionLl;

        @BindView(R2.id.next_iv)
        ImageView mNextIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Rotates the next-arrow by 180 degrees for right-to-left locales so that it points
            // toward the end of the row.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                mNextIv.setRotation(180);
            }

        }

        @OnClick(R2.id.service_provider_item_ll)
        void onClickItemProvider(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns -1 when the holder is no longer tied to a position,
                // for example during removal, so such clicks are ignored.
                final int position = getAdapterPosition();
                if (position > -1) {
                    mOnItemClickListener.onItemClick(mProviderList.get(position), position);
                }
            }
        }
    }

    public void setOnItemClickListener(OnServiceItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns the height measured in onCreateViewHolder, or 0 if no holder has been created yet.
     */
    public int getItemHight() {
        return mItemHight;
    }

    public interface OnServiceItemClickListener {
        void onItemClick(ServiceProviderInfo item, int position);
    }
}
