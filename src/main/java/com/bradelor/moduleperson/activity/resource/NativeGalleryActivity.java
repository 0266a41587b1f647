/*
 * Shows a swipeable pager of local images and videos with an "n/total" title, starting at a
 * requested index. The list comes from the static photoList when an opener set it, otherwise from
 * a serialized extra, and the screen closes at once when the list is empty. GalleryAdapter builds
 * every page from mList, and delete and share act on the pager's current item. photoList is shared
 * state that is cleared when this screen finishes, so each opener sets it before starting the
 * screen.
 */
package com.bradelor.moduleperson.activity.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bradelor.moduleperson.widget.GalleryViewPager;
import com.bravora.commonutils.utils.IntentUtils;
import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：本地图片/视频浏览</p>
 * Pages through local photos and videos, starting at INTENT_FILE_INDEX. The list is photoList when
 * the opening screen set it (then it is that screen's own list), else the INTENT_FILE_LIST extra.
 * A video page opens the player. Delete tells the opening screen (ResourceRefreshEvent), which
 * deletes the file at that position of its list; share hands the file to another app.
 */
public class NativeGalleryActivity extends BaseActivity {

    /**
     * The list to show, set by the opening screen right before it opens this one.
     */
    public static List<LocalResourceInfo> photoList;

    @BindView(R2.id.common_title_bg_fl)
    FrameLayout mTitleBarLayout;
    @BindView(R2.id.common_title_back_iv)
    ImageView mTitleBarBackIv;
    @BindView(R2.id.common_title_tv)
    TextView mTitleBarThemeTv;
    @BindView(R2.id.common_title_right2_fl)
    FrameLayout mTitleBarFuncFl;
    @BindView(R2.id.common_title_right_iv)
    ImageView mTitleBarFuncIv;
    @BindView(R2.id.title_line_v)
    View mTitleLineV;
    @BindView(R2.id.gallery_delete_ll)
    LinearLayout mDeleteLl;
    @BindView(R2.id.delete_iv)
    ImageView mDeleteIv;
    @BindView(R2.id.delete_tv)
    TextView mDeleteTv;
    @BindView(R2.id.gallery_vp)
    GalleryViewPager mGalleryVp;

    private List<LocalResourceInfo> mList;
    private GalleryAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_native_gallery);
        ButterKnife.bind(this);
        bindBack();

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or key gives index 0; the index is clamped later, once the list
        // size is known.
        int index = extras == null ? 0 : extras.getInt("INTENT_FILE_INDEX", 0);
        // The static list wins over the extra even when both are present.
        if (photoList != null) {
            mList = photoList;
        } else if (extras != null && extras.getSerializable("INTENT_FILE_LIST") != null) {
            mList = (List<LocalResourceInfo>) extras.getSerializable("INTENT_FILE_LIST");
        } else {
            mList = new ArrayList<>();
        }
        // With nothing to show, the screen closes before the adapter is set, so the code below can
        // assume mList has at least one item.
        if (mList.isEmpty()) {
            finish();
            return;
        }

        mAdapter = new GalleryAdapter();
        mGalleryVp.setAdapter(mAdapter);
        mGalleryVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // Clamps into 0..size-1; e.g. index 7 with 5 items becomes 4, and index -2 becomes 0.
        index = Math.max(0, Math.min(index, mList.size() - 1));
        // False jumps without the scroll animation; the title is set directly afterwards, so it is
        // right whether or not the page listener runs for this first jump.
        mGalleryVp.setCurrentItem(index, false);
        updateTitle(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next opener sets the list it wants again.
        if (isFinishing()) {
            // Cleared only when finishing; a destroy for a configuration change keeps the list so
            // the recreated screen can read it again.
            photoList = null;
        }
    }

    private void updateTitle(int position) {
        // Shows a 1-based position over the current size; e.g. position 0 of 5 items reads 1/5.
        mTitleBarThemeTv.setText((position + 1) + "/" + mList.size());
    }

    @OnClick(R2.id.common_title_right2_fl)
    void onShareClicked(View view) {
        LocalResourceInfo info = mList.get(mGalleryVp.getCurrentItem());
        File file = new File(info.getFilePath());
        // Images are sent as a content URI through a chooser, and videos go through the shared
        // video helper; both pass an empty title.
        if (info.isImage()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, IntentUtils.getImageContentUri(this, file));
            startActivity(Intent.createChooser(intent, ""));
        } else {
            IntentUtils.shareVideo(this, file, "");
        }
    }

    @OnClick(R2.id.gallery_delete_ll)
    void onDeleteClicked(View view) {
        int position = mGalleryVp.getCurrentItem();
        LocalResourceInfo info = mList.get(position);
        // The position is captured and the event is sent before mList is changed, so the opener
        // acts on the same index this screen shows.
        ResourceRefreshEvent.getInstance().notifyRefresh(position);
        // When the list is the opener's own, the opener has removed the item already.
        if (position < mList.size() && mList.get(position) == info) {
            // The identity check (==) tells this entry apart from an equal-looking neighbour that
            // may have shifted into the slot.
            mList.remove(position);
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, and the pager
        // clamps its current item to the shorter list.
        mAdapter.notifyDataSetChanged();
        if (mList.isEmpty()) {
            finish();
            return;
        }
        // The current item is read again after the rebuild; e.g. deleting the last of 3 items
        // moves the pager to index 1, and the title reads 2/2.
        updateTitle(mGalleryVp.getCurrentItem());
    }

    /**
     * Pages are plain views inflated per position, and each view is its own key, so
     * isViewFromObject compares the view with the returned object.
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so no removed item keeps its page.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final LocalResourceInfo info = mList.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.person_item_gallery_page, container, false);
            ImageView imageIv = page.findViewById(R.id.gallery_page_iv);
            ImageView playIv = page.findViewById(R.id.gallery_page_play_iv);
            // Images and videos both go through the same Glide load into the page's image view.
            Glide.with(NativeGalleryActivity.this).load(new File(info.getFilePath())).into(imageIv);
            playIv.setVisibility(info.isImage() ? View.GONE : View.VISIBLE);
            if (!info.isImage()) {
                playIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(info.getFilePath());
                        // The player gets the absolute path and the file name as two extras, under
                        // the keys NativePlayActivity defines.
                        Router.build("com.bradelor.moduleperson.activity.resource.NativePlayActivity")
                                .with(NativePlayActivity.INTENT_FILE_PATH, file.getAbsolutePath())
                                .with(NativePlayActivity.INTENT_FILENAME, file.getName())
                                .go(NativeGalleryActivity.this);
                    }
                });
            }
            // The page is added to the container before it is returned, because the pager only
            // tracks the returned object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
