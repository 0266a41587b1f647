/*
 * Lets the user pick a channel count from a fixed list and returns it to the caller. The current
 * value arrives as a string and is compared as a string to put a check mark on the matching row.
 * Tapping a row sends the chosen count back as a string under the same key with RESULT_OK and
 * closes the page.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 选择设备的通道数：传入当前通道数（intent_channel，字符串），选中后以同名参数返回
 */
public class ChannelNumSelectActivity extends BaseActivity {

    public static final String INTENT_CHANNEL = "intent_channel";
    /**
     * The only choices offered; a current value not in this list shows no check mark.
     */
    private static final int[] CHANNELS = {1, 4, 8, 9, 16, 25, 32, 36, 64};

    @BindView(R2.id.device_channel_rv)
    RecyclerView mChannelRv;

    private String mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_channel_select);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_channel_choose));
        // May be null, in which case no row is checked.
        mCurrent = getIntent().getStringExtra(INTENT_CHANNEL);
        mChannelRv.setLayoutManager(new LinearLayoutManager(this));
        mChannelRv.setAdapter(new RecyclerView.Adapter<ChannelHolder>() {
            @Override
            public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChannelHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_item_channel, parent, false));
            }

            @Override
            public void onBindViewHolder(ChannelHolder holder, int position) {
                // The comparison is textual, so only an exact string such as "16" matches; "016"
                // would not.
                String channel = String.valueOf(CHANNELS[position]);
                holder.channelTv.setText(channel);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
                // checked.
                holder.checkIv.setVisibility(channel.equals(mCurrent) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                return CHANNELS.length;
            }
        });
    }

    /**
     * Position indexes CHANNELS directly, because the adapter shows exactly that array in order.
     */
    private void select(int position) {
        Intent data = new Intent();
        data.putExtra(INTENT_CHANNEL, String.valueOf(CHANNELS[position]));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * An inner (non-static) class so its click handler can call the activity's select.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView channelTv;
        final ImageView checkIv;

        ChannelHolder(View itemView) {
            super(itemView);
            channelTv = itemView.findViewById(R.id.device_item_channel_tv);
            checkIv = itemView.findViewById(R.id.device_item_channel_check_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Can be RecyclerView.NO_POSITION (-1) while the item is being removed or
                    // rebound, which the check below ignores.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        select(position);
                    }
                }
            });
        }
    }
}
