/*
 * Connects one ServiceProviderAdapter.MyViewHolder to the views of its inflated row. The
 * constructor looks up each required view by id, stores it in the matching holder field and routes
 * clicks on the row container to onClickItemProvider. unbind reverses this: it clears every field
 * and the click listener, and it may run only once per binding.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ServiceProviderAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ServiceProviderAdapter.MyViewHolder target;

  /**
   * Kept apart from the holder field so that unbind can still remove the click listener after the
   * holder's fields have been cleared.
   */
  private View serviceItemLlView;

  @UiThread
  public ServiceProviderAdapter$MyViewHolder_ViewBinding(
      final ServiceProviderAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the row layout or the view has a
    // different type, so a layout change surfaces here at holder creation.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.typeImageIv = Utils.findRequiredViewAsType(source, R.id.type_image_iv, "field 'typeImageIv'", ImageView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.mobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mobileTv'", TextView.class);
    // The same view is both stored in serviceItremLl and given the click handler, which is why it
    // is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.service_provider_item_ll, "field 'serviceItremLl' and method 'onClickItemProvider'");
    target.serviceItremLl = Utils.castView(view, R.id.service_provider_item_ll, "field 'serviceItremLl'", LinearLayout.class);
    serviceItemLlView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap reaches onClickItemProvider only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItemProvider(v);
      }
    });
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceTv'", TextView.class);
    target.descriptionLl = Utils.findRequiredViewAsType(source, R.id.description_ll, "field 'descriptionLl'", LinearLayout.class);
    target.mNextIv = Utils.findRequiredViewAsType(source, R.id.next_iv, "field 'mNextIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceProviderAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.typeImageIv = null;
    target.addressTv = null;
    target.mobileTv = null;
    target.serviceItremLl = null;
    target.distanceTv = null;
    target.descriptionLl = null;
    target.mNextIv = null;

    // Removing the listener drops the anonymous listener's reference to the holder, so the view no
    // longer keeps the holder alive.
    serviceItemLlView.setOnClickListener(null);
    serviceItemLlView = null;
  }
}
