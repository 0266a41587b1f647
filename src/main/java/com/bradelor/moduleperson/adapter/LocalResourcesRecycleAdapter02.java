/*
 * Lists local resources grouped by date. Each outer row shows a group's date above a nested
 * four-column grid, whose own adapter shows that group's LocalResourceInfo items. The outer
 * adapter fills its own list of groups in setData and keeps mAmount as the total number of items
 * across all groups. Edit mode and select-all are passed down by setting flags on every item and
 * then rebinding, which builds fresh inner adapters from those flags. A click inside a grid is
 * passed out with both the group position and the item position.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.decoration.GridItemDecoration;
import com.bradelor.moduleperson.pojo.LocalResourceGroupInfo;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.weight.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LocalResourcesRecycleAdapter02 extends RecyclerView.Adapter {
    private static final String TAG = "LocalResourcesRecycleAd";
    private static final int UPDATE_DATALIST = 0;

    private Context mContext;

    private List<LocalResourceGroupInfo> mResourceGroupList;

    private boolean mIsEditMode =false;

    /**
     * Total number of items across all groups, recomputed by calAmount after setData with a
     * non-empty list and after deleteFileGroup.
     */
    private int mAmount=0;

    private OnClickGroupListener mOnClickGroupListener;

    /**
     * The no-argument constructor ties the Handler to the Looper of the thread that creates the
     * adapter, so posted work runs on that thread.
     */
    private Handler mHandler=new Handler();

    public class ResourceItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_date_tv)
        TextView mItemDateTv;

        @BindView(R2.id.item_rv)
        JARecyclerView mItemRecyclerView;

        /**
         * Each holder gets its own layout manager and decoration, both attached once in the
         * constructor, so rebinding a recycled row does not stack the decoration again.
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        GridItemDecoration decoration = new GridItemDecoration(mContext);

        public ResourceItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mItemRecyclerView.setLayoutManager(gridLayoutManager);
            mItemRecyclerView.addItemDecoration(decoration);
        }
    }

    public LocalResourcesRecycleAdapter02(Context context) {
        this.mContext = context;
        mResourceGroupList=new ArrayList<>();
    }

    @Override
    public ResourceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(mContext).inflate(R.layout.person_item_native_resources_list,parent,false);
        return new ResourceItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResourceItemHolder myHolder = (ResourceItemHolder) holder;
        LocalResourceGroupInfo groupInfo = mResourceGroupList.get(position);
        myHolder.mItemDateTv.setText(groupInfo.getGroupDate());

        // A new inner adapter is built on every bind and takes the edit mode current at that
        // moment, so setEditMode and setAllChecked reach the grids through a rebind.
        ItemLocalResourceRecycleAdapter adapter = new ItemLocalResourceRecycleAdapter(mContext);
        adapter.setEditMode(mIsEditMode);
        adapter.setOnClickItemListener(new ItemLocalResourceRecycleAdapter.OnClickItemSelectListener() {
            @Override
            public void onClickItem(View view, int itemPosition) {
                // position is the group index captured at bind time; when no group listener is
                // set, the click is dropped.
                if(mOnClickGroupListener!=null)
                    mOnClickGroupListener.onClickGroupItem(view,position,itemPosition);
            }
        });
        myHolder.mItemRecyclerView.setAdapter(adapter);
        adapter.setData(mResourceGroupList.get(position).getListInfo());
    }

    @Override
    public int getItemCount() {
        return mResourceGroupList.size();
    }


    public void setData(List<LocalResourceGroupInfo> groupInfoList){
        mResourceGroupList.clear();
        // Null or empty input leaves the group list empty.
        if(groupInfoList==null || groupInfoList.size()==0){
        }else{
            mResourceGroupList.addAll(groupInfoList);
            calAmount();
        }
        notifyDataSetChanged();
    }

    public List<LocalResourceGroupInfo> getGroupData(){
        return mResourceGroupList;
    }

    public int getTotalAmount(){
        return mAmount;
    }

    /**
     * Sets selectMode on every item in every group, and leaving edit mode also unchecks all of
     * them.
     */
    public void setEditMode(boolean editMode){
        mIsEditMode=editMode;
        for(LocalResourceGroupInfo groupInfo:mResourceGroupList){
            for(LocalResourceInfo info:groupInfo.getListInfo()){
                info.setSelectMode(mIsEditMode);
                if(!mIsEditMode){
                    info.setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean isAllChecked){
        // Ignored outside edit mode, so items cannot be checked while their grids are not in
        // select mode.
        if(!mIsEditMode) return;
        for(LocalResourceGroupInfo groupInfo:mResourceGroupList){
            for(LocalResourceInfo info:groupInfo.getListInfo()){
                info.setChecked(isAllChecked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * For example, groups holding 3 and 5 items give 8.
     */
    private void calAmount(){
        mAmount=0;
        for(LocalResourceGroupInfo groupInfo:mResourceGroupList){
            mAmount+=groupInfo.getListInfo().size();
        }
    }

    /**
     * Removes checked items from each group's list, then drops any group left empty; no file on
     * disk is touched here. The j-- and i-- steps stop the loops from skipping the element that
     * slides into a removed index. For example, removing group 1 of 3 moves the old group 2 to
     * index 1, and that group is examined next.
     */
    public void deleteFileGroup(){
        int i,j;
        for(i=0;i<mResourceGroupList.size();i++){
            for( j=0;j<mResourceGroupList.get(i).getListInfo().size();j++){
                LocalResourceInfo info=mResourceGroupList.get(i).getListInfo().get(j);
                if(info.isChecked()){
                    mResourceGroupList.get(i).getListInfo().remove(j);
                    j--;
                }
            }
            if(mResourceGroupList.get(i).getListInfo().size()==0){
                mResourceGroupList.remove(i);
                i--;
            }
        }
        // The redraw is posted to the Handler instead of running at once, so it happens after this
        // method returns. calAmount below runs immediately, so getTotalAmount already reflects the
        // removal before the rows are redrawn.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

        calAmount();
    }

    public void setOnClickGroupListener(OnClickGroupListener listener){
        mOnClickGroupListener=listener;
    }

    /**
     * groupPosition is the outer row and itemPosion is the index inside that group's grid.
     */
    public interface OnClickGroupListener{
        void onClickGroupItem(View view,int groupPosition,int itemPosion);
    }
}
