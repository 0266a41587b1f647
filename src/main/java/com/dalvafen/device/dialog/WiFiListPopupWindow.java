/*
 * Shows a list of wifi names in a popup dropped below an anchor view. setWifis copies the given
 * names into the popup's own list and refreshes the adapter, which binds each row to a name. A row
 * tap reports the name and its position to the listener. The popup does not dismiss itself on a
 * tap, so closing it after a choice is the listener's job.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下方的wifi名称列表，第一项为“切换wifi”
 */
public class WiFiListPopupWindow extends PopupWindow {

    public interface OnClickListener {
        void itemClicked(String ssid, int position);
    }

    private final List<String> mWifis = new ArrayList<>();
    private final RecyclerView.Adapter<ItemHolder> mAdapter;
    private OnClickListener mListener;

    public WiFiListPopupWindow(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.device_popup_wifi_list, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is set so that, together with the focusable and
        // outside-touchable flags above, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0));
        RecyclerView listRv = root.findViewById(R.id.device_popup_wifi_rv);
        listRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_item_wifi_list, parent, false));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                holder.ssidTv.setText(mWifis.get(position));
            }

            @Override
            public int getItemCount() {
                return mWifis.size();
            }
        };
        listRv.setAdapter(mAdapter);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setWifis(List<String> wifis) {
        // The list is replaced, not appended to, and null clears it. Because the names are copied,
        // later changes to the caller's list stay unseen until setWifis is called again.
        mWifis.clear();
        if (wifis != null) {
            mWifis.addAll(wifis);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在输入框下方显示，与其同宽
     */
    public void show(View anchor) {
        // Before the anchor has been laid out its width is 0, so the popup falls back to wrapping
        // its content.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final TextView ssidTv;

        ItemHolder(View itemView) {
            super(itemView);
            ssidTv = itemView.findViewById(R.id.device_item_wifi_ssid_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can be negative while the adapter is updating, and the
                    // bounds check also guards against a list that changed since binding.
                    if (mListener != null && position >= 0 && position < mWifis.size()) {
                        mListener.itemClicked(mWifis.get(position), position);
                    }
                }
            });
        }
    }
}
