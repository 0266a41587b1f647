/*
 * Connects SelectServiceProviderActivity's annotated fields and click methods to the views in its
 * layout, in the form Butter Knife expects for an Unbinder. The constructor looks up each view by
 * id, casts it to the field's type and assigns it to the activity. It keeps a separate reference
 * to each of the five clickable views so that unbind can detach their listeners. unbind must run
 * at most once: it nulls target first and throws if it is called again.
 */
package com.bravora.modulemain.activity.networkmap;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SelectServiceProviderActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind. This null check is how a second
   * unbind call is detected.
   */
  private SelectServiceProviderActivity target;

  /**
   * Kept only so that unbind can remove the click listener from this view after the activity's
   * fields have been nulled.
   */
  private View backIvView;
  private View clearInputIvView;
  private View phoneTotleTvView;
  private View phoneSupportTvView;
  private View phoneBusinessTvView;

  @UiThread
  public SelectServiceProviderActivity_ViewBinding(SelectServiceProviderActivity target) {
    // Binds against the window's decor view, so every id in the activity's content view can be
    // found from there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectServiceProviderActivity_ViewBinding(final SelectServiceProviderActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id is missing
    // from the layout, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClickBack'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks, then forwards a single
    // click to the activity's annotated method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_input_iv, "field 'clearInputIv' and method 'onClickDeleteContent'");
    target.clearInputIv = Utils.castView(view, R.id.clear_input_iv, "field 'clearInputIv'", ImageView.class);
    clearInputIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickDeleteContent is the only bound handler that takes the clicked view, and it uses
        // that view's window token to hide the keyboard.
        target.onClickDeleteContent(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views that only need a
    // field and have no click handler.
    target.searchServiceEt = Utils.findRequiredViewAsType(source, R.id.search_service_et, "field 'searchServiceEt'", EditText.class);
    target.searchServiceLl = Utils.findRequiredViewAsType(source, R.id.search_service_layout, "field 'searchServiceLl'", LinearLayout.class);
    target.searchNoDataTv = Utils.findRequiredViewAsType(source, R.id.search_no_data_tv, "field 'searchNoDataTv'", TextView.class);
    target.contactTv = Utils.findRequiredViewAsType(source, R.id.contact_tv, "field 'contactTv'", TextView.class);
    target.phoneTotleTitleTv = Utils.findRequiredViewAsType(source, R.id.phone_totle_title_tv, "field 'phoneTotleTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_totle_tv, "field 'phoneTotleTv' and method 'onClickPhoneTotle'");
    target.phoneTotleTv = Utils.castView(view, R.id.phone_totle_tv, "field 'phoneTotleTv'", TextView.class);
    phoneTotleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneTotle();
      }
    });
    target.phoneSupportTitleTv = Utils.findRequiredViewAsType(source, R.id.phone_support_title_tv, "field 'phoneSupportTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_support_tv, "field 'phoneSupportTv' and method 'onClickPhoneSupport'");
    target.phoneSupportTv = Utils.castView(view, R.id.phone_support_tv, "field 'phoneSupportTv'", TextView.class);
    phoneSupportTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneSupport();
      }
    });
    target.phoneBusinessTitleTv = Utils.findRequiredViewAsType(source, R.id.phone_business_title_tv, "field 'phoneBusinessTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_business_tv, "field 'phoneBusinessTv' and method 'onClickPhoneBusiness'");
    target.phoneBusinessTv = Utils.castView(view, R.id.phone_business_tv, "field 'phoneBusinessTv'", TextView.class);
    phoneBusinessTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneBusiness();
      }
    });
    target.searchNoDataLayout = Utils.findRequiredViewAsType(source, R.id.search_no_data_layout, "field 'searchNoDataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectServiceProviderActivity target = this.target;
    // Reading the target into a local and then nulling the field makes a second unbind call fail
    // here rather than touch views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.clearInputIv = null;
    target.searchServiceEt = null;
    target.searchServiceLl = null;
    target.searchNoDataTv = null;
    target.contactTv = null;
    target.phoneTotleTitleTv = null;
    target.phoneTotleTv = null;
    target.phoneSupportTitleTv = null;
    target.phoneSupportTv = null;
    target.phoneBusinessTitleTv = null;
    target.phoneBusinessTv = null;
    target.searchNoDataLayout = null;

    // Listeners are removed from the stored views so that they no longer hold a reference to the
    // activity after unbinding.
    backIvView.setOnClickListener(null);
    backIvView = null;
    clearInputIvView.setOnClickListener(null);
    clearInputIvView = null;
    phoneTotleTvView.setOnClickListener(null);
    phoneTotleTvView = null;
    phoneSupportTvView.setOnClickListener(null);
    phoneSupportTvView = null;
    phoneBusinessTvView.setOnClickListener(null);
    phoneBusinessTvView = null;
  }
}
