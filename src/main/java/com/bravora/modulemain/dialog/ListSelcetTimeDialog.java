package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;

/**
 * Bottom-anchored, full-width dialog that shows text items in a vertical list and returns the
 * chosen one on confirm. Callers add items with addContentItem, empty the list with clearAdapter,
 * and set an OnListSelectedListener. onCreate binds the buttons and the list and wires an internal
 * listener, so tapping a row stores its text in mContent. Confirm passes mContent to the caller's
 * listener, and the dialog closes only if that listener returns true. Cancel simply dismisses.
 */
public class ListSelcetTimeDialog extends CommonDialog{
    @BindView(R2.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R2.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;
    private ItemRecyclerAdapter mAdapter;
    /**
     * Backing list read by the adapter and the view holders. A row's adapter position indexes
     * straight into it.
     */
    private ArrayList<ItemInfo> mData=new ArrayList<>();
    private OnListSelectedListener mOnListSelectedListener;
    private OnItemSelectedListener mListener;
    /**
     * Text of the last tapped row. It stays null until a row is tapped, so confirming first passes
     * null to the listener.
     */
    private String mContent;

    public ListSelcetTimeDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_list_select);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mCancelBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mCancelBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        mConfirmBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.src_c11));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter=new ItemRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // This listener only records the selection. The caller hears of it on confirm.
        setItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(String content) {
                mContent=content;
            }
        });
    }
    @Override
    public void onStart(){
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Applied in onStart, when the window exists, to pin the dialog to the bottom edge at full
        // screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//没有背景
    }

    @OnClick(R2.id.cancel_btn)
    public void onViewClicked() {
        dismiss();

    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked() {
        if(mOnListSelectedListener!=null) {
            // The listener's return value decides closing: false keeps the dialog open. With no
            // listener set, confirm does nothing.
            if(mOnListSelectedListener.onListSelected(mContent))
                dismiss();
        }

    }

    public void setOnListSelectedListener(OnListSelectedListener onListSelectedListener){
        this.mOnListSelectedListener=onListSelectedListener;
    }

    public interface OnListSelectedListener{
        boolean onListSelected(String str);
    }
    public void addContentItem(String content){
        // Each call appends a new unchecked item, and duplicate texts are kept as separate rows.
        ItemInfo itemInfo=new ItemInfo();
        itemInfo.setContent(content);
        mData.add(itemInfo);
    }
    private void setItemSelectedListener(OnItemSelectedListener listener){
        this.mListener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(String content);
    }

    /**
     * One row's text plus a highlight flag that starts false.
     */
    private class ItemInfo{
        private boolean isChecked;
        private String content;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    private class ItemRecyclerAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.e("height",""+parent.getHeight()+parent.getMeasuredHeight());
            View view= LayoutInflater.from(mContext).inflate(R.layout.common_utils_item_content_dialog_fragment,parent,false);
            ListSelcetTimeDialog.MyViewHolder holder=new ListSelcetTimeDialog.MyViewHolder(view);
            // Each row is a third of the list's current height. For example, a list 600 px tall
            // gives 200 px rows, so three rows fill the view.
            int h=parent.getHeight();
            int w=parent.getWidth();
            ViewGroup.LayoutParams layoutParams=holder.itemView.getLayoutParams();
            layoutParams.height=h/3;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListSelcetTimeDialog.MyViewHolder holder1= (ListSelcetTimeDialog.MyViewHolder) holder;
            ItemInfo item=mData.get(position);
            // Only checked items are given the highlight colour here.
            if(item.isChecked){
                holder1.itemBgLl.setBackgroundColor(getContext().getResources().getColor(R.color.login_esee_color_04));
            }
            holder1.contentTitleTv.setText(item.getContent());
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * A non-static inner class so its click handler can read mData and mListener of the dialog.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        @BindView(R2.id.content_title_tv)
        TextView contentTitleTv;
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=getAdapterPosition();
                    // getAdapterPosition is negative when the holder has no current position, and
                    // such taps are ignored.
                    if(pos<0)
                        return;
                    if(mListener!=null)
                        mListener.onItemSelected(mData.get(pos).getContent());
                }
            });

        }
    }

    public void clearAdapter(){
        // Empties the backing list that the adapter reads its count and items from.
        mData.clear();
    }
}
