/*
 * Lists package records as rows whose layout depends on each record's type: TYPE_TITLE records get
 * a TitleVH and all others a PackageVH. updateList copies a new list into the adapter's own list
 * and redraws. Binding fills a content row with the name, purchase date and status. A click on a
 * content row hands the matching record to the ItemClickListener set by setItemClickListener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.http.pojo.device.PackageListInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_TITLE = 1;

    private Context mContext;
    private List<PackageListInfo.DataBean> mInfos;

    private ItemClickListener mListener;
    private SimpleDateFormat dateFormat;


    public PackageAdapter(Context context) {
        mContext = context;
        // The list is created here and afterwards only cleared and refilled, so this class never
        // sets mInfos to null.
        mInfos = new ArrayList<>();
        // The formatter uses the default locale and time zone, so the same purchase time can show
        // a different day on another device.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_package_title, parent, false));
        }
        return new PackageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_package_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The record is fetched before the type check, but title rows use none of it; their
        // binding only hides the title view.
        PackageListInfo.DataBean info = mInfos.get(position);
        if (holder instanceof TitleVH) {
            ((TitleVH) holder).mTitle.setVisibility(View.GONE);
        } else {
            PackageVH packageVH = (PackageVH)holder;
            packageVH.mPackage.setText(info.getPackageName());

            String cardFlow = String.format(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_remaining), "0G");

            // A zero or negative purchase time shows the failure text instead of a date.
            if (info.getBuyTime() <= 0){
                packageVH.mFlow.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_purchase_time_fail));
            } else {
                // getBuyTime is treated as seconds. Multiplying by 1000L gives milliseconds for
                // the formatter and keeps the product in long arithmetic.
                packageVH.mFlow.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_4G_card_management_purchase_time) + dateFormat.format(info.getBuyTime() * 1000L));
            }

            // status:（0 没用过的 1正在用得 2用过的
            switch (info.getStatus()) {
                case 0:
                    packageVH.mStatus.setText(SrcStringManager.SRC_devicesetting_4G_card_package_unused);
                    packageVH.mStatus.setTextColor(mContext.getResources().getColor(R.color.src_c46));
                    break;
                case 1:
                    packageVH.mStatus.setText(SrcStringManager.SRC_devicesetting_4G_card_package_using);
                    packageVH.mStatus.setTextColor(mContext.getResources().getColor(R.color.src_c1));
                    break;
                case 2:
                    packageVH.mStatus.setText(mContext.getResources().getString(SrcStringManager.SRC_adddevice_used));
                    packageVH.mStatus.setTextColor(mContext.getResources().getColor(R.color.src_tab_c1));
                    break;
                // A status other than 0, 1 or 2 leaves mStatus as a recycled holder last showed
                // it.
                default:
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return null == mInfos ? 0 : mInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type picks the view type, and onCreateViewHolder builds a content row
        // for any value other than TYPE_TITLE.
        return mInfos.get(position).getType();
    }

    public void updateList(List<PackageListInfo.DataBean> list){
        // A null list is ignored and the current rows stay. Otherwise the elements are copied into
        // mInfos, so later changes to the caller's list do not reach the adapter.
        if (null != list){
            mInfos.clear();
            mInfos.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


    public class PackageVH extends RecyclerView.ViewHolder {
        @BindView(R2.id.package_package_name)
        TextView mPackage;
        @BindView(R2.id.package_flow)
        TextView mFlow;
        @BindView(R2.id.package_status)
        TextView mStatus;

        public PackageVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.package_item)
        public void clickItem(View view){
            if (null == mInfos){
                return;
            }
            int position = getAdapterPosition();
            // The position check drops clicks while the holder has no adapter position (-1), and a
            // missing listener makes the click a no-op.
            if (position >= 0 && position < mInfos.size() && null != mListener){
                mListener.clickedItem(mInfos.get(position));
            }

        }
    }

    public class TitleVH extends RecyclerView.ViewHolder {
        @BindView(R2.id.package_title)
        TextView mTitle;

        public TitleVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void clickedItem(PackageListInfo.DataBean info);
    }
}
