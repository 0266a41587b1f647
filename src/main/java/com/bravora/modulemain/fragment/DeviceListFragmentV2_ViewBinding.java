/*
 * Connects DeviceListFragmentV2's view fields and click handlers to the views of an inflated
 * layout, and later detaches them. The constructor looks up each required view by id, which fails
 * if a view is missing or has the wrong type. It keeps the five clickable views and attaches
 * debouncing listeners to them that forward to the fragment's handlers. unbind nulls the target's
 * fields, removes those listeners and drops the stored views; calling it a second time throws.
 */
package com.bravora.modulemain.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceListFragmentV2_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private DeviceListFragmentV2 target;

  /**
   * Clickable views are kept so unbind can remove their listeners after the target's fields are
   * nulled.
   */
  private View clearInputIvView;

  private View cancelSearchTvView;

  private View itemTeachTvView;

  private View itemAddTvView;

  private View cancelPromptIvView;

  public DeviceListFragmentV2_ViewBinding(final DeviceListFragmentV2 target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.mNetworkTitleLl = Utils.findRequiredViewAsType(source, R.id.list_not_network_ll, "field 'mNetworkTitleLl'", LinearLayout.class);
    target.mNetworkTipTv = Utils.findRequiredViewAsType(source, R.id.list_network_tip_tv, "field 'mNetworkTipTv'", TextView.class);
    target.mSearchDeviceLl = Utils.findRequiredViewAsType(source, R.id.search_devices_layout, "field 'mSearchDeviceLl'", LinearLayout.class);
    target.mSearchDevicesEt = Utils.findRequiredViewAsType(source, R.id.search_devices_et, "field 'mSearchDevicesEt'", EditText.class);
    // The description string is used in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.clear_input_iv, "field 'mClearInputIv' and method 'onClearContentClicked'");
    target.mClearInputIv = Utils.castView(view, R.id.clear_input_iv, "field 'mClearInputIv'", ImageView.class);
    clearInputIvView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so rapid taps
    // call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearContentClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_search_tv, "field 'mCancelSearchTv' and method 'onCancelSearchClicked'");
    target.mCancelSearchTv = Utils.castView(view, R.id.cancel_search_tv, "field 'mCancelSearchTv'", TextView.class);
    cancelSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelSearchClicked(p0);
      }
    });
    target.mSearchNoDataTv = Utils.findRequiredViewAsType(source, R.id.search_no_data_tv, "field 'mSearchNoDataTv'", TextView.class);
    target.mSearchNoDataLayout = Utils.findRequiredViewAsType(source, R.id.search_no_data_layout, "field 'mSearchNoDataLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mDeviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mDeviceRecyclerView'", RecyclerView.class);
    // The teach and add text views both call onAddTvClicked, which receives the tapped view as its
    // argument.
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onAddTvClicked'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    itemTeachTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTvClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_add_tv, "field 'itemAddTv' and method 'onAddTvClicked'");
    target.itemAddTv = Utils.castView(view, R.id.item_add_tv, "field 'itemAddTv'", TextView.class);
    itemAddTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTvClicked(p0);
      }
    });
    target.itemAdIv = Utils.findRequiredViewAsType(source, R.id.item_ad_iv, "field 'itemAdIv'", ImageView.class);
    target.mEmptyListContainer = Utils.findRequiredViewAsType(source, R.id.empty_list_container, "field 'mEmptyListContainer'", RelativeLayout.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", LinearLayout.class);
    // This view has no field in the fragment, only a click handler, and that handler takes no
    // argument.
    view = Utils.findRequiredView(source, R.id.cancel_prompt_iv, "method 'onCancelPromptClicked'");
    cancelPromptIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPromptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListFragmentV2 target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetworkTitleLl = null;
    target.mNetworkTipTv = null;
    target.mSearchDeviceLl = null;
    target.mSearchDevicesEt = null;
    target.mClearInputIv = null;
    target.mCancelSearchTv = null;
    target.mSearchNoDataTv = null;
    target.mSearchNoDataLayout = null;
    target.mRefreshLayout = null;
    target.mDeviceRecyclerView = null;
    target.itemTeachTv = null;
    target.itemAddTv = null;
    target.itemAdIv = null;
    target.mEmptyListContainer = null;
    target.mListContainer = null;

    // Removing the listeners means the views no longer hold references to the fragment.
    clearInputIvView.setOnClickListener(null);
    clearInputIvView = null;
    cancelSearchTvView.setOnClickListener(null);
    cancelSearchTvView = null;
    itemTeachTvView.setOnClickListener(null);
    itemTeachTvView = null;
    itemAddTvView.setOnClickListener(null);
    itemAddTvView = null;
    cancelPromptIvView.setOnClickListener(null);
    cancelPromptIvView = null;
  }
}
