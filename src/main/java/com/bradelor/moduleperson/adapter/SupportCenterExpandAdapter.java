/*
 * Adapts a list of company groups for an expandable list: each group row shows the company name,
 * its device count and a contact button, and each child row shows a device name and id. Each group
 * shows at most three children until setChlidMore(true). The contact button passes the group
 * position and the group's company list to the registered listener. setCompanyList replaces the
 * backing list and redraws; setChlidMore changes the cap without redrawing.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.CompanyGroud;
import com.bradelor.moduleperson.pojo.DeviceChild;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：支持中心的公司列表</p>
 * One group per company (name and number of the user's devices it makes), its devices as the
 * children. A group shows its first few devices until the list is told to show them all; the
 * group's contact button hands the company's devices to the listener.
 */
public class SupportCenterExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Devices a group shows before setChlidMore(true).
     */
    private static final int FEW_CHILDREN = 3;

    private final Context mContext;
    /**
     * Starts empty, so all counts are zero before setCompanyList; the list passed in is kept by
     * reference.
     */
    private List<CompanyGroud> mCompanyList = new ArrayList<>();
    /**
     * False caps each group at FEW_CHILDREN children; true shows all of them.
     */
    private boolean mChlidMore;
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        /**
         * Receives the group position and that group's getCompanyList() result.
         */
        void onItemClick(int position, List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyId);
    }

    public SupportCenterExpandAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setCompanyList(List<CompanyGroud> companyList) {
        mCompanyList = companyList;
        notifyDataSetChanged();
    }

    public void setChlidMore(boolean chlidMore) {
        // Does not call notifyDataSetChanged, so the caller must refresh the list before the new
        // cap shows.
        mChlidMore = chlidMore;
    }

    @Override
    public int getGroupCount() {
        return mCompanyList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DeviceChild> children = mCompanyList.get(groupPosition).getChlidList();
        // A null child list counts as zero; e.g. a group of 5 devices shows 3 while the cap is on
        // and all 5 after setChlidMore(true).
        int count = children == null ? 0 : children.size();
        return mChlidMore ? count : Math.min(count, FEW_CHILDREN);
    }

    @Override
    public CompanyGroud getGroup(int groupPosition) {
        return mCompanyList.get(groupPosition);
    }

    @Override
    public DeviceChild getChild(int groupPosition, int childPosition) {
        // Child positions come from getChildrenCount, which is never more than the list size, so
        // this index stays in range.
        return mCompanyList.get(groupPosition).getChlidList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_item_support_group, parent, false);
        }
        final CompanyGroud group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.support_group_name_tv)).setText(group.getCompanyName());
        ((TextView) convertView.findViewById(R.id.support_group_num_tv)).setText(String.valueOf(group.getDeviceNum()));
        // The listener is set again on every bind; a recycled view would otherwise keep the group
        // it showed last.
        convertView.findViewById(R.id.support_group_go_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(groupPosition, group.getCompanyList());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_item_support_child, parent, false);
        }
        DeviceChild child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.support_child_name_tv)).setText(child.getDeviceName());
        ((TextView) convertView.findViewById(R.id.support_child_id_tv)).setText(child.getDeviceId());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so the list does not handle taps on them.
        return false;
    }
}
