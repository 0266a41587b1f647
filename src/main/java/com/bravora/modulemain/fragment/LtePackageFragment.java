/*
 * Shows a list of package entries, or an empty layout when the list has none. A caller may pass
 * data and a click listener before or after the view exists: updateList and setItemClickListener
 * store them, and onActivityCreated applies them when it builds the adapter, or they are applied
 * at once if the adapter already exists. onDestroyView drops the stored data, listener and
 * adapter, so the caller must supply them again after the view is recreated.
 */
package com.bravora.modulemain.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.http.pojo.device.PackageListInfo;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PackageAdapter;

import java.util.List;

/**
 * Description : LTE流量套餐信息
 */
public class LtePackageFragment extends Fragment {
    private static final String TAG = "LtePackageFragment";
    private PackageAdapter mAdapter;
    private PackageAdapter.ItemClickListener mListener;
    @BindView(R2.id.empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R2.id.jarv_main_package)
    JARecyclerView mJaRecyclerView;
    private List<PackageListInfo.DataBean> mData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_lte_package, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built once per view and only after view binding. Data or a listener that
        // arrived earlier is applied here.
        if (null != mJaRecyclerView && null == mAdapter) {
            mAdapter = new PackageAdapter(getActivity());
            mJaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mJaRecyclerView.setAdapter(mAdapter);
            /* 设置第一个条目顶部的间隔 */
            mJaRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Only the first row gets a top gap of 5 dp, and every other row keeps the
                    // default offsets.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(0, (int) DisplayUtil.dip2px(view.getContext(), 5), 0, 0);
                    } else {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                }
            });
            // Data stored before the adapter existed is shown now, and toggleLayout picks the
            // empty layout or the list.
            if (null != mData) {
                mAdapter.updateList(mData);
                toggleLayout();
            }

            if (null != mListener) {
                mAdapter.setItemClickListener(mListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mData is the list object the caller passed in, not a copy, so clearing it here also
        // empties that list for the caller.
        if (null != mData) {
            mData.clear();
            mData = null;
        }

        mListener = null;
        mAdapter = null;
    }

    public void updateList(List<PackageListInfo.DataBean> list) {
        // A null list is ignored and the previous data stays. Without an adapter, the list is only
        // stored until onActivityCreated.
        if (null != list) {
            this.mData = list;

            if (null != mAdapter) {
                mAdapter.updateList(mData);
                toggleLayout();
            }
        }
    }

    public void setItemClickListener(PackageAdapter.ItemClickListener listener) {
        this.mListener = listener;
        if (null != mAdapter) {
            mAdapter.setItemClickListener(mListener);
        }
    }

    /**
     * Uses the bound views, so it can only be called while the view exists.
     */
    public void showOrHideEmptyLayout(boolean isEmpty) {
        if (isEmpty) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mJaRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mJaRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing until data has been supplied, so the layout keeps its XML visibility.
     */
    private void toggleLayout() {
        if (mData != null) {
            showOrHideEmptyLayout(mData.isEmpty());
        }
    }

}
