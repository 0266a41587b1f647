/*
 * Lists cloud recordings, given as object summaries, as rows showing a thumbnail and a time
 * derived from each object key, and marks the row the user last tapped as playing. setData wraps
 * each summary in a MyOSSObjectSummary with its playing flag cleared. setMode switches between a
 * linear and a grid layout, which also changes how the time is formatted and coloured. A tap calls
 * OnClickVideoListener first and then moves the playing flag, refreshing only the two affected
 * rows with a payload so only the text colour is redrawn. Thumbnails are loaded with Glide once
 * setToken2 has supplied channel credentials, and setRawOffset shifts every displayed time.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.MyOSSObjectSummary;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;
import com.dalvafen.http.pojo.cloud.TokenInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CloudRecordRecycleAdapter extends RecyclerView.Adapter {
    private static final String TAG = "CloudRecordRecycleAdapt";
    /**
     * The mode values double as view types, since getItemViewType returns mMode for every row.
     */
    private static final int MODE_LINEAR = 0;
    private static final int MODE_GRID = 1;
    private static final int COL_THEME = R.color.src_c1;
    private static final int COL_WHITE = R.color.src_c8;
    private static final int COL_GREY = R.color.src_text_c1;

    private Context context;
    private List<MyOSSObjectSummary> mList;
    private int mMode;//0是竖屏的模式,1是横屏的模式

    /**
     * Position of the row marked playing, or -1 when none; setData resets it because positions
     * refer to the previous list.
     */
    private int mLastClickPos; //保存新点击的位置

    /**
     * 时区偏移的小时数
     */
    private int timeOffset = 0;

    /**
     * 设备端时间转为当前格式的时间需要偏移的毫秒数
     */
    private long offset = 0;
    private TokenInfo mToken;
    private StsChannelInfo mStsInfo;
    private OnClickVideoListener mOnClickVideoListener;

    public CloudRecordRecycleAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
        mMode = MODE_LINEAR;
        mLastClickPos = -1;
    }


    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MODE_GRID) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.person_item_record, parent, false);
            return new RecordHolder(itemView);
        }else if (viewType == MODE_LINEAR){
            View itemView = LayoutInflater.from(context).inflate(R.layout.person_item_record_linear, parent, false);
            return new RecordHolder(itemView);

        }
        // Any other view type falls back to the grid layout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.person_item_record, parent, false);
        return new RecordHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyOSSObjectSummary summary = mList.get(position);
        RecordHolder h = (RecordHolder) holder;
        // The time text is derived from the object key, not from any timestamp field of the
        // summary.
        h.mTimeTv.setText(strFormat(summary.getOssObjectSummary().getKey()));

        //代表点击过当前这一条放像
        if (summary.isPlaying()){
            h.mTimeTv.setTextColor(context.getResources().getColor(COL_THEME));
        }else {
            // When not playing, the colour depends on the layout: grey on grid rows, white on
            // linear rows. Every bind sets a colour because holders are reused.
            if (mMode == MODE_GRID){
                h.mTimeTv.setTextColor(context.getResources().getColor(COL_GREY));
            }else if (mMode == MODE_LINEAR){
                h.mTimeTv.setTextColor(context.getResources().getColor(COL_WHITE));
            }
        }


        if (mStsInfo != null){
            // The thumbnail key is the video key with every "m3u8" replaced by "jpg", e.g.
            // "a/b.m3u8" becomes "a/b.jpg". It is resolved through the cloud controller with
            // mStsInfo and center-cropped into the row.
            Glide.with(context).load(OpenAPIManager.getInstance().getCloudController().getVideoSpanShot(context,mStsInfo,summary.getOssObjectSummary().getKey().replace("m3u8","jpg")))
                    .apply(new RequestOptions().centerCrop()).into(h.mSpanShotIv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The click handler's payload notifications land in the else branch, which refreshes the
        // colour alone, so the thumbnail is not reloaded and the time is not reformatted; an empty
        // payload list means a full bind.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            RecordHolder h = (RecordHolder) holder;
            MyOSSObjectSummary summary = mList.get(position);
            //代表选中当前这一个Item
            if (summary.isPlaying()){
                h.mTimeTv.setTextColor(context.getResources().getColor(COL_THEME));
            }else {
                if (mMode == MODE_GRID){
                    h.mTimeTv.setTextColor(context.getResources().getColor(COL_GREY));
                }else if (mMode == MODE_LINEAR) {
                    h.mTimeTv.setTextColor(context.getResources().getColor(COL_WHITE));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mMode;
    }

    public List<MyOSSObjectSummary> getData() {
        return mList;
    }
    public void setData(List<OSSObjectSummary> list){
        mList.clear();
        mLastClickPos = -1;
        if (list !=null && list.size()>0){
            MyOSSObjectSummary summary;
            for (OSSObjectSummary s :list){
                summary = new MyOSSObjectSummary();
                summary.setPlaying(false);
                summary.setOssObjectSummary(s);
                mList.add(summary);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * true selects the grid layout; the full refresh makes RecyclerView recreate holders with the
     * new view type.
     */
    public void setMode(boolean hor){
        if (hor){
            mMode = MODE_GRID;
        }else {
            mMode = MODE_LINEAR;
        }
        notifyDataSetChanged();
    }

    public void setRawOffset(long rawOffset) {
        // Treats rawOffset as seconds: offset becomes milliseconds and timeOffset whole hours,
        // truncated toward zero. For example, 28800 gives 28800000 ms and 8 hours, and 19800 gives
        // 19800000 ms and 5 hours.
        offset = rawOffset * 1000;
        timeOffset = (int) (rawOffset / 3600);
        Log.d(TAG, "setRawOffset: " + timeOffset);
    }

    public void setToken(TokenInfo token){
        mToken = token;
    }
    public void setToken2(StsChannelInfo token){
        mStsInfo = token;
    }

    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }
    /**
     * Turns an object key into display time; e.g. ".../20221227_153057_1672126257.m3u8" becomes
     * "20221227" + "153057", which is then parsed with the yyyyMMddHHmmss pattern.
     */
    private String strFormat(String time) {
        String result = "";

        String oldFormatS = "yyyyMMddHHmmss";
        SimpleDateFormat oldSdf = new SimpleDateFormat(oldFormatS);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

        //onBindView里面调用此方法拿到的参数时，  eg:".../20221227_153057_1672126257/20221227_153057_1672126257.m3u8"
        String videoURLTrim = time.substring(time.lastIndexOf("/")+1 , time.lastIndexOf("."));  //eg :  20221227_153057_1672126257
        String removeTSLayer = videoURLTrim.substring(0,videoURLTrim.indexOf("_"))+videoURLTrim.substring(videoURLTrim.indexOf("_")+1,videoURLTrim.lastIndexOf("_")); //去掉末尾一段，只留日期和时间
        long mTimeHide;//拿到unix 情况下的时间戳
        try {
            // Parsing and formatting both use the device's default time zone, so the only shift
            // applied is offset; e.g. a key time of 15:30:57 with offset 3600000 displays as
            // 16:30:57.
            mTimeHide = oldSdf.parse(removeTSLayer).getTime() + offset;
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable key falls back to epoch 0 rather than failing the bind.
            mTimeHide = 0;
        }
        //判断是否时横屏，0是竖屏 1是横屏
        if (mMode == MODE_GRID){
            // Grid rows show the time only; linear rows show the date and time on two lines.
            result = sdf.format(mTimeHide);
        }else {
            String sdfDateStr = sdfDate.format(mTimeHide);
            String sdfStr = sdf.format(mTimeHide);
            result = sdfDateStr+"\n"+sdfStr;
        }
        return result;
    }

    public void setOnClickVideoListener(OnClickVideoListener listener){
        mOnClickVideoListener = listener;
    }
    public interface OnClickVideoListener {
        void onClickVideo(View view,int position);
    }

    public class RecordHolder extends RecyclerView.ViewHolder{

        @BindView(com.bradelor.moduleperson.R2.id.spanshot_iv)
        ImageView mSpanShotIv;
        @BindView(com.bradelor.moduleperson.R2.id.record_time_tv)
        TextView mTimeTv;

        public RecordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }


        @OnClick(com.bradelor.moduleperson.R2.id.item_record_ll)
        void onClickItem(View view) {
            // Ignores taps on a holder that is no longer tied to a row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener runs before the playing flag moves, so during the callback getData
            // still shows the previous row as playing.
            if (mOnClickVideoListener != null){
                mOnClickVideoListener.onClickVideo(view,getAdapterPosition());
            }
            // Tapping the row already playing changes nothing. Otherwise the old row is cleared
            // and the new one set, each refreshed with a payload so only its colour is rebound.
            if (mLastClickPos != getAdapterPosition()) {
                if (mLastClickPos != -1) {
                    mList.get(mLastClickPos).setPlaying(false);
                    notifyItemChanged(mLastClickPos,"tahlia");
                }
                mList.get(getAdapterPosition()).setPlaying(true);
                notifyItemChanged(getAdapterPosition(),"tahlia");
            }
            mLastClickPos = getAdapterPosition();
        }
    }
}
