/*
 * Holds the recording schedules in mData and, in edit mode, the ticked ones in mChecked. Each row
 * shows a time span and the names of its chosen days joined by spaces. Outside edit mode a tap
 * stores the position and hands the schedule to the listener; in edit mode it toggles the tick and
 * reports whether all rows are ticked. mChecked lookups, contains and removeAll all rely on
 * RecordScheduleInfo's value equality. The count listener hears the list size after setData,
 * addData, deleteSelectedData and on leaving edit mode.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 录像计划列表
 * One row per recording schedule: its time span and its days. In edit mode each row has a check
 * mark, and the checked rows can be deleted together.
 */
public class RecordScheduleRecyclerAdapter extends RecyclerView.Adapter<RecordScheduleRecyclerAdapter.ScheduleHolder> {

    /**
     * Indexed like dayChecked, Sunday at 0 through Saturday at 6, so dayChecked[i] is named by
     * DAY_NAMES[i].
     */
    private static final int[] DAY_NAMES = {
            SrcStringManager.SRC_Sunday, SrcStringManager.SRC_Monday, SrcStringManager.SRC_Tuesday,
            SrcStringManager.SRC_Wednesday, SrcStringManager.SRC_Thursday, SrcStringManager.SRC_Friday,
            SrcStringManager.SRC_Saturday};

    private final Context mContext;
    private final List<RecordScheduleInfo> mData = new ArrayList<>();
    /**
     * The ticked subset of mData; it is cleared whenever the data is replaced or the edit mode is
     * set.
     */
    private final List<RecordScheduleInfo> mChecked = new ArrayList<>();

    private boolean mEditMode;
    /**
     * -1 until a row is tapped outside edit mode, then the position of that row.
     */
    private int mSelectIndex = -1;

    private OnScheduleChangedListener mListener;
    private OnCountChangeListener mCountChangeListener;

    public RecordScheduleRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnScheduleTimeClickListener(OnScheduleChangedListener listener) {
        mListener = listener;
    }

    public void setCountChangeListener(OnCountChangeListener listener) {
        mCountChangeListener = listener;
    }

    public void setData(List<RecordScheduleInfo> data) {
        mData.clear();
        mChecked.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
        notifyCount();
    }

    public List<RecordScheduleInfo> getData() {
        // Returns the live list itself, so changes made through it bypass the adapter's
        // notifications.
        return mData;
    }

    /**
     * Adds a schedule on top of the list.
     */
    public void addData(RecordScheduleInfo info) {
        // Inserting at index 0 shifts every row down by one, and the whole list is redrawn rather
        // than one insert.
        mData.add(0, info);
        notifyDataSetChanged();
        notifyCount();
    }

    /**
     * Redraws the rows after a schedule was changed in place.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    /**
     * @return the place of the schedule last tapped
     */
    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * @return the schedules that are not checked, that is what stays after a delete
     */
    public List<RecordScheduleInfo> getNoneSelectedData() {
        // Works on a copy, so mData stays untouched. removeAll drops every schedule equal to a
        // checked one, not only the same object.
        List<RecordScheduleInfo> rest = new ArrayList<>(mData);
        rest.removeAll(mChecked);
        return rest;
    }

    public void deleteSelectedData() {
        // After this the checked list is empty, so notifyAllChecked always reports false.
        mData.removeAll(mChecked);
        mChecked.clear();
        notifyDataSetChanged();
        notifyCount();
        notifyAllChecked();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        mChecked.clear();
        notifyDataSetChanged();
        // Entering edit mode starts with nothing ticked; the count is re-sent only when leaving,
        // because entering does not change the list size.
        if (!editMode) {
            notifyCount();
        }
    }

    public boolean isAllChecked() {
        // An empty list is never all checked. For example, 3 schedules with 3 ticked gives true,
        // and 0 schedules gives false.
        return !mData.isEmpty() && mChecked.size() == mData.size();
    }

    public void setAllChecked(boolean checked) {
        mChecked.clear();
        if (checked) {
            // Unlike taps and deletes, this does not call the all-checked listener.
            mChecked.addAll(mData);
        }
        notifyDataSetChanged();
    }

    private void notifyCount() {
        if (mCountChangeListener != null) {
            mCountChangeListener.onCountChange(mData.size());
        }
    }

    private void notifyAllChecked() {
        if (mListener != null) {
            mListener.onAllCheckedChanged(isAllChecked());
        }
    }

    @NonNull
    @Override
    public ScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_record_schedule_layout, parent, false);
        return new ScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleHolder holder, int position) {
        RecordScheduleInfo info = mData.get(position);
        holder.mTimeTv.setText(info.getFromTime() + " - " + info.getToTime());
        // Builds the day text from the chosen days only, with a space before every name but the
        // first. Monday and Friday chosen give those two names with one space between them, and no
        // days give empty text.
        StringBuilder days = new StringBuilder();
        boolean[] dayChecked = info.getDayChecked();
        for (int i = 0; i < dayChecked.length; i++) {
            if (dayChecked[i]) {
                if (days.length() > 0) {
                    days.append(' ');
                }
                days.append(mContext.getString(DAY_NAMES[i]));
            }
        }
        holder.mDaysTv.setText(days.toString());
        holder.mCheckIv.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // contains uses value equality, so a row shows ticked when any equal schedule is in
        // mChecked.
        holder.mCheckIv.setImageResource(mChecked.contains(info) ? R.mipmap.icon_checklist : R.mipmap.icon_no_checklist);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ScheduleHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_schedule_bg_ll)
        LinearLayout mBgLl;
        @BindView(R2.id.item_schedule_time_tv)
        TextView mTimeTv;
        @BindView(R2.id.item_schedule_days_tv)
        TextView mDaysTv;
        @BindView(R2.id.item_schedule_check_iv)
        ImageView mCheckIv;

        ScheduleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_schedule_bg_ll)
        void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (position < 0 || position >= mData.size()) {
                return;
            }
            RecordScheduleInfo info = mData.get(position);
            if (mEditMode) {
                // remove returns false when the schedule was not ticked, so this one step both
                // unticks and, failing that, ticks.
                if (!mChecked.remove(info)) {
                    mChecked.add(info);
                }
                notifyItemChanged(position);
                notifyAllChecked();
            } else {
                mSelectIndex = position;
                if (mListener != null) {
                    mListener.onScheduleItemClicked(info);
                }
            }
        }
    }

    /**
     * One schedule: the days it applies to (Sunday first) and its start and end ("HH:mm").
     */
    public static class RecordScheduleInfo {

        /**
         * The defaults cover the whole day with no day chosen.
         */
        private String fromTime = "00:00";
        private String toTime = "23:59";
        private boolean[] dayChecked = new boolean[7];

        public RecordScheduleInfo() {
        }

        public RecordScheduleInfo(RecordScheduleInfo info) {
            copyValueForm(info);
        }

        public void copyValueForm(RecordScheduleInfo info) {
            fromTime = info.fromTime;
            toTime = info.toTime;
            // The day array is copied so later edits to this schedule's days do not reach the
            // source; the strings are shared as they are.
            dayChecked = Arrays.copyOf(info.dayChecked, info.dayChecked.length);
        }

        public String getFromTime() {
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = shortTime(fromTime);
        }

        public String getToTime() {
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = shortTime(toTime);
        }

        /**
         * The device gives "HH:mm:ss"; the list keeps "HH:mm".
         */
        private static String shortTime(String time) {
            // Only a string whose sixth character is a colon is cut, so "08:30:00" becomes "08:30"
            // while "08:30" or null pass through unchanged.
            if (time != null && time.length() > 5 && time.charAt(5) == ':') {
                return time.substring(0, 5);
            }
            return time;
        }

        public boolean[] getDayChecked() {
            return dayChecked;
        }

        public void setDayChecked(boolean[] dayChecked) {
            // Keeps the caller's array itself, without the copy that copyValueForm makes.
            this.dayChecked = dayChecked;
        }

        public boolean isEmptyChecked() {
            for (boolean checked : dayChecked) {
                if (checked) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Two schedules are the same when their times and days are.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RecordScheduleInfo)) {
                return false;
            }
            RecordScheduleInfo that = (RecordScheduleInfo) o;
            // Value equality lets separately built schedules with the same times and days count as
            // one in contains, remove and removeAll.
            return fromTime.equals(that.fromTime) && toTime.equals(that.toTime)
                    && Arrays.equals(dayChecked, that.dayChecked);
        }

        @Override
        public int hashCode() {
            // Built from the same three fields as equals, so equal schedules get equal hashes.
            return (fromTime + toTime).hashCode() * 31 + Arrays.hashCode(dayChecked);
        }
    }

    public interface OnScheduleChangedListener {

        void onScheduleItemClicked(RecordScheduleInfo info);

        void onAllCheckedChanged(boolean isAllChecked);
    }

    public interface OnCountChangeListener {

        void onCountChange(int count);
    }
}
