/*
 * Shows help content in a RecyclerView where each item is a group of rows, and the first row's
 * type picks the layout: 0 or -1 for text, 1 for an image, 2 for an image with text. setData
 * replaces the items and, when hasNext is false, appends one type -1 row as an end marker.
 * getItemViewType and onBindViewHolder both read the type from row 0, so every group must be
 * non-empty. Text groups with several rows are merged by getTitleBuild into one styled string, and
 * images are loaded with Glide from resources resolved by ResFormatUtil.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.activity.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.utils.ResFormatUtil;
import com.bravora.commonutils.odm.JAHelp;

import java.util.ArrayList;
import java.util.List;

public class HelpPageRecycleAdapter extends RecyclerView.Adapter {

    /**
     * Set to null by setDestroy; binding of image and image-text items checks it first.
     */
    private Context context;
    /**
     * One entry per list item; each entry is the group of rows shown together, with row 0 deciding
     * the view type.
     */
    private List<List<JAHelp.HelpsBean.RowsBean>> mContentList;
    private SpannableStringBuilder spannableBuilder;

    public HelpPageRecycleAdapter(Context context) {
        this.context = context;
        mContentList = new ArrayList<>();
    }

    /**
     * Maps the type from getItemViewType to a holder; -1, the end marker, shares the text layout,
     * and any type outside -1 to 2 leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case -1:
            case 0:
                holder = new TextHolder(LayoutInflater.from(context).inflate(R.layout.person_item_help_text,parent,false));
                break;

            case 1:
                holder = new ImageHolder(LayoutInflater.from(context).inflate(R.layout.person_item_help_img,parent,false));
                break;

            case 2:
                holder = new ImageTextHolder(LayoutInflater.from(context).inflate(R.layout.person_item_help_image_text,parent,false));
                break;

            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        List<JAHelp.HelpsBean.RowsBean> list = mContentList.get(position);

        // Branches on row 0's type, which is also the view type this holder was created for, so
        // each cast below matches.
        switch (list.get(0).getType()){
            // The end-marker row carries no data, so its text layout is shown as inflated.
            case -1:
                TextHolder finalHolder = (TextHolder) holder;
                break;

            case 1:
                ImageHolder imgHolder = (ImageHolder) holder;
                if (context != null) {
                    // Removes the bitmap that a recycled holder still shows before the new load
                    // arrives.
                    imgHolder.mImgIv.setImageBitmap(null);

                    // The tag holds the Glide request from the last bind of this view; an
                    // unfinished one is cleared (clear() also releases it) so that its late result
                    // cannot land on the reused view.
                    Object tag = imgHolder.mImgIv.getTag(R.id.help_item_iv);
                    Request request;
                    if (tag != null) {
                        request = (Request) tag;
                        if (!request.isComplete()) {
                            request.clear();
                        }
                    }

                    // The target sets the bitmap itself, and getRequest returns the request so
                    // that the next bind of this view can clear it through the tag.
                    request = Glide.with(context).asBitmap().load(ResFormatUtil.getIdMipmap(context
                            ,list.get(0).getValue()
                            ,list.get(0).getType())).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imgHolder.mImgIv.setImageBitmap(resource);
                        }
                    }).getRequest();

                    imgHolder.mImgIv.setTag(R.id.help_item_iv,request);

                }
                break;

            case 2:
                ImageTextHolder imgTextClick = (ImageTextHolder) holder;
                if (context != null) {
                    // The view is resized, with dp converted to px, only when both inline sizes
                    // are positive; otherwise it keeps its current layout params.
                    if (list.get(0).getInlineImageHeight() > 0 && list.get(0).getInlineImageWidth() > 0){
                        imgTextClick.mImgIv.getLayoutParams().height =
                                DisplayUtil.dp2px(context, list.get(0).getInlineImageHeight());
                        imgTextClick.mImgIv.getLayoutParams().width =
                                DisplayUtil.dp2px(context, list.get(0).getInlineImageWidth());
                    }

                    Glide.with(context).load(ResFormatUtil.getIdMipmap(context
                            ,list.get(0).getInlineImage()
                            ,list.get(0).getType())).into(imgTextClick.mImgIv);

                    // textColor must be a string that Color.parseColor accepts, such as #RRGGBB,
                    // or this throws IllegalArgumentException.
                    imgTextClick.mContentTv.setTextColor(Color.parseColor(list.get(0).getTextColor()));
                    imgTextClick.mContentTv.setText(ResFormatUtil.getResString(context
                            ,list.get(0).getValue()));
                }
                break;

            case 0:
                TextHolder textHolder = (TextHolder) holder;
                textHolder.mContentTv.setTextColor(Color.parseColor(list.get(0).getTextColor()));
                // textSize must be a whole decimal number, or parseInt throws; it is applied in
                // sp, which is TextView's default unit.
                textHolder.mContentTv.setTextSize(Integer.parseInt(list.get(0).getTextSize()));

                // Several rows become one spanned string; a single row is set directly and is made
                // bold only when it is flagged.
                if (list.size() > 1){
                    textHolder.mContentTv.setText(getTitleBuild(list));
                }else {
                    String str = list.get(0).getValue();
                    textHolder.mContentTv.setText(ResFormatUtil.getResString(context,str));
                    if (list.get(0).isBlod()){
                        textHolder.mContentTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }


                break;

            default:
                break;

        }

    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    /**
     * Row 0's type is the view type, so an empty row group would throw here.
     */
    @Override
    public int getItemViewType(int position) {
        return mContentList.get(position).get(0).getType();
    }

    /**
     * After this call, binds of image and image-text items are skipped.
     */
    public void setDestroy(){
        context = null;
    }

    /**
     * Replaces all items and redraws the whole list; a null or empty list leaves the adapter empty
     * and adds no end marker, even when hasNext is false.
     */
    public void setData(@Nullable List<List<JAHelp.HelpsBean.RowsBean>> list, boolean hasNext){
        mContentList.clear();
        if (list != null && list.size() > 0){
            mContentList.addAll(list);

            if (!hasNext){
                // a row of type -1 marks the end of the list
                List<JAHelp.HelpsBean.RowsBean> tempList = new ArrayList<>();
                JAHelp.HelpsBean.RowsBean endBean = new JAHelp.HelpsBean.RowsBean();
                endBean.setType(-1);
                tempList.add(endBean);
                mContentList.add(tempList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins each row's resolved text with newlines and adds one more newline before any row whose
     * colour differs from the row before it, creating colour, size (in dp) and style spans from
     * that row. Only the spans of the last such row are kept, and they are laid over everything
     * after the first row. Example: rows "Title" (#000000) then "Body" (#FF0000) give
     * "Title\n\nBody"; index is 5, so the red span covers positions 6 to 11.
     */
    private SpannableStringBuilder getTitleBuild(List<JAHelp.HelpsBean.RowsBean> list){
        StringBuilder builder = new StringBuilder();

        ForegroundColorSpan foregroundColorSpan = null;
        AbsoluteSizeSpan absoluteSizeSpan = null;
        StyleSpan styleSpan = null;

        for (int i = 0; i<list.size(); i++){
            if (i>0 && !list.get(i).getTextColor().equals(list.get(i-1).getTextColor())){
                builder.append("\n");

                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(list.get(i).getTextColor()));
                absoluteSizeSpan = new AbsoluteSizeSpan(Integer.parseInt(list.get(i).getTextSize()),true);
                styleSpan = new StyleSpan(list.get(i).isBlod() ? Typeface.BOLD : Typeface.NORMAL);

            }

            String str = list.get(i).getValue();
            builder.append(ResFormatUtil.getResString(context,str));

            if (i != list.size()-1){
                builder.append("\n");
            }

        }

        spannableBuilder = new SpannableStringBuilder(builder);

        // When no row changes colour, no span is set and the whole text takes the colour and size
        // set in onBindViewHolder.
        if (foregroundColorSpan != null){
            // index is the length of the first row's text, so index + 1 starts right after that
            // row's trailing newline.
            int index = ResFormatUtil.getResString(context,list.get(0).getValue()).length();

            if (list.get(0).isBlod()){
                spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD)
                        ,0,index,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            spannableBuilder.setSpan(foregroundColorSpan,index + 1,builder.length()
                    ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableBuilder.setSpan(absoluteSizeSpan,index + 1,builder.length()
                    ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableBuilder.setSpan(styleSpan,index + 1,builder.length()
                    ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableBuilder;
    }

    /**
     * Used both for text items and for the end marker.
     */
    public class TextHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.content_tv)
        TextView mContentTv;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class ImageTextHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.img_iv)
        ImageView mImgIv;
        @BindView(R2.id.content_tv)
        TextView mContentTv;

        public ImageTextHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.img_iv)
        ImageView mImgIv;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
