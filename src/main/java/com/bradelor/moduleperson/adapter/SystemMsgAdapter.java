/*
 * Groups system messages into day sections as they are added, and shows one row per section plus a
 * trailing footer with the load state. ADDItem converts each server bean and appends it to the
 * last section when its date part matches, so messages must arrive ordered by day for each day to
 * form a single section. Each section row hosts its own nested list adapter, and taps inside it
 * reach the listener with the section index. Neither ADDItem nor setLoadStatus notifies the view,
 * so callers call refresh afterwards.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bradelor.moduleperson.pojo.SystemMsgDetailInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：系统消息列表（按日期分组）</p>
 * The system messages grouped by the day they were sent: one section per day, its messages listed
 * by SystemMsgItemAdapter, and a footer row that shows the paging state. A tap on a message is
 * handed on with the index of its section.
 */
public class SystemMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_FOOTER = 1;

    public enum LoadStatus {
        /** 点击加载更多 */
        CLICK_LOAD_MORE,
        /** 正在加载 */
        LOADING_MORE,
        /** 没有更多 */
        LOADING_NO_MORE
    }

    public interface OnItemClickListener {
        void onItemClickSection(SystemMsgDetailInfo messageInfo, int groupPosition);
    }

    private final Context mContext;
    /**
     * Parallel lists: mSectionDays[i] is the day heading for the messages in mSections[i]; both
     * grow and are cleared together.
     */
    private final List<String> mSectionDays = new ArrayList<>();
    private final List<List<SystemMsgDetailInfo>> mSections = new ArrayList<>();
    /**
     * Reset to CLICK_LOAD_MORE by clearData and read only when the footer binds.
     */
    private LoadStatus mLoadStatus = LoadStatus.CLICK_LOAD_MORE;
    private OnItemClickListener mListener;

    public SystemMsgAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Adds a message to the section of its day (the date part of its create time), opening a new
     * section when the day differs from the last one.
     */
    public void ADDItem(SystemMessageInfo.DataBean.ListBean bean) {
        SystemMsgDetailInfo info = new SystemMsgDetailInfo();
        info.setSystemMsgTitle(bean.getTitle());
        info.setSystemMsgContent(bean.getContent());
        info.setCreatTime(bean.getCreate_time());
        info.setGoType(bean.getGo_type());
        info.setGoParamUrl(bean.getGo_param());
        info.setPushType(bean.getPush_type());
        info.setEseeid(bean.getEseeid());
        // A null create time is treated as an empty string.
        String time = bean.getCreate_time() == null ? "" : bean.getCreate_time();
        // The day key is the first ten characters of the time, so a 19-character time keeps its
        // first 10; a shorter time is used whole.
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        int last = mSectionDays.size() - 1;
        // Only the last section is compared, so a day that shows up again after another day opens
        // a second section for it; e.g. days A, B, A give three sections.
        if (last >= 0 && mSectionDays.get(last).equals(day)) {
            mSections.get(last).add(info);
        } else {
            mSectionDays.add(day);
            List<SystemMsgDetailInfo> section = new ArrayList<>();
            section.add(info);
            mSections.add(section);
        }
    }

    public void setLoadStatus(LoadStatus status) {
        mLoadStatus = status;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clearData() {
        mSectionDays.clear();
        mSections.clear();
        mLoadStatus = LoadStatus.CLICK_LOAD_MORE;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are sections, and the one after them is the footer.
        return position < mSections.size() ? TYPE_SECTION : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.person_item_system_msg_footer, parent, false));
        }
        return new SectionHolder(LayoutInflater.from(mContext).inflate(R.layout.person_item_system_msg_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            int text;
            // Maps the load status to a string resource; CLICK_LOAD_MORE falls through to the
            // default.
            switch (mLoadStatus) {
                case LOADING_MORE:
                    text = SrcStringManager.SRC_loading;
                    break;
                case LOADING_NO_MORE:
                    text = SrcStringManager.SRC_MJRefreshBackFooterNoMoreDataText;
                    break;
                default:
                    text = SrcStringManager.SRC_more;
                    break;
            }
            ((FooterHolder) holder).mStatusTv.setText(text);
            return;
        }
        SectionHolder sectionHolder = (SectionHolder) holder;
        // Copied into a final local so the click callback can report which section it came from.
        final int section = position;
        sectionHolder.mDayTv.setText(mSectionDays.get(section));
        // The nested adapter is reused across recycled rows and gets this section's list on every
        // bind.
        sectionHolder.mItemAdapter.setData(mSections.get(section));
        sectionHolder.mItemAdapter.setOnItemClickListener(new SystemMsgItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SystemMsgDetailInfo detailInfos, int pos) {
                if (mListener != null) {
                    // The position inside the section is dropped; only the message and the section
                    // index are passed on.
                    mListener.onItemClickSection(detailInfos, section);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer only shows under a non-empty list.
        return mSections.isEmpty() ? 0 : mSections.size() + 1;
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        TextView mDayTv;
        SystemMsgItemAdapter mItemAdapter;

        SectionHolder(View itemView) {
            super(itemView);
            mDayTv = itemView.findViewById(R.id.system_msg_section_day_tv);
            RecyclerView itemRv = itemView.findViewById(R.id.system_msg_section_rv);
            itemRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Nested scrolling is off so the inner list moves with the outer list instead of
            // scrolling on its own.
            itemRv.setNestedScrollingEnabled(false);
            // Each section holder owns one nested adapter, created with the holder and refilled on
            // every bind.
            mItemAdapter = new SystemMsgItemAdapter(itemView.getContext());
            itemRv.setAdapter(mItemAdapter);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView mStatusTv;

        FooterHolder(View itemView) {
            super(itemView);
            mStatusTv = itemView.findViewById(R.id.system_msg_footer_tv);
        }
    }
}
