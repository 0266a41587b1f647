/*
 * Binds the views of a SelectServiceRegTypeActivity: it looks up each view by id under a root
 * view, stores it in the activity's field, and gives the four clickable views listeners that
 * forward to the activity's click methods. The constructor does all the binding at once. unbind
 * reverses it and may run only once for each binding object. The clickable views are also kept in
 * this object's own fields, so unbind can still reach them after it has nulled the activity's
 * fields.
 */
package com.bravora.modulemain.activity.networkmap;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SelectServiceRegTypeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how unbind tells that the bindings are
   * already cleared.
   */
  private SelectServiceRegTypeActivity target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View regestTvView;

  private View backFlView;

  private View providerLlView;

  private View maintainerLlView;

  public SelectServiceRegTypeActivity_ViewBinding(SelectServiceRegTypeActivity target) {
    // The lookups search the window's decor view, so the activity's content view must already be
    // set when this runs, or the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  public SelectServiceRegTypeActivity_ViewBinding(final SelectServiceRegTypeActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with this description if the id is missing under source; the view is then
    // cast to the field type and also kept in regestTvView for unbind.
    view = Utils.findRequiredView(source, R.id.regest_tv, "field 'regestTv' and method 'onClickRegest'");
    target.regestTv = Utils.castView(view, R.id.regest_tv, "field 'regestTv'", TextView.class);
    regestTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onClickRegest
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegest();
      }
    });
    // Views with no click handler are found and cast in one step, and no reference to them is kept
    // here.
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "field 'backFl' and method 'onClickBack'");
    target.backFl = Utils.castView(view, R.id.common_title_back_fl, "field 'backFl'", FrameLayout.class);
    backFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.commonTitleBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'commonTitleBackIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.provider_ll, "field 'providerLl' and method 'onClickProvider'");
    target.providerLl = Utils.castView(view, R.id.provider_ll, "field 'providerLl'", LinearLayout.class);
    providerLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProvider();
      }
    });
    view = Utils.findRequiredView(source, R.id.maintainer_ll, "field 'maintainerLl' and method 'onClickMaintainer'");
    target.maintainerLl = Utils.castView(view, R.id.maintainer_ll, "field 'maintainerLl'", LinearLayout.class);
    maintainerLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaintainer();
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.merchantTv = Utils.findRequiredViewAsType(source, R.id.merchant_tv, "field 'merchantTv'", TextView.class);
    target.merchantContentTv = Utils.findRequiredViewAsType(source, R.id.merchant_content_tv, "field 'merchantContentTv'", TextView.class);
    target.maintainerTv = Utils.findRequiredViewAsType(source, R.id.maintainer_tv, "field 'maintainerTv'", TextView.class);
    target.maintainerContentTv = Utils.findRequiredViewAsType(source, R.id.maintainer_content_tv, "field 'maintainerContentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectServiceRegTypeActivity target = this.target;
    // A second call throws instead of trying to clear listeners on views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regestTv = null;
    target.contentTitle = null;
    target.backFl = null;
    target.commonTitleBackIv = null;
    target.providerLl = null;
    target.maintainerLl = null;
    target.nameTv = null;
    target.merchantTv = null;
    target.merchantContentTv = null;
    target.maintainerTv = null;
    target.maintainerContentTv = null;

    // Removing the listeners drops the view's reference to the anonymous listener, which holds the
    // activity.
    regestTvView.setOnClickListener(null);
    regestTvView = null;
    backFlView.setOnClickListener(null);
    backFlView = null;
    providerLlView.setOnClickListener(null);
    providerLlView = null;
    maintainerLlView.setOnClickListener(null);
    maintainerLlView = null;
  }
}
