/*
 * Backs a device-add form with three kinds of row: editable text (the default, also used for
 * hideable passwords), a clickable selector, and a switch, chosen for each position by the item's
 * getItemType. Callers add, remove and find rows by tag; addData and removeData only change mItems
 * and return positions, so the caller still has to notify the RecyclerView, while notifyItem
 * refreshes one row by tag. User edits write straight into the DeviceAddItemInfo objects and are
 * reported through OnDeviceAddItemChangedListener. The holders' mBinding flags keep the setText
 * and setChecked calls made during bind from counting as user changes.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.utils.LimitStringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动添加设备的表单：输入项、密码项、点击选择项和开关项，按 tag 查找
 */
public class DeviceAddItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDeviceAddItemChangedListener {
        void onItemClicked(DeviceAddItemInfo info);

        /**
         * @return 是否已处理（处理后刷新该项）
         */
        boolean onImageClicked(DeviceAddItemInfo info);

        void onCheckChanged(DeviceAddItemInfo info);

        void onTextChanged(DeviceAddItemInfo info);
    }

    private final Context mContext;
    private final List<DeviceAddItemInfo> mItems = new ArrayList<>();
    private OnDeviceAddItemChangedListener mListener;

    public DeviceAddItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnDeviceAddItemChangedListener listener) {
        mListener = listener;
    }

    /**
     * @return 加入的位置，已在列表中时为 -1
     */
    public int addData(DeviceAddItemInfo info) {
        // An item already present by equals is rejected, so each item appears at most once.
        if (mItems.contains(info)) {
            return -1;
        }
        mItems.add(info);
        // The returned index suits notifyItemInserted.
        return mItems.size() - 1;
    }

    /**
     * @return 移除前的位置，不在列表中时为 -1
     */
    public int removeData(DeviceAddItemInfo info) {
        int position = mItems.indexOf(info);
        if (position >= 0) {
            mItems.remove(position);
        }
        return position;
    }

    public DeviceAddItemInfo getData(String tag) {
        for (DeviceAddItemInfo item : mItems) {
            // Returns the first item whose tag equals the given one; an item with a null tag would
            // throw here.
            if (item.getTag().equals(tag)) {
                return item;
            }
        }
        return null;
    }

    public void notifyItem(String tag) {
        DeviceAddItemInfo item = getData(tag);
        if (item != null) {
            // Nothing happens when no item has the tag.
            notifyItemChanged(mItems.indexOf(item));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than click and switch fall to the default case in onCreateViewHolder and get
        // an EditHolder.
        return mItems.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case DeviceAddItemInfo.TYPE_CLICK:
                return new ClickHolder(inflater.inflate(R.layout.device_item_add_click, parent, false));
            case DeviceAddItemInfo.TYPE_SWITCH:
                return new SwitchHolder(inflater.inflate(R.layout.device_item_add_switch, parent, false));
            default:
                return new EditHolder(inflater.inflate(R.layout.device_item_add_edit, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceAddItemInfo info = mItems.get(position);
        // Dispatch is by holder class; any holder that is not an edit or click holder is treated
        // as a switch holder.
        if (holder instanceof EditHolder) {
            ((EditHolder) holder).bind(info);
        } else if (holder instanceof ClickHolder) {
            ((ClickHolder) holder).bind(info);
        } else {
            ((SwitchHolder) holder).bind(info);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private DeviceAddItemInfo itemAt(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Returns null for the -1 position and for positions past the end, so handlers do nothing
        // for rows being removed.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    class EditHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView titleTv;
        final EditText contentEt;
        final ImageView imageIv;
        private boolean mBinding;

        EditHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.device_item_add_title_tv);
            contentEt = itemView.findViewById(R.id.device_item_add_content_et);
            imageIv = itemView.findViewById(R.id.device_item_add_iv);
            // The watcher is attached once per holder and stays across rebinds; mBinding mutes it
            // while bind sets the text.
            contentEt.addTextChangedListener(this);
            imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAddItemInfo info = itemAt(EditHolder.this);
                    // Unlike the click row, this image reacts even when the item is disabled.
                    if (info != null && mListener != null && mListener.onImageClicked(info)) {
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        void bind(DeviceAddItemInfo info) {
            // Set before setText so the watcher call it causes returns early.
            mBinding = true;
            titleTv.setText(info.getTitleId());
            contentEt.setText(info.getContent());
            // A hint resource ID wins over the plain hint string; 0 means no resource.
            if (info.getContentHintId() != 0) {
                contentEt.setHint(info.getContentHintId());
            } else {
                contentEt.setHint(info.getContentHint());
            }
            // A disabled item can still be edited when it is force-focusable.
            boolean editable = info.isEnabled() || info.isForceFocusable();
            contentEt.setEnabled(editable);
            contentEt.setFocusable(editable);
            contentEt.setFocusableInTouchMode(editable);
            if (info.isHideable()) {
                imageIv.setVisibility(View.VISIBLE);
                // The hidden state shows the hide image and masks the text; the shown state uses
                // HideReturnsTransformationMethod to display it plainly.
                imageIv.setImageResource(info.isContentHided() ? info.getHideImageId() : info.getShowImageId());
                contentEt.setTransformationMethod(info.isContentHided()
                        ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            } else {
                imageIv.setVisibility(View.GONE);
                // Non-hideable rows drop any transformation left by a recycled password row.
                contentEt.setTransformationMethod(null);
            }
            if (!TextUtils.isEmpty(info.getContent())) {
                // After setText the cursor goes to the end of non-empty content.
                contentEt.setSelection(contentEt.getText().length());
            }
            mBinding = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mBinding) {
                return;
            }
            DeviceAddItemInfo info = itemAt(this);
            if (info == null) {
                return;
            }
            String value = s.toString();
            // A limit of 0 or less means no byte limit.
            if (info.getContentMaxLength() > 0) {
                LimitStringTool.LimitString limit = LimitStringTool.limitByteCount(value, start, before, count, info.getContentMaxLength());
                if (limit != null) {
                    value = limit.toString();
                    info.setContent(value);
                    // setText here calls this method again with the cut text; that nested pass
                    // stores it and calls the listener if limitByteCount then returns null, while
                    // this outer pass returns without notifying.
                    contentEt.setText(value);
                    contentEt.setSelection(limit.getSelectPosition());
                    return;
                }
            }
            info.setContent(value);
            if (mListener != null) {
                mListener.onTextChanged(info);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class ClickHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView contentTv;
        final ImageView imageIv;

        ClickHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.device_item_add_title_tv);
            contentTv = itemView.findViewById(R.id.device_item_add_content_tv);
            imageIv = itemView.findViewById(R.id.device_item_add_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAddItemInfo info = itemAt(ClickHolder.this);
                    // Disabled items ignore taps on the row.
                    if (info != null && info.isEnabled() && mListener != null) {
                        mListener.onItemClicked(info);
                    }
                }
            });
            imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAddItemInfo info = itemAt(ClickHolder.this);
                    // The image reacts only for enabled items, and the row is rebound when the
                    // listener reports it handled the tap.
                    if (info != null && info.isEnabled() && mListener != null && mListener.onImageClicked(info)) {
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        void bind(DeviceAddItemInfo info) {
            titleTv.setText(info.getTitleId());
            contentTv.setText(info.getContent());
            // An image ID of 0 leaves the image already in the view unchanged.
            if (info.getImageId() != 0) {
                imageIv.setImageResource(info.getImageId());
            }
            itemView.setEnabled(info.isEnabled());
        }
    }

    class SwitchHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        final TextView titleTv;
        final SwitchCompat switchSc;
        private boolean mBinding;

        SwitchHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.device_item_add_title_tv);
            switchSc = itemView.findViewById(R.id.device_item_add_switch);
            switchSc.setOnCheckedChangeListener(this);
        }

        void bind(DeviceAddItemInfo info) {
            mBinding = true;
            titleTv.setText(info.getTitleId());
            // setChecked calls onCheckedChanged right away; mBinding makes that call return
            // without touching the item.
            switchSc.setChecked(info.isChecked());
            switchSc.setEnabled(info.isEnabled());
            mBinding = false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DeviceAddItemInfo info = itemAt(this);
            // Skips changes made during bind and clicks on rows with no valid position.
            if (mBinding || info == null) {
                return;
            }
            info.setChecked(isChecked);
            if (mListener != null) {
                mListener.onCheckChanged(info);
            }
        }
    }
}
