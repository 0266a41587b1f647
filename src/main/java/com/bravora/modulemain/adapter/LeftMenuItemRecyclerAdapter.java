/*
 * Builds the rows of a left-side menu list as a RecyclerView adapter over one list of ItemInfo
 * rows, each tagged with one of four view types: a person header, a horizontal shortcut row, plain
 * vertical entries and version/update entries. Callers append rows in display order through the
 * add methods, keeping references to the special rows. Later, the set methods mutate those rows in
 * place and call notifyItemChanged with a string payload, so the payload overload of
 * onBindViewHolder redraws only the affected views. Both bind paths first refresh static feature
 * flags from the JAODMManager singleton. Every holder reports taps to one
 * OnClickPersonItemListener with the position, a KeyType and a display string.
 */
package com.bravora.modulemain.adapter;

import static com.bravora.modulesrc.SrcStringManager.SRC_alarmMessage;
import static com.bravora.modulesrc.SrcStringManager.SRC_my_store;
import static com.bravora.modulesrc.SrcStringManager.SRC_person_Backup_video;
import static com.bravora.modulesrc.SrcStringManager.SRC_photos;
import static com.bravora.modulesrc.SrcStringManager.SRC_record;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.fragment.LeftMenuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * getItemViewType and both bind methods switch on the same ItemInfo.type value, so a row's type
 * decides both which holder is created and which bind branch casts it.
 */
public class LeftMenuItemRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * These values are stored in ItemInfo.type and returned from getItemViewType.
     * onCreateViewHolder maps each one to its layout, and any other value falls back to the
     * vertical layout and holder.
     */
    public static final int TYPE_PERSON_INFO = 0;
    public static final int TYPE_CLICK_ITEM_HORIZON = 1;
    public static final int TYPE_CLICK_ITEM_VERTICAL = 2;
    public static final int TYPE_VERSION_UPDATE = 3;

    /**
     * These are payload keys for notifyItemChanged. The partial bind only compares a payload
     * against KEY_CLOUD; the other keys matter only because they make the payload list non-empty,
     * which sends the bind down the partial path instead of the full one.
     */
    private static final String KEY_CLOUD = "enableCloudStore";

    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_VERSION = "version";
    private static final String KEY_BIT_32_VERSION = "bit_32_version";
    private static final String KEY_TRIAL_VERSION = "trial_version";

    /**
     * Rows are kept in display order. The add methods append, except addCloudItem, which inserts
     * at index 1.
     */
    private List<ItemInfo> mItemList;
    private boolean mIsLogined;

    private Context context;
    private OnClickPersonItemListener mOnClickPersonItemListener;

    /**
     * These hold the special rows so the set methods can mutate them and find their position with
     * indexOf. Each add call replaces the reference, so after a second call the earlier row stays
     * in the list but can no longer be updated.
     */
    private ItemInfo mUserItemInfo;
    private ItemInfo mHorizontalItemInfo;
    private ItemInfo mTrialVersionItemInfo;
    private ItemInfo mVersionItemInfo;
    private ItemInfo mBit32VersionItemInfo;

    /**
     * This is reassigned from the static JAODMManager.mJAODMManager at the start of each bind, so
     * it is null until the first bind.
     */
    private JAODMManager mOdmManager;
    /**
     * These static flags are shared by every adapter instance. Both bind methods overwrite them
     * before reading them, so the initial true values are never what a bind sees.
     */
    private static boolean isSupportHistoryDate = true; //默认支持
    private static boolean isSupportHserHeaderImage = true; //默认支持
    /**
     * The layout direction is captured once from the default locale. The holders read it when they
     * are created to rotate their arrows for right-to-left layouts, so a locale change after
     * construction is not picked up.
     */
    private final int mDirection;


    public LeftMenuItemRecyclerAdapter(Context cxt) {
        this.context = cxt;
        this.mItemList = new ArrayList<>();
        this.mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_PERSON_INFO:
                vh = new ItemInfoHolder(LayoutInflater.from(this.context).inflate(R.layout.main_item_person_v2_info, parent, false));
                break;
            case TYPE_CLICK_ITEM_HORIZON:
                vh = new ItemHorizontalHolder(LayoutInflater.from(this.context).inflate(R.layout.main_item_person_horizontal, parent, false));
                break;
            case TYPE_CLICK_ITEM_VERTICAL:
                vh = new ItemVerticalHolder(LayoutInflater.from(this.context).inflate(R.layout.main_item_person_vertical, parent, false));
                break;
            case TYPE_VERSION_UPDATE:
                vh = new ItemVersionHolder(LayoutInflater.from(this.context).inflate(R.layout.main_item_person_update, parent, false));
                break;
            default:
                vh = new ItemVerticalHolder(LayoutInflater.from(this.context).inflate(R.layout.main_item_person_vertical, parent, false));
                break;
        }
        return vh;
    }

    /**
     * Performs the full bind: every view of the row is set from the ItemInfo at this position,
     * including visibility, which matters because holders are recycled between rows of the same
     * type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Refreshes the avatar and history-date flags on every bind, so a change in the
        // JAODMManager configuration shows up on the next rebind.
        mOdmManager = JAODMManager.mJAODMManager;
        isSupportHistoryDate = mOdmManager.getJaMe().isHistoryDateEnable();
        isSupportHserHeaderImage = mOdmManager.getJaMe().isHserHeaderImageEnable();
        ItemInfo itemInfo = mItemList.get(position);
        switch (itemInfo.getType()) {
            case TYPE_PERSON_INFO:
                final ItemInfoHolder itemInfoHolder = (ItemInfoHolder) holder;
                Log.d("personOdm", "onBindViewHolder: -->" + itemInfo.getImgUrl());

                //考虑是否显示头像图片
                if(isSupportHserHeaderImage) {

                    // With avatar images enabled, a non-empty URL is loaded as a bitmap and
                    // applied when it arrives; the view keeps its previous image until then. A
                    // null or empty URL falls back to the drawable id.
                    if (!TextUtils.isEmpty(itemInfo.getImgUrl())) {  //如果头像url存在
                        Glide.with(context)
                                .asBitmap()
                                .load(itemInfo.getImgUrl())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        itemInfoHolder.mThumbSv.setImageBitmap(resource);
                                    }
                                });
                    } else {
                        itemInfoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                        Log.d("personOdm", "onBindViewHolder all: -->" + itemInfo.getImgId());
                    }
                }else {
                    // When avatar images are disabled, the URL is ignored and the drawable id is
                    // always used.
                    itemInfoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                }
                itemInfoHolder.mUserNameTv.setText(itemInfo.getTitle());
                itemInfoHolder.mLastDateTv.setText(itemInfo.getLastDate());
                itemInfoHolder.mLastTimeTv.setText(itemInfo.getLastTime());

                // INVISIBLE, unlike GONE, keeps the date and time space reserved, so the header
                // layout keeps its size when history dates are turned off.
                if (isSupportHistoryDate) {
                    itemInfoHolder.mLastDateTv.setVisibility(View.VISIBLE);
                    itemInfoHolder.mLastTimeTv.setVisibility(View.VISIBLE);
                } else {
                    itemInfoHolder.mLastDateTv.setVisibility(View.INVISIBLE);
                    itemInfoHolder.mLastTimeTv.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_CLICK_ITEM_HORIZON:
                final ItemHorizontalHolder itemHorizontalHolder = (ItemHorizontalHolder) holder;
                // The horizontal row has no data of its own; all of its labels come from string
                // resources. The first label is the photos and record strings joined by a slash.
                itemHorizontalHolder.mResourceTv.setText(context.getResources().getString(SRC_photos) + "/" + context.getResources().getString(SRC_record));
                itemHorizontalHolder.mCloudTv.setText(context.getResources().getString(SRC_my_store));
                itemHorizontalHolder.mAlertTv.setText(context.getResources().getString(SRC_alarmMessage));
                itemHorizontalHolder.mRecordTv.setText(context.getResources().getString(SRC_person_Backup_video));
                // The cloud entry and its divider line are shown or hidden together, based on the
                // HabitCache setting read at bind time.
                if (HabitCache.enableCloudStore()) {
                    itemHorizontalHolder.mCloudLl.setVisibility(View.VISIBLE);
                    itemHorizontalHolder.mCloudLineView.setVisibility(View.VISIBLE);
                } else {
                    itemHorizontalHolder.mCloudLl.setVisibility(View.GONE);
                    itemHorizontalHolder.mCloudLineView.setVisibility(View.GONE);
                }

                break;
            case TYPE_CLICK_ITEM_VERTICAL:
                ItemVerticalHolder itemVerticalHolder = (ItemVerticalHolder) holder;
                itemVerticalHolder.mItemIv.setImageResource(itemInfo.getImgId());
                itemVerticalHolder.mItemTv.setText(itemInfo.getTitle());
                // The divider follows the showDivider flag, which defaults to false through the
                // three-argument addClickItem.
                itemVerticalHolder.mItemV.setVisibility(itemInfo.isShowDivider() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_VERSION_UPDATE:
                final ItemVersionHolder itemVersionHolder = (ItemVersionHolder) holder;
                itemVersionHolder.mItemIv.setImageResource(itemInfo.getImgId());

                // In state 0, title and value are shown separately with the arrow. In state 1,
                // title and value are joined with a space, the right-hand text is cleared and the
                // red dot is shown. In state 2, the arrow is swapped for the cancel button and a
                // progress bar. Any other value leaves the views as they were last bound.
                if (itemInfo.getVersionType() == 0) { //正常版本
                    itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                    itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle());
                    itemVersionHolder.mVersionTv.setText(itemInfo.getValue());
                } else if (itemInfo.getVersionType() == 1) { //最新版本
                    itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                    itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle() + " " + itemInfo.getValue());
                    itemVersionHolder.mVersionTv.setText("");
                } else if (itemInfo.getVersionType() == 2) { //正在升级中
                    itemVersionHolder.mArrorIv.setVisibility(View.GONE);
                    itemVersionHolder.mCancelFl.setVisibility(View.VISIBLE);
                    itemVersionHolder.mProgressBar.setVisibility(View.VISIBLE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle() + " " + itemInfo.getValue());
                    itemVersionHolder.mVersionTv.setText("");
                    // The full bind resets the bar to 0; the stored progressValue reaches the bar
                    // only through the payload bind.
                    itemVersionHolder.mProgressBar.setProgressValue(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles partial binds. An empty payload list means a full rebind, and the call is forwarded.
     * Otherwise the branch is chosen by the row's type, not by which key was sent, apart from the
     * horizontal row, which checks for KEY_CLOUD.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payloads) {
        mOdmManager = JAODMManager.mJAODMManager;
        isSupportHistoryDate = mOdmManager.getJaMe().isHistoryDateEnable();
        isSupportHserHeaderImage = mOdmManager.getJaMe().isHserHeaderImageEnable();
        // RecyclerView passes an empty list when no payload was given or when the pending payloads
        // were dropped, so this path must redraw everything.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            switch (mItemList.get(position).getType()) {
                case TYPE_PERSON_INFO:
                    Log.d("", "onBindViewHolder: ");
                    // A person payload redraws the whole header exactly as the full bind does,
                    // because setUserInfo may have changed any of its fields.
                    final ItemInfoHolder infoHolder = (ItemInfoHolder) holder;
                    ItemInfo itemInfo = mItemList.get(position);

                    //考虑是否显示头像图片
                    if(isSupportHserHeaderImage) {

                        if (!TextUtils.isEmpty(itemInfo.getImgUrl())) {  //如果头像url存在
                            Glide.with(context)
                                    .asBitmap()
                                    .load(itemInfo.getImgUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            infoHolder.mThumbSv.setImageBitmap(resource);
                                        }
                                    });
                        } else {
                            infoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                            Log.d("personOdm", "onBindViewHolder: -->" + itemInfo.getImgId());
                        }
                    }else {
                        infoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                    }
                    infoHolder.mUserNameTv.setText(itemInfo.getTitle());
                    infoHolder.mLastDateTv.setText(itemInfo.getLastDate());
                    infoHolder.mLastTimeTv.setText(itemInfo.getLastTime());

                    if (isSupportHistoryDate) {
                        infoHolder.mLastDateTv.setVisibility(View.VISIBLE);
                        infoHolder.mLastTimeTv.setVisibility(View.VISIBLE);
                    } else {
                        infoHolder.mLastDateTv.setVisibility(View.INVISIBLE);
                        infoHolder.mLastTimeTv.setVisibility(View.INVISIBLE);
                    }
                    break;
                case TYPE_CLICK_ITEM_HORIZON:
                    ItemHorizontalHolder horizontalHolder = (ItemHorizontalHolder) holder;

                    // Only the first payload is compared. If several notifications were merged
                    // into one bind, keys after the first are not checked here.
                    if (payloads.get(0).equals(KEY_CLOUD)) {
                        if (HabitCache.enableCloudStore()) {
                            horizontalHolder.mCloudLl.setVisibility(View.VISIBLE);
                            horizontalHolder.mCloudLineView.setVisibility(View.VISIBLE);
                        } else {
                            horizontalHolder.mCloudLl.setVisibility(View.GONE);
                            horizontalHolder.mCloudLineView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Vertical rows have no partial update and keep their views unchanged.
                case TYPE_CLICK_ITEM_VERTICAL:
                    break;
                case TYPE_VERSION_UPDATE:
                    final ItemVersionHolder itemVersionHolder = (ItemVersionHolder) holder;
                    ItemInfo vartionInfo = mItemList.get(position);
                    // States 0 and 1 redraw the same way as the full bind.
                    if (vartionInfo.getVersionType() == 0) { //正常版本
                        itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                        itemVersionHolder.mVersionTextTv.setText(vartionInfo.getTitle());
                        itemVersionHolder.mVersionTv.setText(vartionInfo.getValue());
                    } else if (vartionInfo.getVersionType() == 1) { //最新版本
                        itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mVersionTextTv.setText(vartionInfo.getTitle() + " " + vartionInfo.getValue());
                        itemVersionHolder.mVersionTv.setText("");
                    } else if (vartionInfo.getVersionType() == 2) { //正在升级中
                        itemVersionHolder.mArrorIv.setVisibility(View.GONE);
                        itemVersionHolder.mCancelFl.setVisibility(View.VISIBLE);
                        itemVersionHolder.mProgressBar.setVisibility(View.VISIBLE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setProgressValue(vartionInfo.getProgressValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.mItemList.size();
    }

    /**
     * The view type comes straight from the row, so an out-of-range position throws from the list
     * rather than returning a default.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).getType();
    }

    /**
     * Appends an empty header row whose keyType is never set. setUserInfo fills it in later, and
     * getItemPositionByKeyType finds it by type instead.
     */
    public void addInfoItem() {
        mUserItemInfo = new ItemInfo();
        mUserItemInfo.setType(TYPE_PERSON_INFO);
        mItemList.add(mUserItemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * Appends the shortcut row. It carries no keyType or text, because its labels come from
     * resources and each of its tap areas reports its own KeyType.
     */
    public void addHorizontalItem() {
        mHorizontalItemInfo = new ItemInfo();
        mHorizontalItemInfo.setType(TYPE_CLICK_ITEM_HORIZON);
        mItemList.add(mHorizontalItemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * Appends a plain entry. The keyType and title given here are exactly what the entry's click
     * reports to the listener.
     */
    public void addClickItem(int imgId, LeftMenuFragment.KeyType keyType, String title, boolean isShowDivider) {
        ItemInfo mItemInfo = new ItemInfo();
        mItemInfo.setImgId(imgId);
        mItemInfo.setKeyType(keyType);
        mItemInfo.setTitle(title);
        mItemInfo.setShowDivider(isShowDivider);
        mItemInfo.setType(TYPE_CLICK_ITEM_VERTICAL);
        mItemList.add(mItemInfo);
        notifyItemInserted(mItemList.size());
    }

    public void addClickItem(int imgId, LeftMenuFragment.KeyType keyType, String title) {
        addClickItem(imgId, keyType, title, false);
    }

    /**
     * Inserts at index 1, directly after the first row, and refreshes the whole list because every
     * later position shifts by one. At least one row must already exist; on an empty list, add(1,
     * ...) throws IndexOutOfBoundsException.
     */
    public void addCloudItem(int imgId, LeftMenuFragment.KeyType keyType, String title, boolean isShowDivider) {
        ItemInfo mCloudItem = new ItemInfo();
        mCloudItem.setImgId(imgId);
        mCloudItem.setKeyType(keyType);
        mCloudItem.setTitle(title);
        mCloudItem.setShowDivider(isShowDivider);
        mCloudItem.setType(TYPE_CLICK_ITEM_VERTICAL);
        mItemList.add(1, mCloudItem);
        notifyDataSetChanged();
    }

    /**
     * Version rows start in state 0, showing the title and value text with an arrow.
     */
    public void addUpdateItem(int imgId, LeftMenuFragment.KeyType keyType, String title, String value) {
        mVersionItemInfo = new ItemInfo();
        mVersionItemInfo.setImgId(imgId);
        mVersionItemInfo.setKeyType(keyType);
        mVersionItemInfo.setTitle(title);
        mVersionItemInfo.setValue(value);
        mVersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mVersionItemInfo.setVersionType(0); //0表示正常版本，1表示有更新,2表示下载安装包
        mItemList.add(mVersionItemInfo);
        notifyItemInserted(mItemList.size());
    }

    public void addTrialItem(int imgId, LeftMenuFragment.KeyType keyType, String title, String value) {
        mTrialVersionItemInfo = new ItemInfo();
        mTrialVersionItemInfo.setImgId(imgId);
        mTrialVersionItemInfo.setKeyType(keyType);
        mTrialVersionItemInfo.setTitle(title);
        mTrialVersionItemInfo.setValue(value);
        mTrialVersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mTrialVersionItemInfo.setVersionType(0); //0表示正常版本，1表示有更新,2表示下载安装包
        mItemList.add(mTrialVersionItemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * Same as addUpdateItem, but the row is tracked as the 32-bit entry and updated through
     * setBit32VersionInfo.
     */
    public void addBit32VersionItem(int imgId, LeftMenuFragment.KeyType keyType, String title, String value) {
        mBit32VersionItemInfo = new ItemInfo();
        mBit32VersionItemInfo.setImgId(imgId);
        mBit32VersionItemInfo.setKeyType(keyType);
        mBit32VersionItemInfo.setTitle(title);
        mBit32VersionItemInfo.setValue(value);
        mBit32VersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mBit32VersionItemInfo.setVersionType(0); //0表示正常版本，1表示有更新,2表示下载安装包
        mItemList.add(mBit32VersionItemInfo);
        // The notified index is size minus one, the index of the row just appended.
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * Sets the drawable id but leaves any earlier URL in place. When avatar images are enabled, a
     * non-empty URL still takes priority over this id in the bind. Nothing happens before
     * addInfoItem has run.
     */
    public void setUserInfo(String username, int imgId, String dateStr, String timeStr) {
        if (mUserItemInfo != null) {
            mUserItemInfo.setTitle(username);
            mUserItemInfo.setImgId(imgId);
            Log.d("personOdm", "setUserInfo: userThumb-->" +imgId);
            mUserItemInfo.setLastDate(dateStr);
            mUserItemInfo.setLastTime(timeStr);
            notifyItemChanged(mItemList.indexOf(mUserItemInfo), KEY_USER_INFO);
        }
    }

    /**
     * Leaves imgId unchanged, so it remains the fallback when the URL is empty or avatar images
     * are disabled.
     */
    public void setUserInfo(String username, String imgUrl, String dateStr, String timeStr) {
        if (mUserItemInfo != null) {
            mUserItemInfo.setTitle(username);
            mUserItemInfo.setImgUrl(imgUrl);
            mUserItemInfo.setLastDate(dateStr);
            mUserItemInfo.setLastTime(timeStr);
            notifyItemChanged(mItemList.indexOf(mUserItemInfo), KEY_USER_INFO);
        }
    }

    /**
     * No data changes here. The KEY_CLOUD payload makes the partial bind read HabitCache again and
     * show or hide the cloud entry.
     */
    public void setEnableCloudStore() {
        if (mHorizontalItemInfo != null) {
            notifyItemChanged(mItemList.indexOf(mHorizontalItemInfo), KEY_CLOUD);
        }
    }

    /**
     * Maps true to state 1, the update-available look with a red dot, and false to state 2, the
     * progress look. The progress value is stored in both cases but drawn only in state 2. For
     * example, setVersionInfo(true, 0) shows the red dot.
     */
    public void setVersionInfo(boolean isNormalVersion, int progressValue) {
        Log.d("personOdm", "setVersionInfo: mVersionItemInfo == null-->" + (mVersionItemInfo == null));
        if (mVersionItemInfo != null) {
            mVersionItemInfo.setVersionType(isNormalVersion ? 1 : 2);
            mVersionItemInfo.setProgressValue(progressValue);
            Log.d("personOdm", "setVersionInfo: version refresh-->" + mItemList.indexOf(mVersionItemInfo));
            notifyItemChanged(mItemList.indexOf(mVersionItemInfo), KEY_VERSION);
        }
    }

    /**
     * Unlike setVersionInfo, true maps to state 0, the plain look, and false to state 2.
     */
    public void setTrialVersionInfo(boolean isNormalVersion, int progressValue) {
        if (mTrialVersionItemInfo != null) {
            mTrialVersionItemInfo.setVersionType(isNormalVersion ? 0 : 2);
            mTrialVersionItemInfo.setProgressValue(progressValue);
            notifyItemChanged(mItemList.indexOf(mTrialVersionItemInfo), KEY_TRIAL_VERSION);
        }
    }

    public void setBit32VersionInfo(boolean isNormalVersion, int progressValue) {
        if (mBit32VersionItemInfo != null) {
            mBit32VersionItemInfo.setVersionType(isNormalVersion ? 0 : 2);
            mBit32VersionItemInfo.setProgressValue(progressValue);
            notifyItemChanged(mItemList.indexOf(mBit32VersionItemInfo), KEY_BIT_32_VERSION);
        }
    }

    public void setOnClickPersonItemListener(OnClickPersonItemListener mOnClickPersonItemListener) {
        this.mOnClickPersonItemListener = mOnClickPersonItemListener;
    }

    /**
     * Returns the index of the first row whose keyType equals the argument, or -1 for an empty
     * list or no match. For TypeInfo it also accepts the first person-type row, since addInfoItem
     * never sets a keyType. For example, with rows [header, shortcut, ...], TypeInfo gives 0. A
     * null argument matches the first row whose keyType was never set.
     */
    public int getItemPositionByKeyType(LeftMenuFragment.KeyType keyType) {
        if (mItemList == null || mItemList.isEmpty())
            return -1;
        int type = -1;
        if (keyType == LeftMenuFragment.KeyType.TypeInfo) {
            type = TYPE_PERSON_INFO;
        }
        for (int i = 0, len = mItemList.size(); i < len; i++) {
            ItemInfo itemInfo = mItemList.get(i);
            if (itemInfo == null)
                continue;
            if (itemInfo.getKeyType() == keyType) {
                return i;
            } else if (type != -1 && itemInfo.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holder for the header row; ButterKnife binds the annotated fields to views in the inflated
     * layout.
     */
    public class ItemInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_thumb_image)
        MultiShapeView mThumbSv;
        @BindView(R.id.person_info_ll)
        LinearLayout mPersonInfoLl;
        @BindView(R.id.person_user_name_tv)
        TextView mUserNameTv;
        @BindView(R.id.person_last_date_tv)
        TextView mLastDateTv;
        @BindView(R.id.person_last_time_tv)
        TextView mLastTimeTv;

        public ItemInfoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only in right-to-left layouts is the arrow's rotation set, here to 0. In other
            // directions it keeps whatever the layout gives it.
            if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                View rotateView = view.findViewById(R.id.user_arrow_iv);
                rotateView.setRotation(0.0f);
            }
        }

        @OnClick({R.id.person_info_ll})
        void onClickPersonInfo(View v) {
            if (mOnClickPersonItemListener != null) {
                // The header reports TypeInfo with an empty string, because it has no row-specific
                // text to pass.
                mOnClickPersonItemListener.onClickItem(v, getAdapterPosition(), LeftMenuFragment.KeyType.TypeInfo, "");
            }
        }
    }

    /**
     * Holder for the shortcut row. Each tap area sends its own KeyType and a label rebuilt from
     * string resources, so the same position arrives with different keys depending on which area
     * was tapped.
     */
    public class ItemHorizontalHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.person_resource_tv)
        TextView mResourceTv;
        @BindView(R.id.cloud_store_ll)
        LinearLayout mCloudLl;
        @BindView(R.id.cloud_tv)
        TextView mCloudTv;
        @BindView(R.id.cloud_line_view)
        View mCloudLineView;
        @BindView(R.id.person_alert_tv)
        TextView mAlertTv;
        @BindView(R.id.person_record_ll)
        LinearLayout mRecordLl;
        @BindView(R.id.person_record_tv)
        TextView mRecordTv;

        public ItemHorizontalHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The local-source area is handled by click id only and has no bound field of its own.
         */
        @OnClick(R.id.local_source_ll)
        void onClickLocalSource(View v) {
            if (mOnClickPersonItemListener != null) {
                // Builds the same slash-joined label that the bind shows, so the listener receives
                // the visible text.
                String title = context.getResources().getString(SRC_photos)
                        + "/" + context.getResources().getString(SRC_record);
                mOnClickPersonItemListener.onClickItem(v, getAdapterPosition(), LeftMenuFragment.KeyType.TypeResource,
                        title);
            }
        }

        @OnClick(R.id.cloud_store_ll)
        void onClickCloudStore(View v) {
            if (mOnClickPersonItemListener != null) {
                mOnClickPersonItemListener.onClickItem(v, getAdapterPosition(), LeftMenuFragment.KeyType.TypeCloud,
                        context.getResources().getString(SRC_my_store));
            }
        }


        @OnClick(R.id.person_alert_ll)
        void onClickAlertMessage(View v) {
            if (mOnClickPersonItemListener != null) {
                mOnClickPersonItemListener.onClickItem(v, getAdapterPosition(), LeftMenuFragment.KeyType.TypeMessage,
                        context.getResources().getString(SRC_alarmMessage));
            }
        }

        @OnClick(R.id.person_record_ll)
        void onClickRecord(View v) {
            if (mOnClickPersonItemListener != null) {
                mOnClickPersonItemListener.onClickItem(v, getAdapterPosition(), LeftMenuFragment.KeyType.TypeRecord,
                        context.getResources().getString(SRC_person_Backup_video));
            }
        }
    }

    /**
     * Holder for plain entries. In right-to-left layouts the arrow is turned 180 degrees so it
     * points the other way.
     */
    public class ItemVerticalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_item_ll)
        LinearLayout mPersonItemLl;
        @BindView(R.id.person_item_divide_line_v)
        View mItemV;
        @BindView(R.id.person_item_iv)
        ImageView mItemIv;
        @BindView(R.id.person_item_tv)
        TextView mItemTv;

        public ItemVerticalHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (mDirection == View.LAYOUT_DIRECTION_RTL) {
                View rotateView = view.findViewById(R.id.person_arrow_iv);
                rotateView.setRotation(180.0f);
            }

        }

        /**
         * Reports the keyType and title stored on the row at the holder's current adapter
         * position, so it follows the row even after inserts such as addCloudItem.
         */
        @OnClick(R.id.person_item_ll)
        void onClickItem(View v) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(v, position, mItemList.get(position).getKeyType(), mItemList.get(position).getTitle());
            }
        }
    }

    /**
     * Holder for version rows. Which of its views are visible depends on the row's versionType,
     * set in the bind methods.
     */
    public class ItemVersionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_item_iv)
        ImageView mItemIv;
        @BindView(R.id.version_text_tv)
        TextView mVersionTextTv;
        @BindView(R.id.version_tv)
        TextView mVersionTv;
        @BindView(R.id.arror_iv)
        ImageView mArrorIv;
        @BindView(R.id.cancel_fl)
        FrameLayout mCancelFl;
        @BindView(R.id.red_dot_iv)
        ImageView mRedDotIv;

        @BindView(R.id.horizontal_progressbar)
        HorizontalProgressBar mProgressBar;

        public ItemVersionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The arrow is turned 180 degrees for right-to-left layouts, as in the vertical
            // holder.
            if (mDirection == View.LAYOUT_DIRECTION_RTL)
                mArrorIv.setRotation(180.0f);
        }

        @OnClick(R.id.version_item_ll)
        void onClickVersion(View v) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                // The row tap and the cancel tap send the same keyType and an empty string, so a
                // listener tells them apart only by the view it receives.
                mOnClickPersonItemListener.onClickItem(v, position, mItemList.get(position).getKeyType(), "");
            }
        }

        @OnClick(R.id.cancel_fl)
        void onClickCancel(View v) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(v, position, mItemList.get(position).getKeyType(), "");
            }
        }

    }

    /**
     * The single callback for every tappable area in the list. The resource argument carries a
     * display title, or an empty string for header and version taps.
     */
    public interface OnClickPersonItemListener {
        void onClickItem(View view, int position, LeftMenuFragment.KeyType key, String resource);
    }

    /**
     * One data class serves every row type; which fields matter depends on type. For example,
     * value and versionType are read only for version rows, and lastDate and lastTime only for the
     * header.
     */
    private class ItemInfo {

        /**
         * A drawable resource id, used for the entry icon or as the header avatar when no URL
         * applies.
         */
        private int imgId;

        private String imgUrl;

        private String title;

        /**
         * Secondary text for version rows: shown on the right in state 0, and appended to the
         * title in states 1 and 2.
         */
        private String value;

        private String lastDate;

        private String lastTime;

        private LeftMenuFragment.KeyType keyType;

        private int type;

        private int versionType; // 0表示正常版本，1表示有更新,2表示下载安装包

        /**
         * The progress bar value, applied only by the partial bind in state 2.
         */
        private int progressValue;

        /**
         * Defaults to false, so the divider stays hidden unless the four-argument add methods ask
         * for it.
         */
        private boolean showDivider = false;

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }


        public LeftMenuFragment.KeyType getKeyType() {
            return keyType;
        }

        public void setKeyType(LeftMenuFragment.KeyType keyType) {
            this.keyType = keyType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLastDate() {
            return lastDate;
        }

        public void setLastDate(String lastDate) {
            this.lastDate = lastDate;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public int getVersionType() {
            return versionType;
        }

        public void setVersionType(int versionType) {
            this.versionType = versionType;
        }

        public int getProgressValue() {
            return progressValue;
        }

        public void setProgressValue(int progressValue) {
            this.progressValue = progressValue;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }
    }
}
