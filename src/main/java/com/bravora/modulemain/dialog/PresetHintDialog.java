/*
 * Presents a centred confirmation dialog for either setting or deleting a preset, chosen by the
 * event code passed at construction or via setEvent. Callers show it, then fill in title, edit
 * field, confirm text and preview image through the setters, which need the views bound in
 * onCreate. Confirm and cancel taps are reported to a DialogItemListener together with the event,
 * the trimmed name for a set and the stored image path; the listener's return value decides
 * whether the dialog closes, and with no listener it always closes. Window width and title padding
 * are recomputed on each start.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Locale;

/**
 * @描述: 预置位功能操作弹窗
 *
 */
public class PresetHintDialog extends CommonDialog {

    private static final String TAG = "PresetHintDialog";
    /**
     * Top padding for the title in setting mode; also used as the bottom padding in both modes.
     */
    private final int SETTING_PADDING_TOP;
    private final int DEL_PADDING_TOP;
    /**
     * 删除预置功能
     */
    public static final int DEL_PRESET = 1;

    /**
     * 设置预置位功能
     */
    public static final int SETTING_PRESET = 2;

    @BindView(R2.id.preset_setting_cancel_tv)
    TextView mCancelTv;

    @BindView(R2.id.preset_setting_iv)
    ImageView mPresetIv;

    @BindView(R2.id.preset_setting_clear_iv)
    ImageView mPresetClearIv;

    @BindView(R2.id.preset_setting_tv)
    TextView mTitleTv;

    @BindView(R2.id.preset_tips)
    TextView presetTipsTv;

    @BindView(R2.id.preset_setting_confirm_tv)
    TextView mConfirmTv;

    @BindView(R2.id.preset_setting_et)
    EditText mPresetEditEt;

    @BindView(R2.id.preset_setting_ll)
    LinearLayout mPresetEditLl;

    /**
     * Optional; when null, confirm and cancel simply dismiss.
     */
    private DialogItemListener mListener;

    /**
     * 预置位场景，默认显示业务
     */
    private int mEvent;

    /**
     * 预置位图片路径
     */
    private String mImagePath;

    /**
     * Display size read once in the constructor; onStart derives the width from it, so a size
     * change after construction is not picked up.
     */
    private final int SCREEN_HEIGHT;
    private final int SCREEN_WIDTH;

    /**
     * Fallback preview used when no path is given or loading fails.
     */
    private static final int DEFAULT_IMG_RES_ID = R.mipmap.icon_preset_photo;

    public PresetHintDialog(Context context, int event) {
        super(context);
        mEvent = event;
        // mContext is inherited from the base class and read right after super, so both pixel
        // sizes are resolved once per dialog.
        SETTING_PADDING_TOP = mContext.getResources().getDimensionPixelSize(R.dimen.main_preset_setting_dialog_title_padding);
        DEL_PADDING_TOP = mContext.getResources().getDimensionPixelSize(R.dimen.main_preset_del_dialog_padding_top);

        SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_preset_setting);
        ButterKnife.bind(this);

        mCancelTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));

        presetTipsTv.setText(SrcStringManager.SRC_preview_frequently_viewed_Description);

        // In right-to-left locales only the button backgrounds are swapped; the text views, their
        // texts and click handlers stay as they are.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())== View.LAYOUT_DIRECTION_RTL){
            //阿语反向显示取消和确定
            try {
                //交换按钮背景
                Drawable backgroundDrawable = mConfirmTv.getBackground();
                mConfirmTv.setBackground(mCancelTv.getBackground());
                mCancelTv.setBackground(backgroundDrawable);

            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Width is 80% of the shorter screen side, e.g. 1080 by 2340 gives 864 pixels, so the
            // dialog has the same width in portrait and landscape.
            int minSide = SCREEN_HEIGHT;
            if (SCREEN_WIDTH <= SCREEN_HEIGHT) {
                minSide = SCREEN_WIDTH;
            }
            // 弹窗宽度
            lp.width = (int) (minSide * 0.8);
            // Assigning rather than OR-ing replaces every other flag the window had with
            // FLAG_DIM_BEHIND alone.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            window.setAttributes(lp);
        }
        updateTitlePadding();
    }

    private void updateTitlePadding() {
        // Any event other than SETTING_PRESET gets the delete top padding; the null check covers
        // calls made before the views are bound.
        int topPadding = mEvent == SETTING_PRESET ? SETTING_PADDING_TOP : DEL_PADDING_TOP;
        if (mTitleTv != null) {
            mTitleTv.setPadding(0, topPadding, 0, SETTING_PADDING_TOP);
        }
    }

    @OnClick({R2.id.preset_setting_confirm_tv})
    void onClickConfirm() {
        String setting = mPresetEditEt.getText().toString().trim();
        if (mListener != null) {
            // The typed name, trimmed, is passed only for SETTING_PRESET and a delete receives
            // null; the dialog stays open whenever the listener returns false.
            if (mListener.onClickItem(mEvent,
                    true,
                    mEvent == SETTING_PRESET ? setting : null,
                    mImagePath)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @OnClick({R2.id.preset_setting_clear_iv})
    void onClickClear() {
        mPresetEditEt.setText("");
    }

    @OnClick({R2.id.preset_setting_cancel_tv})
    void onClickCancel() {
        if (mListener != null) {
            // Cancel reports click false with no text but still the image path, and likewise
            // closes only if the listener returns true.
            if (mListener.onClickItem(mEvent, false, null, mImagePath)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * 设置默认的图片
     */
    private void setDefaultImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), DEFAULT_IMG_RES_ID);
        setImage(bitmap);
    }

    /**
     * Applies the padding for the current event again right after show, in addition to the call in
     * onStart.
     */
    public void showDialog() {
        show();
        updateTitlePadding();
    }

    private void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        int width = mPresetIv.getWidth();
        // Height follows the bitmap's aspect ratio at the view's current width, so the view must
        // already be laid out; e.g. 1920 by 1080 into a 600-pixel view gives 337, above half the
        // width, so the image is cropped to 300 high, while 1000 by 400 gives 240 and is kept.
        int height = width * imgHeight / imgWidth;
        //长宽比大于 2：1
        if (height > 0.5f * width) {
            // Only this branch sets the scale type; wider images leave whatever scale type the
            // view already has.
            mPresetIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            height = (int) (width * 0.5f);
        }
        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPresetIv.getLayoutParams();
        params.height = height;
        params.width = width;
        mPresetIv.setLayoutParams(params);
        mPresetIv.setImageBitmap(bitmap);
    }

    public void setEvent(int event) {
        mEvent = event;
    }

    public void setPresetImage(String imagePath) {
        // An empty or null path leaves mImagePath at its earlier value and loads the default
        // resource instead.
        if (!TextUtils.isEmpty(imagePath)) {
            mImagePath = imagePath;
            Glide.with(mContext).asBitmap().load(imagePath)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning true marks the failure as handled here, so the default
                            // bitmap set here stays in place.
                            setDefaultImage();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide also deliver the bitmap to mPresetIv,
                            // after setImage has sized the view.
                            setImage(resource);
                            return false;
                        }
                    }).into(mPresetIv);
        } else {
            Glide.with(mContext).asBitmap()
                    .load(DEFAULT_IMG_RES_ID)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Unlike the path branch, returning false here lets Glide go on with
                            // its own failure handling on mPresetIv after the default bitmap is
                            // set.
                            setDefaultImage();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            setImage(resource);
                            return false;
                        }
                    })
                    .into(mPresetIv);
        }
    }

    public void setDialogItemListener(DialogItemListener listener) {
        mListener = listener;
    }

    /**
     * This and the setters below touch bound views, so they work only after onCreate has run, that
     * is after show; GONE also removes the row's space from the layout.
     */
    public void setEditVisible(boolean visible) {
        if (visible) {
            mPresetEditLl.setVisibility(View.VISIBLE);
        } else {
            mPresetEditLl.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String content) {
        mTitleTv.setText(content);
    }

    public void setEditHint(String hint) {
        mPresetEditEt.setHint(hint);
    }

    public void setEditHint(int resId) {
        mPresetEditEt.setHint(resId);
    }

    public void setEditText(String content) {
        mPresetEditEt.setText(content);
        // The cursor moves to the end only for texts of 32 characters or fewer; longer text keeps
        // the position setText leaves.
        if (content.length() <= 32) {
            mPresetEditEt.setSelection(content.length());
        }
    }

    public void setConfirmText(String content) {
        mConfirmTv.setText(content);
    }

    public void setConfirmTextColor(int colorId) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat
        // against mContext.
        mConfirmTv.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    /**
     * Callers get setting as the trimmed edit text only for a confirmed SETTING_PRESET, otherwise
     * null, and presetImg as the last non-empty path given to setPresetImage, or null if there was
     * none.
     */
    public interface DialogItemListener {
        /**
         * 点击弹窗上面的item
         *
         * @param event     {@link #SETTING_PRESET} or {@link #DEL_PRESET}
         * @param click     true 确定, false 取消
         * @param setting
         * @param presetImg
         * @return true dialog dismiss;false do nothing
         */
        boolean onClickItem(int event, boolean click, String setting, String presetImg);
    }
}
