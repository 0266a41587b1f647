/*
 * Builds the rows of a personal-center list in a RecyclerView: a user header, a horizontal strip
 * of four shortcuts, vertical entry rows, system-message rows and version-update rows. Callers add
 * ItemInfo rows through the add methods, each of which records the row type that getItemViewType
 * returns and onCreateViewHolder uses to pick a holder and layout. Later state changes go through
 * the set methods, which change a remembered ItemInfo and call notifyItemChanged with a string
 * payload, so the three-argument onBindViewHolder can redraw only part of a row. Holder clicks go
 * to one OnClickPersonItemListener with the row position, a KeyType and a title.
 */
package com.bravora.modulemain.adapter;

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

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.fragment.PersonCenterFragment02;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row order is the order of the add calls, except for addCloudItem, which inserts at index 1.
 */
public class PersonItemRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Payload strings passed to notifyItemChanged. The partial bind compares only KEY_CLOUD by
     * content; the others just make the payload list non-empty so that the partial path runs.
     */
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_VERSION = "version";
    private static final String KEY_32_VERSION = "bit_32_version";
    private static final String KEY_CLOUD = "enableCloudStore";
    private static final String KEY_TRIAL_VERSION = "trial_version";

    /**
     * Row kinds, used both as ItemInfo.type and as the RecyclerView view type.
     */
    public static final int TYPE_PERSON_INFO = 0;
    public static final int TYPE_CLICK_ITEM_HORIZON = 1;
    public static final int TYPE_CLICK_ITEM_VERTICAL = 2;
    public static final int TYPE_VERSION_UPDATE = 3;
    public static final int TYPE_SYSTEM_MESSAGE = 4;

    private Context context;

    /**
     * Backing list for every row; the positions used by the holders and by the notify calls are
     * indexes into it.
     */
    private List<ItemInfo> mItemList;

    /**
     * References to rows created by the add methods, so the set methods can change them in place
     * and find their position with indexOf. Each stays null until its add method runs, and a later
     * call to the same add method replaces the reference with the newer row.
     */
    private ItemInfo mUserItemInfo;
    private ItemInfo mHorizontalItemInfo;
    private ItemInfo mVersionItemInfo;
    private ItemInfo mBit32VersionItemInfo;
    private ItemInfo mTrialVersionItemInfo;

    private boolean mIsLogined;

    private OnClickPersonItemListener mOnClickPersonItemListener;

    /**
     * Selects the alternative layouts for the header, vertical and version rows and changes some
     * colors and arrow handling; the horizontal and system-message rows have a single layout.
     */
    private boolean isDifferentStyle = false;//是否展示新的界面风格

    /**
     * Static, so shared by every instance; both flags are overwritten from JAODMManager at the
     * start of each bind rather than read once.
     */
    private static boolean isSupportHistoryDate = true;//是否支持显示历史日期
    private static boolean isSupportHserHeaderImage = true;//是否支持显示用户头像
    private JAODMManager mOdmManager;
    /**
     * Layout direction taken from the default locale when the adapter is built. Holders compare it
     * with View.LAYOUT_DIRECTION_RTL to rotate arrow icons by 180 degrees, so a locale change
     * after construction does not reach this instance.
     */
    private final int mDirection;

    public PersonItemRecyclerAdapter(Context context, boolean isDifferentStyle) {
        this.context = context;
        this.isDifferentStyle = isDifferentStyle;
        mItemList = new ArrayList<>();
        mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Maps each view type to its holder and inflates with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PERSON_INFO:
                if (isDifferentStyle)
                    return new ItemInfoHolder(LayoutInflater.from(context).inflate(R.layout.main_item_different_type_person_info, parent, false));
                else
                    return new ItemInfoHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_info, parent, false));

            case TYPE_CLICK_ITEM_HORIZON:
                return new ItemHorizontalHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_horizontal, parent, false));

            case TYPE_CLICK_ITEM_VERTICAL:
                if (isDifferentStyle)
                    return new ItemVerticalHolder(LayoutInflater.from(context).inflate(R.layout.main_item_different_type_person_vertical, parent, false));
                else
                    return new ItemVerticalHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_vertical, parent, false));

            case TYPE_VERSION_UPDATE:
                if (isDifferentStyle)
                    return new ItemVersionHolder(LayoutInflater.from(context).inflate(R.layout.main_item_different_type_person_update, parent, false));
                else
                    return new ItemVersionHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_update, parent, false));

            case TYPE_SYSTEM_MESSAGE:
                return new ItemSystemMessageHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_system_message, parent, false));

            // Unknown types get a vertical row, so a stray type value still yields a holder
            // instead of a null return.
            default:
                if (isDifferentStyle)
                    return new ItemVerticalHolder(LayoutInflater.from(context).inflate(R.layout.main_item_different_type_person_vertical, parent, false));
                else
                    return new ItemVerticalHolder(LayoutInflater.from(context).inflate(R.layout.main_item_person_vertical, parent, false));
        }
    }

    /**
     * Full bind: reads the feature flags, then fills every view of the row from its ItemInfo
     * according to the row type. The payload overload also comes here whenever its payload list is
     * empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Expects JAODMManager.mJAODMManager and its getJaMe() result to be set up before the
        // first bind.
        mOdmManager = JAODMManager.mJAODMManager;
        isSupportHistoryDate = mOdmManager.getJaMe().isHistoryDateEnable();
        isSupportHserHeaderImage = mOdmManager.getJaMe().isHserHeaderImageEnable();
        ItemInfo itemInfo = mItemList.get(position);
        switch (itemInfo.getType()) {
            case TYPE_CLICK_ITEM_HORIZON:
                ItemHorizontalHolder itemHorizontalHolder = (ItemHorizontalHolder) holder;
                itemHorizontalHolder.mResourceTv.setText(context.getResources().getString(SrcStringManager.SRC_photos) + "/" + context.getResources().getString(SrcStringManager.SRC_record));
                itemHorizontalHolder.mCloudTv.setText(context.getResources().getString(SrcStringManager.SRC_my_store));
                itemHorizontalHolder.mAlertTv.setText(context.getResources().getString(SrcStringManager.SRC_alarmMessage));
                itemHorizontalHolder.mRecordTv.setText(context.getResources().getString(SrcStringManager.SRC_person_Backup_video));
                // The cloud shortcut and its separator line are shown or removed together, so the
                // strip has no dangling divider when cloud storage is off.
                if (HabitCache.enableCloudStore()) {
                    itemHorizontalHolder.mCloudLl.setVisibility(View.VISIBLE);
                    itemHorizontalHolder.mCloudLineView.setVisibility(View.VISIBLE);
                } else {
                    itemHorizontalHolder.mCloudLl.setVisibility(View.GONE);
                    itemHorizontalHolder.mCloudLineView.setVisibility(View.GONE);
                }
                break;
            case TYPE_CLICK_ITEM_VERTICAL:
                ItemVerticalHolder verticalHolder = (ItemVerticalHolder) holder;
                verticalHolder.mItemIv.setImageResource(itemInfo.getImgId());
                verticalHolder.mItemTv.setText(itemInfo.getTitle());
                verticalHolder.red_tv.setVisibility(itemInfo.isShowRed() ? View.VISIBLE : View.GONE);
                verticalHolder.mItemV.setVisibility(itemInfo.isShowDivider() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_VERSION_UPDATE:
                ItemVersionHolder itemVersionHolder = (ItemVersionHolder) holder;
                itemVersionHolder.mItemIv.setImageResource(itemInfo.getImgId());
                // versionType 0 is the idle state: the title on the left, the value on the right,
                // and no progress bar or red dot.
                if (itemInfo.getVersionType() == 0) {
                    itemVersionHolder.mVersionLl.setBackground(context.getDrawable(R.drawable.src_selector_item_tra_bg));
                    itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                    itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle());
                    itemVersionHolder.mVersionTv.setText(itemInfo.getValue());
                } else if (itemInfo.getVersionType() == 1) {
                    itemVersionHolder.mVersionLl.setBackground(context.getDrawable(R.drawable.src_selector_item_tra_bg));
                    itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                    itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.VISIBLE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle() + " " + itemInfo.getValue());
                    itemVersionHolder.mVersionTv.setText("");
                } else if (itemInfo.getVersionType() == 2) {
                    itemVersionHolder.mVersionLl.setBackground(null);
                    itemVersionHolder.mArrorIv.setVisibility(View.GONE);
                    itemVersionHolder.mCancelFl.setVisibility(View.VISIBLE);
                    itemVersionHolder.mProgressBar.setVisibility(View.VISIBLE);
                    itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                    itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle() + " " + itemInfo.getValue());
                    itemVersionHolder.mVersionTv.setText("");
                    itemVersionHolder.mProgressBar.setProgressValue(0);
                }
                // Runs after the state branches, so on a full bind the arrow follows only the
                // style: hidden in the new style and shown otherwise, whatever the versionType.
                itemVersionHolder.mArrorIv.setVisibility(isDifferentStyle ? View.GONE: View.VISIBLE);
                break;
            case TYPE_SYSTEM_MESSAGE:
                ItemSystemMessageHolder messageHolder = (ItemSystemMessageHolder) holder;
                messageHolder.mItemIv.setImageResource(itemInfo.getImgId());
                messageHolder.mItemTv.setText(itemInfo.getTitle());
                messageHolder.red_tv.setVisibility(itemInfo.isShowRed() ? View.VISIBLE : View.GONE);
                messageHolder.mItemV.setVisibility(itemInfo.isShowDivider() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_PERSON_INFO:
                ItemInfoHolder infoHolder = (ItemInfoHolder) holder;
                Log.d("personOdm", "onBindViewHolder: -->" + itemInfo.getImgUrl());
                // With header images enabled, the local drawable is set first so a recycled
                // picture is not left showing while Glide loads. The URL is loaded only when it is
                // non-empty, with the same drawable as placeholder and error image.
                if (isSupportHserHeaderImage) {
                    infoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                    if (!TextUtils.isEmpty(itemInfo.getImgUrl())) {
                        Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(itemInfo.getImgId())
                                .error(itemInfo.getImgId()))
                                .asBitmap()
                                .load(itemInfo.getImgUrl())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // Runs asynchronously once the bitmap is decoded and
                                        // writes into the holder captured at bind time.
                                        infoHolder.mThumbSv.setImageBitmap(resource);
                                    }
                                });
                    }
                } else {
                    infoHolder.mThumbSv.setImageResource(itemInfo.getImgId());
                }
                Log.i("username", String.valueOf(itemInfo.getTitle()));
                infoHolder.mUserNameTv.setText(itemInfo.getTitle());
                // Date and time are joined by a space; through string concatenation a null part
                // appears as the text "null".
                infoHolder.mLastDateTv.setText(itemInfo.getLastDate() + " " + itemInfo.getLastTime());
                infoHolder.mUserInformationTv.setText(SrcStringManager.SRC_userInfo);
                // INVISIBLE rather than GONE keeps the label's space, so the header layout does
                // not shift when history dates are disabled.
                if (isSupportHistoryDate) {
                    infoHolder.mLastDateTv.setVisibility(View.VISIBLE);
                } else {
                    infoHolder.mLastDateTv.setVisibility(View.INVISIBLE);
                }
                // Only the new style recolors the two texts; the old style keeps the colors from
                // the layout.
                if (isDifferentStyle) {
                    infoHolder.mUserNameTv.setTextColor(context.getResources().getColor(R.color.src_black_light));
                    infoHolder.mLastDateTv.setTextColor(context.getResources().getColor(R.color.src_black_light_80));
                }
                break;
        }
    }

    /**
     * Partial bind for notifyItemChanged calls that carry a payload; RecyclerView passes all
     * payloads merged since the last bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        mOdmManager = JAODMManager.mJAODMManager;
        isSupportHistoryDate = mOdmManager.getJaMe().isHistoryDateEnable();
        isSupportHserHeaderImage = mOdmManager.getJaMe().isHserHeaderImageEnable();
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Dispatch is on the row type, not on the payload key. Vertical rows ignore payloads
            // and system-message rows have no case, so both keep their current views.
            switch (mItemList.get(position).getType()) {
                case TYPE_CLICK_ITEM_HORIZON:
                    ItemHorizontalHolder itemHorizontalHolder = (ItemHorizontalHolder) holder;
                    // Only the first payload is checked. Cloud visibility is recomputed from
                    // HabitCache each time, so the payload only triggers the refresh.
                    if (payloads.get(0).equals(KEY_CLOUD)) {
                        if (HabitCache.enableCloudStore()) {
                            itemHorizontalHolder.mCloudLl.setVisibility(View.VISIBLE);
                            itemHorizontalHolder.mCloudLineView.setVisibility(View.VISIBLE);
                        } else {
                            itemHorizontalHolder.mCloudLl.setVisibility(View.GONE);
                            itemHorizontalHolder.mCloudLineView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case TYPE_CLICK_ITEM_VERTICAL:
                    break;
                case TYPE_VERSION_UPDATE:
                    ItemVersionHolder itemVersionHolder = (ItemVersionHolder) holder;
                    // Same three states as the full bind, except that state 2 sets the stored
                    // progress and leaves texts and arrow untouched. Repeated progress updates
                    // therefore redraw only the bar.
                    ItemInfo itemInfo = mItemList.get(position);
                    if (itemInfo.getVersionType() == 0) {
                        itemVersionHolder.mVersionLl.setBackground(context.getDrawable(R.drawable.src_selector_item_tra_bg));
                        itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                        itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle());
                        itemVersionHolder.mVersionTv.setText(itemInfo.getValue());
                    } else if (itemInfo.getVersionType() == 1) {
                        itemVersionHolder.mVersionLl.setBackground(context.getDrawable(R.drawable.src_selector_item_tra_bg));
                        itemVersionHolder.mArrorIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mCancelFl.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setVisibility(View.GONE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.VISIBLE);
                        itemVersionHolder.mVersionTextTv.setText(itemInfo.getTitle() + " " + itemInfo.getValue());
                        itemVersionHolder.mVersionTv.setText("");
                    } else if (itemInfo.getVersionType() == 2) {
                        itemVersionHolder.mVersionLl.setBackground(null);
                        itemVersionHolder.mArrorIv.setVisibility(View.GONE);
                        itemVersionHolder.mCancelFl.setVisibility(View.VISIBLE);
                        itemVersionHolder.mProgressBar.setVisibility(View.VISIBLE);
                        itemVersionHolder.mRedDotIv.setVisibility(View.GONE);
                        itemVersionHolder.mProgressBar.setProgressValue(itemInfo.getProgressValue());
                    }
                    break;
                // Redraws the header from the current fields of the row. Unlike the full bind, it
                // sets the local drawable only when no URL is present and does not reapply the
                // style colors.
                case TYPE_PERSON_INFO:
                    Log.d("", "onBindViewHolder: ");
                    ItemInfoHolder infoHolder = (ItemInfoHolder) holder;
                    ItemInfo info = mItemList.get(position);
                    // When header images are disabled the URL is ignored entirely and only the
                    // drawable id is shown.
                    if (isSupportHserHeaderImage) {
                        if (!TextUtils.isEmpty(info.getImgUrl())) {
                            Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(info.getImgId())
                                    .error(info.getImgId()))
                                    .asBitmap()
                                    .load(info.getImgUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            infoHolder.mThumbSv.setImageBitmap(resource);
                                        }
                                    });
                        } else {
                            infoHolder.mThumbSv.setImageResource(info.getImgId());
                            Log.d("personOdm", "onBindViewHolder: -->" + info.getImgId());
                        }
                    } else {
                        infoHolder.mThumbSv.setImageResource(info.getImgId());
                    }
                    infoHolder.mUserNameTv.setText(info.getTitle());
                    infoHolder.mLastDateTv.setText(info.getLastDate() + " " + info.getLastTime());
                    infoHolder.mUserInformationTv.setText(SrcStringManager.SRC_userInfo);
                    if (isSupportHistoryDate) {
                        infoHolder.mLastDateTv.setVisibility(View.VISIBLE);
                    } else {
                        infoHolder.mLastDateTv.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Row count equals the backing list size; every add method adds exactly one row.
     */
    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * The stored type doubles as the view type, so onCreateViewHolder and the bind switch agree on
     * which holder a position gets.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).getType();
    }

    // 添加用户信息
    public void addInfoItem() {
        // The header row gets no key type, so getItemForKeyType cannot find it by key, while
        // getItemPositionByKeyType matches it by row type instead. The reference is kept for
        // setUserInfo.
        mUserItemInfo = new ItemInfo();
        mUserItemInfo.setType(TYPE_PERSON_INFO);
        mItemList.add(mUserItemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * Linear search that returns the first row whose key type is the same enum constant, or null
     * when none matches. Rows added by addInfoItem and addHorizontalItem carry a null key type.
     */
    public ItemInfo getItemForKeyType(PersonCenterFragment02.KeyType type) {
        for (int i = 0; i < mItemList.size(); i++) {
            if (type == mItemList.get(i).keyType) {
                return mItemList.get(i);
            }
        }
        return null;
    }

    //添加本地资源头部
    public void addHorizontalItem() {
        // Kept so that setEnableCloudStore can locate this row.
        mHorizontalItemInfo = new ItemInfo();
        mHorizontalItemInfo.setType(TYPE_CLICK_ITEM_HORIZON);
        mItemList.add(mHorizontalItemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * General vertical entry; showDivider and showRed are stored here and applied on bind.
     */
    public void addClickItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, boolean showDivider, boolean showRed) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setImgId(imgId);
        itemInfo.setKeyType(keyType);
        itemInfo.setTitle(title);
        itemInfo.setShowRed(showRed);
        itemInfo.setShowDivider(showDivider);
        itemInfo.setType(TYPE_CLICK_ITEM_VERTICAL);
        mItemList.add(itemInfo);
        notifyItemInserted(mItemList.size());
    }

    /**
     * Same fields as addClickItem but a distinct row type, so the system-message layout is used.
     */
    public void addSystemMessageItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, boolean showDivider, boolean showRed) {
        //系统消息
        ItemInfo systeminfo = new ItemInfo();
        systeminfo.setImgId(imgId);
        systeminfo.setKeyType(keyType);
        systeminfo.setTitle(title);
        systeminfo.setShowRed(showRed);
        systeminfo.setShowDivider(showDivider);
        systeminfo.setType(TYPE_SYSTEM_MESSAGE);
        mItemList.add(systeminfo);
        notifyItemInserted(mItemList.size());
    }

    // 添加item垂直
    public void addClickItem(int imgId, PersonCenterFragment02.KeyType keyType, String title) {
        // Divider and red dot both default to off.
        addClickItem(imgId, keyType, title, false, false);
    }

    // 添加item垂直
    public void addClickItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, boolean showRed) {
        // Divider off, red dot as given.
        addClickItem(imgId, keyType, title, false, showRed);
    }

    // 添加item垂直
    public void addCloudItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, boolean showDivider) {
        // Plain vertical row without a red dot, placed at index 1 so it sits right after the first
        // row.
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setImgId(imgId);
        itemInfo.setKeyType(keyType);
        itemInfo.setTitle(title);
        itemInfo.setShowDivider(showDivider);
        itemInfo.setType(TYPE_CLICK_ITEM_VERTICAL);
        mItemList.add(1, itemInfo);
        // An insertion in the middle shifts every later position, so the whole list is refreshed
        // here instead of a single insertion.
        notifyDataSetChanged();
    }

    // 添加版本更新信息
    public void addUpdateItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, String Value) {
        // Starts in idle state 0; setVersionInfo later moves it to state 1 or 2.
        mVersionItemInfo = new ItemInfo();
        mVersionItemInfo.setImgId(imgId);
        mVersionItemInfo.setKeyType(keyType);
        mVersionItemInfo.setTitle(title);
        mVersionItemInfo.setValue(Value);
        mVersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mVersionItemInfo.setVersionType(0);
        mItemList.add(mVersionItemInfo);
        notifyItemInserted(mItemList.size());
    }

    // 添加版本更新信息
    public void addTrialItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, String Value) {
        // Trial row. setTrialVersionInfo drives its state and uses only states 0 and 2.
        mTrialVersionItemInfo = new ItemInfo();
        mTrialVersionItemInfo.setImgId(imgId);
        mTrialVersionItemInfo.setKeyType(keyType);
        mTrialVersionItemInfo.setTitle(title);
        mTrialVersionItemInfo.setValue(Value);
        mTrialVersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mTrialVersionItemInfo.setVersionType(0);
        mItemList.add(mTrialVersionItemInfo);
        notifyItemInserted(mItemList.size());
    }

    // 添加版本更新信息
    public void addBit32VersionItem(int imgId, PersonCenterFragment02.KeyType keyType, String title, String Value) {
        // 32-bit row. setBit32VersionInfo drives its state with states 0 and 2.
        mBit32VersionItemInfo = new ItemInfo();
        mBit32VersionItemInfo.setImgId(imgId);
        mBit32VersionItemInfo.setKeyType(keyType);
        mBit32VersionItemInfo.setTitle(title);
        mBit32VersionItemInfo.setValue(Value);
        mBit32VersionItemInfo.setType(TYPE_VERSION_UPDATE);
        mBit32VersionItemInfo.setVersionType(0);
        mItemList.add(mBit32VersionItemInfo);
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * Updates the header row in place and requests a KEY_USER_INFO partial bind; does nothing
     * before addInfoItem has run. Any image URL stored earlier stays on the row, so the rebind
     * still loads it when header images are enabled.
     */
    public void setUserInfo(String name, int imgId, String date, String time) {
        if (mUserItemInfo != null) {
            mUserItemInfo.setTitle(name);
            mUserItemInfo.setImgId(imgId);
            Log.d("personOdm", "setUserInfo: userThumb-->" + imgId);
            mUserItemInfo.setLastDate(date);
            mUserItemInfo.setLastTime(time);
            // ItemInfo does not override equals, so indexOf finds the row by reference; the
            // remembered object is the one in the list.
            notifyItemChanged(mItemList.indexOf(mUserItemInfo), KEY_USER_INFO);
        }
    }

    /**
     * Variant that also stores an image URL. An empty or null URL makes the partial bind use imgId
     * alone.
     */
    public void setUserInfo(String name, int imgId, String imgUrl, String date, String time) {
        if (mUserItemInfo != null) {
            mUserItemInfo.setTitle(name);
            mUserItemInfo.setImgUrl(imgUrl);
            mUserItemInfo.setImgId(imgId);
            mUserItemInfo.setLastDate(date);
            mUserItemInfo.setLastTime(time);
            notifyItemChanged(mItemList.indexOf(mUserItemInfo), KEY_USER_INFO);
        }
    }

    /**
     * Stores nothing; the partial bind rereads HabitCache.enableCloudStore(), so the setting must
     * already hold its new value when this is called.
     */
    public void setEnableCloudStore() {
        if (mHorizontalItemInfo != null) {
            notifyItemChanged(mItemList.indexOf(mHorizontalItemInfo), KEY_CLOUD);
        }
    }

    /**
     * isSuccess true moves the main version row to state 1 (red dot); false moves it to state 2
     * (downloading) with the given progress. For example, setVersionInfo(false, 40) redraws the
     * bar at 40.
     */
    public void setVersionInfo(boolean isSuccess, int progress) {
        Log.d("personOdm", "setVersionInfo: mVersionItemInfo == null-->" + (mVersionItemInfo == null));
        if (mVersionItemInfo != null) {
            mVersionItemInfo.setVersionType(isSuccess ? 1 : 2);
            mVersionItemInfo.setProgressValue(progress);
            Log.d("personOdm", "setVersionInfo: version refresh-->" + mItemList.indexOf(mVersionItemInfo));
            notifyItemChanged(mItemList.indexOf(mVersionItemInfo), KEY_VERSION);
        }
    }

    /**
     * Unlike the main row, success returns this row to idle state 0 instead of showing the red
     * dot.
     */
    public void setTrialVersionInfo(boolean isSuccess, int progress) {
        if (mTrialVersionItemInfo != null) {
            mTrialVersionItemInfo.setVersionType(isSuccess ? 0 : 2);
            mTrialVersionItemInfo.setProgressValue(progress);
            notifyItemChanged(mItemList.indexOf(mTrialVersionItemInfo), KEY_TRIAL_VERSION);
        }
    }

    public void setBit32VersionInfo(boolean isSuccess, int progress) {
        if (mBit32VersionItemInfo != null) {
            mBit32VersionItemInfo.setVersionType(isSuccess ? 0 : 2);
            mBit32VersionItemInfo.setProgressValue(progress);
            notifyItemChanged(mItemList.indexOf(mBit32VersionItemInfo), KEY_32_VERSION);
        }
    }

    /**
     * True only when the matching row exists and is in state 2. Other key types and rows that were
     * never added give false.
     */
    public boolean isVersionInfoDownloading(PersonCenterFragment02.KeyType keyType){
        switch (keyType){
            case Type32BitVersion:
                if(mBit32VersionItemInfo != null){
                   return   mBit32VersionItemInfo.getVersionType() == 2;
                }
                break;
            case TypeVersion:
                if(mVersionItemInfo != null){
                    return  mVersionItemInfo.getVersionType() == 2;
                }
                break;
            case TypeTrialVersion:
                if(mTrialVersionItemInfo != null){
                    return  mTrialVersionItemInfo.getVersionType() == 2;
                }
                break;
        }
        return false;
    }

    public void setOnClickPersonItemListener(OnClickPersonItemListener onClickPersonItemListener) {
        mOnClickPersonItemListener = onClickPersonItemListener;
    }

    /**
     * Returns the first index whose key type equals keyType. For TypeInfo it also accepts the
     * header row by its row type, because that row carries no key type. Returns -1 for an empty
     * list or when nothing matches.
     */
    public int getItemPositionByKeyType(PersonCenterFragment02.KeyType keyType) {
        int typeUserInfo = -1;
        if (mItemList == null || mItemList.isEmpty()) {
            return -1;
        }

        if (keyType == PersonCenterFragment02.KeyType.TypeInfo) {
            typeUserInfo = PersonItemRecyclerAdapter.TYPE_PERSON_INFO;
        }

        for (int i = 0, size = mItemList.size(); i < size; i++) {
            PersonItemRecyclerAdapter.ItemInfo tempItemInfo = mItemList.get(i);
            if (tempItemInfo != null) {
                if (tempItemInfo.getKeyType() == keyType) {
                    return i;
                } else if (typeUserInfo != -1 && tempItemInfo.getType() == typeUserInfo) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Header holder. Its constructor sets the arrow direction and the status-bar padding, so these
     * happen once per created holder, not on each rebind.
     */
    public class ItemInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head_image_sv)
        MultiShapeView mThumbSv;
        @BindView(R.id.user_name_tv)
        TextView mUserNameTv;
        @BindView(R.id.last_date_tv)
        TextView mLastDateTv;
        @BindView(R.id.user_information_tv)
        TextView mUserInformationTv;
        @BindView(R.id.person_info_ll)
        LinearLayout mPersonInfoLl;

        public ItemInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In RTL the old-style arrow is rotated by 180 degrees, while the new-style arrow is
            // set to 0 degrees.
            if(mDirection == View.LAYOUT_DIRECTION_RTL){
                if(!isDifferentStyle){
                    itemView.findViewById(R.id.user_arrow_iv).setRotation(180);
                }else {
                    itemView.findViewById(R.id.user_arrow_iv).setRotation(0);
                }
            }
            // Adds the status bar height to the top padding, using start and end padding so the
            // RTL sides are kept. For example, a 12px top padding with a 24px status bar becomes
            // 36px.
            int pl = mPersonInfoLl.getPaddingStart();
            int pt = mPersonInfoLl.getPaddingTop() + StatusBarCompatUtil.getStatusBarHeight(itemView.getContext());
            int pe = mPersonInfoLl.getPaddingEnd();
            int pb = mPersonInfoLl.getPaddingBottom();
            mPersonInfoLl.setPaddingRelative(pl, pt, pe, pb);
        }

        /**
         * Header taps always report TypeInfo with an empty title.
         */
        @OnClick(R.id.person_info_ll)
        void onClickPersonInfo(View view) {
            if (mOnClickPersonItemListener != null) {
                mOnClickPersonItemListener.onClickItem(view, getAdapterPosition(), PersonCenterFragment02.KeyType.TypeInfo, "");
            }
        }
    }

    /**
     * Holder shared by the main, trial and 32-bit version rows; the key type stored on the row
     * tells the listener which one was tapped.
     */
    public class ItemVersionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.version_ll)
        LinearLayout mVersionLl;
        @BindView(R.id.version_text_tv)
        TextView mVersionTextTv;
        @BindView(R.id.version_tv)
        TextView mVersionTv;
        @BindView(R.id.arror)
        ImageView mArrorIv;
        @BindView(R.id.tv_cancel_btn)
        FrameLayout mCancelFl;
        @BindView(R.id.progress_bar)
        HorizontalProgressBar mProgressBar;
        @BindView(R.id.item_iv)
        ImageView mItemIv;
        @BindView(R.id.red_dot_iv)
        ImageView mRedDotIv;

        public ItemVersionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if(mDirection == View.LAYOUT_DIRECTION_RTL){
                mArrorIv.setRotation(180);
            }
        }

        /**
         * Reports the row's own key type, so one holder class serves all three version rows.
         */
        @OnClick(R.id.version_ll)
        void onClickVersion(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, mItemList.get(position).getKeyType(), "");
            }
        }

        /**
         * Reports the same key type as a row tap. Only the clicked view passed to the listener
         * separates a cancel tap from a row tap.
         */
        @OnClick(R.id.tv_cancel_btn)
        void onClickCancel(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, mItemList.get(position).getKeyType(), "");
            }
        }
    }

    /**
     * Four shortcut areas in one row. Each handler sends a fixed key type and the same localized
     * label that the bind shows.
     */
    public class ItemHorizontalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.localsource_tv)
        TextView mResourceTv;
        @BindView(R.id.cloud_ll)
        LinearLayout mCloudLl;
        @BindView(R.id.cloud_tv)
        TextView mCloudTv;
        @BindView(R.id.cloud_view)
        View mCloudLineView;
        @BindView(R.id.record_ll)
        LinearLayout mRecordLl;
        @BindView(R.id.alert_tv)
        TextView mAlertTv;
        @BindView(R.id.record_tv)
        TextView mRecordTv;

        public ItemHorizontalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The title is built the same way as the photos/record label in the bind.
         */
        @OnClick(R.id.localsource_ll)
        void onClickLocalSource(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, PersonCenterFragment02.KeyType.TypeResource, context.getResources().getString(SrcStringManager.SRC_photos) + "/" + context.getResources().getString(SrcStringManager.SRC_record));
            }
        }

        @OnClick(R.id.cloud_ll)
        void onClickCloudStore(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, PersonCenterFragment02.KeyType.TypeCloud, context.getResources().getString(SrcStringManager.SRC_my_store));
            }
        }

        @OnClick(R.id.alert_ll)
        void onClickAlertMessage(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, PersonCenterFragment02.KeyType.TypeMessage, context.getResources().getString(SrcStringManager.SRC_alarmMessage));
            }
        }

        @OnClick(R.id.record_ll)
        void onClickRecord(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, PersonCenterFragment02.KeyType.TypeRecord, context.getResources().getString(SrcStringManager.SRC_person_Backup_video));
            }
        }
    }

    /**
     * Vertical entry holder; in RTL its arrow is rotated once, at creation.
     */
    public class ItemVerticalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_item_ll)
        LinearLayout mPersonItemLl;
        @BindView(R.id.item_iv)
        ImageView mItemIv;
        @BindView(R.id.item_tv)
        TextView mItemTv;
        @BindView(R.id.item_dived)
        View mItemV;
        @BindView(R.id.red_tv)
        TextView red_tv;

        public ItemVerticalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if(mDirection == View.LAYOUT_DIRECTION_RTL){
                itemView.findViewById(R.id.person_arrow_iv).setRotation(180);
            }
        }

        /**
         * Sends the key type and title stored in the row's ItemInfo.
         */
        @OnClick(R.id.person_item_ll)
        void onClickItem(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, mItemList.get(position).getKeyType(), mItemList.get(position).getTitle());
            }
        }
    }

    /**
     * Same view ids and click behaviour as the vertical holder, inflated from the system-message
     * layout.
     */
    public class ItemSystemMessageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_item_ll)
        LinearLayout mPersonItemLl;
        @BindView(R.id.item_iv)
        ImageView mItemIv;
        @BindView(R.id.item_tv)
        TextView mItemTv;
        @BindView(R.id.item_dived)
        View mItemV;
        @BindView(R.id.red_tv)
        TextView red_tv;

        public ItemSystemMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if(mDirection == View.LAYOUT_DIRECTION_RTL){
                itemView.findViewById(R.id.person_arrow_iv).setRotation(180);
            }
        }

        @OnClick(R.id.person_item_ll)
        void onClickItem(View view) {
            if (mOnClickPersonItemListener != null) {
                int position = getAdapterPosition();
                mOnClickPersonItemListener.onClickItem(view, position, mItemList.get(position).getKeyType(), mItemList.get(position).getTitle());
            }
        }
    }

    /**
     * Single callback for every clickable area; position is the adapter position at the time of
     * the tap.
     */
    public interface OnClickPersonItemListener {
        public void onClickItem(View view, int position, PersonCenterFragment02.KeyType keyType, String title);
    }

    /**
     * Mutable per-row model whose relevant fields depend on type. value, versionType and
     * progressValue matter only for version rows; imgUrl, lastDate and lastTime matter only for
     * the header.
     */
    public class ItemInfo {
        private int imgId;
        private PersonCenterFragment02.KeyType keyType;
        private int type;
        private String imgUrl;
        private String title;
        private String value;
        private String lastDate;
        private String lastTime;
        /**
         * 0 idle, 1 red dot, 2 downloading, as the bind methods and isVersionInfoDownloading
         * interpret it.
         */
        private int versionType;
        /**
         * Read only by the partial bind in state 2.
         */
        private int progressValue;
        private boolean showDivider = false;
        private boolean isShowRed;

        public boolean isShowRed() {
            return isShowRed;
        }

        public void setShowRed(boolean showRed) {
            isShowRed = showRed;
        }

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

        public PersonCenterFragment02.KeyType getKeyType() {
            return keyType;
        }

        public void setKeyType(PersonCenterFragment02.KeyType keyType) {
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
