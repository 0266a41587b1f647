/*
 * Renders a settings list in a RecyclerView, keeping an adapter-owned list of SettingItemInfo rows
 * and drawing each row by its integer item type. getItemViewType returns the row's type.
 * onCreateViewHolder inflates the matching layout and ButterKnife-bound holder, and
 * onBindViewHolder casts the holder back and fills it through a per-type handle method. Holders
 * write user input such as edited text and switch state straight back into the row objects, and
 * report taps through the two listener interfaces by adapter position. The static addItem builders
 * create rows, setItemData replaces the list, and the instance addItem, removeItem and
 * getItemForKey change or query it in place.
 */
package com.bravora.modulemain.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.utils.LimitStringTool;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.commonutils.weight.UpdateProgressBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by the type 7 text watcher.
     */
    private static final String TAG = "SettingItemAdapter";

    /**
     * Rows owned by the adapter; getData hands out this same list, so a caller that changes it
     * must also call a notify method before the screen shows the change.
     */
    private List<SettingItemInfo> mItemData = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;

    /**
     * Spinning animation shared by progress rows; initAnimation creates it whenever a type 5
     * holder is inflated, which happens before any type 5 bind, so handleProgressHolder finds it
     * non-null.
     */
    private RotateAnimation mAnimation;

    public SettingItemRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shorthand for the full builder with hasNext true; the flag only matters for type 2 rows.
     */
    public static SettingItemInfo addItem(int type, String title, String... content) {
        return addItem(true, type, title, content);
    }

    /**
     * What the extra strings mean depends on the type: content[0] always becomes the content, and
     * content[1], when present, becomes the hint for type 1 and the description for types 2, 3 and
     * 5. At least one content string is required, and type 7 reads two. Example: addItem(false, 2,
     * "Name", "Bob", "note") gives content "Bob", description "note" and no next arrow. No key is
     * set, so getItemForKey cannot find such a row until the caller sets one.
     */
    public static SettingItemInfo addItem(boolean hasNext, int type, String title, String... content) {
        SettingItemInfo itemInfo = new SettingItemInfo();
        itemInfo.setItemType(type);
        itemInfo.setTitle(title);
        itemInfo.setContent(content[0]);

        switch (type) {
            case 1:
                // For edit rows the starting field text is the same string as the content.
                itemInfo.setEditContent(content[0]);
                if (content.length > 1) itemInfo.setHintContent(content[1]);
                break;
            case 5:
                itemInfo.setTitle(title);
                itemInfo.setContent(content[0]);
                if (content.length > 1) itemInfo.setDescription(content[1]);
                break;
            case 3:
                itemInfo.setContent(content[0]);
                if (content.length > 1) itemInfo.setDescription(content[1]);
                break;
            case 2:
                // Only type 2 copies hasNext into the row; other types leave the next-icon flag as
                // it is, and for type 1 that flag chooses between plain and password mode in
                // handleEditHolder.
                itemInfo.setNextIcon(hasNext);
                if (content.length > 1) itemInfo.setDescription(content[1]);
                break;
            case 7:
                itemInfo.setEditContent(content[0]);
                itemInfo.setHintContent(content[1]);
                break;
        }
        return itemInfo;
    }

    /**
     * Replaces the rows and redraws the whole list.
     */
    public void setItemData(List<SettingItemInfo> itemData) {
        setItemData(itemData, true);
    }

    /**
     * A null or empty list is ignored, so this cannot empty the adapter. Rows are copied into the
     * adapter's own list, and isNotify false lets the caller refresh later in one step.
     */
    public void setItemData(List<SettingItemInfo> itemData, boolean isNotify) {
        if (null == itemData || itemData.size() == 0)
            return;
        mItemData.clear();
        mItemData.addAll(itemData);
        if (isNotify)
            notifyDataSetChanged();
    }

    public List<SettingItemInfo> getData() {
        return mItemData;
    }

    /**
     * 将数据插入到固定位置
     */
    public void addItem(SettingItemInfo info, int position) {
        // The position must lie in 0..size or ArrayList throws; only the inserted slot is
        // announced, so other rows keep their views.
        mItemData.add(position, info);
        notifyItemInserted(position);
    }

    /**
     * 通过key 找到对应的数据
     */
    public SettingItemInfo getItemForKey(String key) {
        // Returns the first row whose key equals the given one; a null or empty key returns null,
        // and rows without a key never match.
        if (null == key || key.equals("")) {
            return null;
        }
        for (int i = 0; i < mItemData.size(); i++) {
            if (null != mItemData.get(i).getKey() && mItemData.get(i).getKey().equals(key)) {
                return mItemData.get(i);
            }
        }
        return null;
    }

    public void removeItem(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored; a position at or
        // past the size still throws.
        if (position < 0) return;
        mItemData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the row's item type from getItemViewType, so each number here must match the
        // case in onBindViewHolder that casts to the same holder class.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new TipsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_layout, parent, false));
                break;
            case 1:
                viewHolder = new EditViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_edit_layout, parent, false));
                break;
            case 2:
                viewHolder = new OnlyContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_settting_only_content_layout, parent, false));
                break;
            case 3:
                viewHolder = new CheckBoxViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_checkbox_layout, parent, false));
                break;
            case 4:
                viewHolder = new AlertContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_alert_content_layout, parent, false));
                break;
            case 5:
                viewHolder = new ProgressBarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_progressbar_layout, parent, false));
                // Every new progress holder replaces the shared animation object; views already
                // carrying the old one keep it until it is cleared from them.
                initAnimation();
                break;
            case 6:
                viewHolder = new TipT1ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_t1_layout, parent, false));
                break;
            case 7:
                viewHolder = new EditT1ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_edit_t1_layout, parent, false));
                break;
            case 8:
                viewHolder = new GroupTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_group_title_layout, parent, false));
                break;
            case 9:
                viewHolder = new PrefixCheckHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_prefix_check_layout, parent, false));
                break;
            case 10:
                viewHolder = new SmallProgressBarHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_small_progress_bar_layout, parent, false));
                break;
            case 11:
                viewHolder = new CopyBtnHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_copy_content_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingItemInfo info = mItemData.get(position);
        // Switches on the same type that chose the holder, so each cast matches the class built in
        // onCreateViewHolder; type 6 rows have no case and show their layout as inflated.
        switch (info.getItemType()) {
            case 0:
                handleTipsHolder((TipsViewHolder) holder, info);
                break;
            case 1:
                handleEditHolder((EditViewHolder) holder, info);
                break;
            case 2:
                handleOnlyContentHolder((OnlyContentViewHolder) holder, info);
                break;
            case 3:
                handleCheckBoxHolder((CheckBoxViewHolder) holder, info);
                break;
            case 4:
                handleAlertContentHolder((AlertContentViewHolder) holder, info);
                break;
            case 5:
                handleProgressHolder((ProgressBarViewHolder) holder, info);
                break;
            case 7:
                handleEditT1Holder((EditT1ViewHolder) holder, info);
                break;
            case 8:
                handleGroupTitleHolder((GroupTitleHolder) holder, info);
                break;
            case 9:
                handlePrefixCheckHolder((PrefixCheckHolder) holder, info);
                break;
            case 10:
                handleSmallProgressBar((SmallProgressBarHolder) holder, info);
                break;
            case 11:
                handleCopyHolder((CopyBtnHolder) holder, info);
                break;
        }
    }

    private void handleCopyHolder(CopyBtnHolder holder, final SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemContentTv.setText(info.getContent());
        holder.item_copy_btn.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_alarm_copy));
        // The click listener is rebuilt on every bind so it captures the row shown now; it puts
        // the content on the clipboard as plain text with the title as the clip label, then
        // confirms with a toast.
        holder.item_copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(info.getTitle(), info.getContent()));
                JAToast.show(mContext, mContext.getResources().getString(SrcStringManager.SRC_copy_success));
            }
        });
    }

    /**
     * 提示类
     */
    private void handleTipsHolder(TipsViewHolder holder, final SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
    }

    /**
     * 编辑显示类
     */
    private void handleEditHolder(EditViewHolder holder, final SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        // This setText also fires the holder's text watcher, which writes the text back into the
        // row at the holder's adapter position.
        holder.itemEditEdt.setText(info.getEditContent());
        if (info.getHintContent() != null)
            holder.itemEditEdt.setHint(info.getHintContent());
        if (info.getContentGravity() != 0)
            holder.itemEditEdt.setGravity(info.getContentGravity());
        // A row with the next-icon flag off becomes a password field: the pencil icon is hidden,
        // the field is held to one line, the text is masked, the cursor goes to the end, and the
        // eye toggle is shown.
        if (!info.isNextIcon()) { //密码框属性
            holder.itemEdtIV.setVisibility(View.GONE);
            holder.itemEditEdt.setMaxLines(1);
            holder.itemEditEdt.setSingleLine();
            holder.itemEditEdt.setTransformationMethod(PasswordTransformationMethod.getInstance()); //密码模式
            holder.itemEditEdt.setSelection(holder.itemEditEdt.length());
            holder.itemEdtEyeFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置内容类
     */
    private void handleOnlyContentHolder(OnlyContentViewHolder holder, final SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemContentTv.setText(info.getContent());
        // Text size falls back to 12sp when the row's size is zero or negative; the colour
        // resource falls back to src_text_c2 when it is zero.
        holder.itemContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.getContentTextSize() > 0 ? info.getContentTextSize() : 12);
        holder.itemContentTv.setTextColor(mContext.getResources().getColor(info.getContentColor() != 0 ? info.getContentColor() : R.color.src_text_c2));
        /*设置下一页图标*/
        holder.itemNextIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        // A custom icon resource wins over the default arrow and is applied even when the icon is
        // hidden; without one, the arrow image is set only for rows that show it.
        if (info.getNextIconResId() != 0)
            holder.itemNextIv.setImageResource(info.getNextIconResId());
        else if (info.isNextIcon())
            holder.itemNextIv.setImageResource(R.mipmap.icon_arrow_right);

        /*设置红点类*/
        holder.itemTipIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);

        /*成功类*/
        holder.itemSuccessIv.setVisibility(info.isSuccessIcon() ? View.VISIBLE : View.GONE);

        // The description line collapses entirely when the text is null or empty, so rows without
        // one keep a single-line height.
        holder.itemDescriptionTv.setText(info.getDescription());
        holder.itemDescriptionTv.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);

        /*判断无效态*/
        if (info.isUnCheckStatus()) {
            // Disabled rows get a dimmed title, and only enabled rows receive the clickable
            // background selector; the tap handler skips disabled rows too.
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
            holder.itemBgLl.setBackground(mContext.getResources().getDrawable(R.drawable.src_selector_item_white_bg));
        }
        // Content gravity falls back to END, so the value sits on the side opposite the title.
        if (info.getContentGravity() != 0)
            holder.itemContentTv.setGravity(info.getContentGravity());
        else
            holder.itemContentTv.setGravity(Gravity.END);

        // A positive paddingStart replaces only the start padding. Otherwise the start padding is
        // reset to the shared default dimension, so a recycled view does not keep an earlier row's
        // indent.
        if (info.getPaddingStart() > 0)
            holder.itemBgLl.setPaddingRelative(info.getPaddingStart(), holder.itemBgLl.getPaddingTop(),
                    holder.itemBgLl.getPaddingEnd(), holder.itemBgLl.getPaddingBottom());
        else
            holder.itemBgLl.setPaddingRelative(mContext.getResources().getDimensionPixelOffset(R.dimen.common_utils_padding_left), holder.itemBgLl.getPaddingTop(),
                    holder.itemBgLl.getPaddingEnd(), holder.itemBgLl.getPaddingBottom());
    }

    /**
     * 设置 checkbox 类
     */
    private void handleCheckBoxHolder(CheckBoxViewHolder holder, final SettingItemInfo info) {
        // Title, description and switch state are all refreshed on every bind because the holder
        // may be reused for another row.
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemDescriptionTv.setText(info.getDescription());
        if (TextUtils.isEmpty(info.getDescription())) {
            holder.itemDescriptionTv.setVisibility(View.GONE);
        } else {
            holder.itemDescriptionTv.setVisibility(View.VISIBLE);
        }
        // The listener is removed before syncing so that aligning the switch with the row does not
        // run mChangeListener, which would write the row and call the external listener as if the
        // user had toggled it.
        holder.itemCheckBoxCb.setOnCheckedChangeListener(null);
        if (holder.itemCheckBoxCb.isChecked() != info.isCheckBoxEnable()) //数据和显示选中态不一致，以防出现问题
            holder.itemCheckBoxCb.toggle(false);

        // Reattached after syncing, so only later user toggles reach the row and the external
        // listener.
        holder.itemCheckBoxCb.setOnCheckedChangeListener(holder.mChangeListener);
    }

    /**
     * 警示性内容和输入
     */
    private void handleAlertContentHolder(AlertContentViewHolder holder, final SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
    }

    private void handleProgressHolder(ProgressBarViewHolder holder, final SettingItemInfo info) {
        // Arrow, red dot, value text and description are each shown or hidden from their own row
        // field, and the value text has a separate switch from its content.
        holder.itemRightIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        holder.itemRedIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
        // 判断键是否显示
        holder.itemRightTv.setVisibility(info.isShowContentTv() ? View.VISIBLE : View.GONE);
        holder.itemDescription.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        holder.itemDescription.setText(info.getDescription());
        holder.itemRightTv.setText(info.getContent());
        holder.itemTitleTv.setText(info.getTitle());
        // 使图标可以旋转
        if (holder.itemRightIv.getAnimation() == null)
            holder.itemRightIv.setAnimation(mAnimation);
        if (info.isUnCheckStatus())
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));

        // 启动动画
        if (info.isEnableAnimation()) {
            // The shared animation is attached to a view once and started only if it has not
            // started yet. When a row turns spinning off, clearAnimation detaches it, so the next
            // bind attaches the current shared animation again.
            if (!holder.itemRightIv.getAnimation().hasStarted())
                holder.itemRightIv.getAnimation().start();
        } else
            holder.itemRightIv.clearAnimation();
    }

    /**
     * 编辑显示类无图标
     */
    private void handleEditT1Holder(EditT1ViewHolder holder, final SettingItemInfo itemData) {
        // Type 7 rows always set the hint, even to null; the watcher in EditT1ViewHolder copies
        // every change back into the row.
        holder.itemTitleTv.setText(itemData.getTitle());
        holder.itemEditEdt.setText(itemData.getEditContent());
        holder.itemEditEdt.setHint(itemData.getHintContent());
    }

    //组名布局
    private void handleGroupTitleHolder(@NonNull GroupTitleHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        // Duration 0 snaps the arrow straight to the row's stored expand state, so a recycled
        // holder shows the right angle without a visible turn.
        holder.showExpand(0, info.isExpand(), null);
    }

    //前缀选择布局
    private void handlePrefixCheckHolder(@NonNull PrefixCheckHolder holder, SettingItemInfo info) {
        // The change listener is cleared before the checked state is copied from the row, so
        // binding cannot fire a listener left from earlier use.
        holder.itemPrefixCb.setOnCheckedChangeListener(null);
        holder.itemPrefixCb.setChecked(info.isCheckBoxEnable());
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemArrow.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        // The start compound drawable is tinted src_c1 while checked and untinted otherwise; the
        // colour filter is set on the drawable object itself.
        Drawable drawable = holder.itemPrefixCb.getCompoundDrawablesRelative()[0];
        if (drawable != null) {
            if (info.isCheckBoxEnable()) {
                drawable.setColorFilter(mContext.getResources().getColor(R.color.src_c1), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.clearColorFilter();
            }
        }
    }

    private void handleSmallProgressBar(@NonNull SmallProgressBarHolder holder, SettingItemInfo info) {
        holder.firstTitleTv.setText(info.getTitle());
        holder.secondTitleTv.setText(info.getSecondTitle());
        // The bar shows the row's progress value as given; touches on it are swallowed in the
        // holder, so it never changes the value.
        holder.flowProgressPb.setProgress(info.getValueProgress());
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so rows of one type share recycled holders.
        return mItemData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mItemData.size();
    }

    public void initAnimation() {
        // One full turn about the view's centre, 0 to 359 degrees at constant speed, 5000 ms per
        // turn and repeating without end, so the icon spins steadily while attached and started.
        mAnimation = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        //设置动画执行的时间
        mAnimation.setDuration(5000);
        //设置动画重复执行的次数
        mAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener listener) {
        this.mOnCheckBoxChangeListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped view, the row object from the adapter's list and its adapter
         * position.
         */
        void onItemClick(View view, SettingItemInfo data, int position);
    }

    public interface OnCheckBoxChangeListener {
        /**
         * Called after the row's checkbox flag already holds the new state.
         */
        void onCheckBoxChange(View checkBox, SettingItemInfo data, int position);
    }

    /**
     * Holder for type 5 rows: a spinning right icon, a value text, a red dot and a description.
     */
    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_right_iv)
        ImageView itemRightIv;
        @BindView(R2.id.item_right_tv)
        TextView  itemRightTv;
        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_progress_bar)
        UpdateProgressBar itemProgressBar;
        @BindView(R2.id.item_red_iv)
        ImageView itemRedIv;
        @BindView(R2.id.item_description_tv)
        TextView itemDescription;

        public ProgressBarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickItemBg(View v) {
            // The tap is dropped when no listener is set or the row is disabled.
            if (mOnItemClickListener != null) {
                if (!mItemData.get(getAdapterPosition()).isUnCheckStatus())
                    mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Holder for type 3 rows, whose switch writes user toggles into the row through
     * mChangeListener.
     */
    public class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        @BindView(R2.id.item_checkbox_cb)
        SwitchButton itemCheckBoxCb;
        @BindView(R2.id.item_description_tv)
        TextView itemDescriptionTv;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        SwitchButton.OnCheckedChangeListener mChangeListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // getAdapterPosition returns -1 while the holder is detached or waiting for
                // layout, hence the range check. The row is updated before the external listener
                // runs, so the listener sees the new state.
                int position = getAdapterPosition();
                if (position >= 0 && position < mItemData.size()) {
                    mItemData.get(position).setCheckBoxEnable(isChecked);
                    if (mOnCheckBoxChangeListener != null) {
                        mOnCheckBoxChangeListener.onCheckBoxChange(buttonView, mItemData.get(position), position);
                    }
                }
            }
        };
    }

    public class TipT1ViewHolder extends RecyclerView.ViewHolder {

        public TipT1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for type 2 rows: title, value, optional next arrow, red dot, success mark and
     * description.
     */
    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_content_tv)
        TextView itemContentTv;
        @BindView(R2.id.item_next_iv)
        ImageView itemNextIv;
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_tip_iv)
        ImageView itemTipIv;
        @BindView(R2.id.item_description_tv)
        TextView itemDescriptionTv;
        @BindView(R2.id.item_success_iv)
        ImageView itemSuccessIv;

        public OnlyContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In right-to-left locales the arrow is mirrored so it points toward the end side.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemNextIv.setRotationY(180);
            }
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickItemBg(View v) {
            // A tap can arrive while the holder has no adapter position (-1), so the position is
            // range-checked before the row is read.
            if (getAdapterPosition() >= 0 && getAdapterPosition() < mItemData.size() && mOnItemClickListener != null) {
                if (!mItemData.get(getAdapterPosition()).isUnCheckStatus())
                    mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    public class AlertContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        public AlertContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        public TipsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for type 1 rows; the watcher attached here keeps the row's edit content in step with
     * the field.
     */
    public class EditViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_edit_edt)
        EditText itemEditEdt;
        @BindView(R2.id.item_edt_iv)
        ImageView itemEdtIV;
        @BindView(R2.id.item_edt_eye_iv)
        ImageView itemEdtEyeIv;
        @BindView(R2.id.item_edt_eye_fl)
        FrameLayout itemEdtEyeFl;

        public EditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemEditEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = s.toString();
                    // Each change is written back to the row at the holder's current position.
                    // When the row's max length is positive, LimitStringTool.limitByteCount gets
                    // the edit range and that limit; a non-null result replaces both the text and
                    // the cursor, and that setText runs this watcher again with the shortened
                    // text.
                    SettingItemInfo settingItemInfo = mItemData.get(getAdapterPosition());
                    if (settingItemInfo.getContentMaxLength() > 0) {
                        LimitStringTool.LimitString limitString = LimitStringTool.limitByteCount(value, start, before, count, settingItemInfo.getContentMaxLength());
                        if (null != limitString) {
                            value = limitString.toString();
                            itemEditEdt.setText(value);
                            itemEditEdt.setSelection(limitString.getSelectPosition());
                        }
                    }
                    settingItemInfo.setEditContent(value);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @OnClick(R2.id.item_edt_iv)
        void onClickEditIv(View v) {
            // Focuses the field, puts the cursor at the end and toggles the soft keyboard, which
            // opens it when hidden.
            itemEditEdt.requestFocus();
            itemEditEdt.setSelection(itemEditEdt.getText().length());
            InputMethodManager inputMethodManager = (InputMethodManager) itemEditEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @OnClick(R2.id.item_edt_eye_fl)
        void onClickPwdEyeIv(View v) {
            // Checks against the shared PasswordTransformationMethod instance to tell masked text
            // from plain; each switch moves the cursor back to the end and swaps the eye icon,
            // showing the open eye while text is visible.
            if (itemEditEdt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                itemEditEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                itemEditEdt.setSelection(itemEditEdt.getText().toString().length());
                itemEdtEyeIv.setImageResource(R.mipmap.icon_login_show);
            } else {
                itemEditEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                itemEditEdt.setSelection(itemEditEdt.getText().toString().length());
                itemEdtEyeIv.setImageResource(R.mipmap.icon_login_hide);
            }
        }
    }

    /**
     * Holder for type 7 rows: a title and a short numeric field without icons.
     */
    public class EditT1ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_edit_edt)
        EditText itemEditEdt;

        public EditT1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemEditEdt.addTextChangedListener(new TextWatcher() {
                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                       }

                       @Override
                       public void onTextChanged(CharSequence s, int start, int before, int count) {
                           Log.d(TAG, "onTextChanged: ------->" + s.toString());
                           // Copies every change into the row; the length filter set below caps
                           // the field at 4 characters inside DeviceShareActivity and at 10
                           // elsewhere.
                           mItemData.get(getAdapterPosition()).setEditContent(s.toString());
                       }

                       @Override
                       public void afterTextChanged(Editable s) {

                       }
                   }

            );
            // setFilters replaces the whole filter array, so filters declared in the layout no
            // longer apply.
            if (mContext instanceof DeviceShareActivity) {
                itemEditEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            } else {
                itemEditEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
            itemEditEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric input type is applied only once the user taps the field.
                    itemEditEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    itemEditEdt.requestFocus();
                    itemEditEdt.setSelection(itemEditEdt.getText().length());
                }
            });

            itemEditEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves every editor action to the default handling.
                    return false;
                }
            });
        }

    }

    /**
     * 组名布局
     */
    public class GroupTitleHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_title_arrow)
        ImageView itemTitleArrow;

        /**
         * Read once from the default locale at construction; it reverses the arrow's collapsed
         * angle in showExpand.
         */
        private boolean mRTL = false;

        public GroupTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        @OnClick(R2.id.item_title_tv)
        void onClickTitle(final View v) {
            if (mOnItemClickListener != null) {
                // Without an adapter position the row cannot be found, so a toast is shown and
                // nothing is forwarded.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    JAToast.show(mContext, SrcStringManager.SRC_an_unknown_error);
                    return;
                }
                //开始旋转图标，动画结束后再调用mOnItemClickListener.onItemClick
                showExpand(200, !mItemData.get(getAdapterPosition()).isExpand(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Checked again because the row may be removed or moved during the 200 ms
                        // turn. The adapter does not flip isExpand itself; the arrow shows the
                        // toggled state and the listener gets the row to act on.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
                    }
                });
            }
        }

        /**
         * Collapsed means the arrow is turned -90 degrees (90 in RTL), and expanded means 0.
         * Example in LTR: tapping a collapsed row calls showExpand(200, true, ...) and turns from
         * -90 to 0, while binding a collapsed row calls showExpand(0, false, null) and jumps from
         * 0 to -90.
         */
        void showExpand(int duration, boolean isExpand, AnimatorListenerAdapter listenerAdapter) {
            int from = 0;
            int to = mRTL ? 90 : -90;
            if (isExpand) {
                from = mRTL ? 90 : -90;
                to = 0;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemTitleArrow, "rotation", from, to).setDuration(duration);
            if (listenerAdapter != null) {
                animator.addListener(listenerAdapter);
            }
            animator.start();
        }
    }

    /**
     * 前缀选择布局
     */
    public class PrefixCheckHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_prefix_cb)
        CheckBox itemPrefixCb;
        @BindView(R2.id.item_next_iv)
        ImageView itemArrow;

        public PrefixCheckHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Sizes the start drawable to a 20dp square and sets it back as the left drawable;
            // setCompoundDrawables keeps the bounds just given.
            Drawable drawable = itemPrefixCb.getCompoundDrawablesRelative()[0];
            if (drawable != null) {
                int with = (int) DisplayUtil.dip2px(mContext, 20);
                drawable.setBounds(0, 0, with, with);
                itemPrefixCb.setCompoundDrawables(drawable, null, null, null);
            }
            // In RTL locales the arrow is turned 180 degrees to point toward the end side.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemArrow.setRotation(180);
            }
        }

        @OnClick(R2.id.item_ll_content)
        void onClickContent(final View v) {
            if (mOnItemClickListener != null) {
                // Every tap is forwarded when a listener is set, with no disabled-state or
                // position check.
                mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }

    /**
     * Holder for type 10 rows: two titles and a read-only progress bar.
     */
    public class SmallProgressBarHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.first_title_tv)
        TextView firstTitleTv;
        @BindView(R2.id.second_title_tv)
        TextView secondTitleTv;

        @BindView(R2.id.flow_use_pb)
        SeekBar flowProgressPb;

        @BindView(2131430378)
        TextView mTitleTv;

        public SmallProgressBarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Consuming every touch stops the user from dragging the seek bar, so it only shows
            // the value bound from the row.
            flowProgressPb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // This title is fixed text set once per holder, not per bind.
            mTitleTv.setText(SrcStringManager.SRC_devicesetting_4G_card_sim_card_flow);
        }
    }

    /**
     * Holder for type 11 rows: title, content and a copy button that handleCopyHolder wires on
     * each bind.
     */
    public class CopyBtnHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        @BindView(R2.id.item_copy_btn)
        TextView item_copy_btn;

        @BindView(R2.id.item_content_tv)
        TextView itemContentTv;

        @BindView(R2.id.item_description_tv)
        TextView itemDescriptionTv;

        public CopyBtnHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
