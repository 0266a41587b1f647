/*
 * Shows the static download queue of the download page, with the record being downloaded first and
 * its progress. refresh copies that queue into the adapter. Events from the download page trigger
 * a refresh, or redraw only the first row. Ticked rows are deleted by posting a
 * DownloadDeleteEvent, which the download page uses to drop them from its queue. The screen
 * listens on the event bus from onCreate until onDestroy.
 */
package com.bravora.modulemain.activity.videodownload;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.VideoDownloadProgressAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.event.DownloadDeleteEvent;
import com.bravora.modulemain.event.DownloadResultEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.utils.JAEventBus;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度
 * Shows the download queue of the download page ({@link BaseVideoDownloadActivity#selectedList}):
 * the first row is the recording being downloaded, with its progress; the others wait. Rows can be
 * ticked and removed from the queue. The download page reports progress and results through
 * {@link DownloadResultEvent}.
 */
public class VideoDownloadProgressActivity extends BaseActivity {

    private static final String TAG = "VideoDownloadProgress";

    @BindView(R2.id.download_progress_rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.download_progress_network_tv)
    TextView mNetworkTv;
    @BindView(R2.id.download_progress_empty_tv)
    TextView mEmptyTv;
    @BindView(R2.id.download_progress_delete_tv)
    TextView mDeleteTv;

    private VideoDownloadProgressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_video_download_progress_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_preview_download_progress));
        mEmptyTv.setText(SrcStringManager.SRC_preview_wait_download);
        mDeleteTv.setText(SrcStringManager.SRC_delete);
        mNetworkTv.setText(SrcStringManager.SRC_myDevice_networkAlert);
        mAdapter = new VideoDownloadProgressAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The list is filled before registering, so events only update an already populated list.
        refresh();
        JAEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        JAEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void refresh() {
        List<RecordItemInfoV3> queue = BaseVideoDownloadActivity.selectedList;
        // The adapter gets a copy, so removing rows here never changes the download queue itself;
        // a null queue becomes an empty list.
        mAdapter.setData(queue == null ? null : new ArrayList<>(queue));
        mAdapter.notifyDataSetChanged();
        // With no rows, the waiting text shows and the delete button hides.
        boolean empty = mAdapter.getItemCount() == 0;
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        mDeleteTv.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @JAEventBus.Subscribe
    public void onDownloadResult(DownloadResultEvent event) {
        // When the network is closed, the warning is shown and the whole list reloaded.
        if (event.isNetworkActiveClosed) {
            mNetworkTv.setVisibility(View.VISIBLE);
            refresh();
        } else if (event.progress > 0 && !event.isSuccess) {
            mNetworkTv.setVisibility(View.GONE);
            if (mAdapter.getItemCount() > 0) {
                mAdapter.notifyItemChanged(0, VideoDownloadProgressAdapter.UPDATE_PROGRESS);
            }
        } else {
            //一个录像下载完成或失败，队列已变化
            refresh();
        }
    }

    @OnClick(R2.id.download_progress_delete_tv)
    void onClickDelete() {
        // Ticked rows are collected and unticked at once.
        List<RecordItemInfoV3> checked = new ArrayList<>();
        for (RecordItemInfoV3 info : mAdapter.getResourceList()) {
            if (info.isChecked()) {
                info.setChecked(false);
                checked.add(info);
            }
        }
        // With nothing ticked, no event is posted.
        if (checked.isEmpty()) {
            return;
        }
        // Posted before the rows are removed here, so the download page drops the same records
        // from its queue.
        JAEventBus.getInstance().post(new DownloadDeleteEvent(checked));
        mAdapter.remove(checked);
        mEmptyTv.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
