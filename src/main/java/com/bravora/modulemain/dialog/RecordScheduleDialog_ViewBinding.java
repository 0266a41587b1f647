/*
 * Binds the schedule dialog's views by id from a source view into its fields. It wires eleven
 * clickable views to the dialog's handlers: the from and to time views, the cancel and confirm
 * buttons, and one row per weekday. Each clickable view is kept in its own field so unbind can
 * detach its listener. The weekday markers and weekday labels are collected into two lists in
 * Sunday-to-Saturday order, which is the index order the dialog relies on.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class RecordScheduleDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a later unbind call sees null and throws.
   */
  private RecordScheduleDialog target;

  private View fromTvClick;
  private View toTvClick;
  private View cancelIvClick;
  private View confirmIvClick;
  private View sunLlClick;
  private View monLlClick;
  private View tueLlClick;
  private View wedLlClick;
  private View thuLlClick;
  private View friLlClick;
  private View satLlClick;

  public RecordScheduleDialog_ViewBinding(RecordScheduleDialog target) {
    // Searches the dialog window's decor view, so the schedule layout must already be set or a
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public RecordScheduleDialog_ViewBinding(final RecordScheduleDialog target, View source) {
    this.target = target;

    target.fromTitleTv = Utils.findRequiredViewAsType(source, R.id.from_title_tv, "field 'fromTitleTv'", TextView.class);
    target.toTitleTv = Utils.findRequiredViewAsType(source, R.id.to_title_tv, "field 'toTitleTv'", TextView.class);
    View view;
    // Found once so the same reference fills fromTv and also receives the listener.
    view = Utils.findRequiredView(source, R.id.from_tv, "field 'fromTv' and method 'onFormOrToClicked'");
    target.fromTv = Utils.castView(view, R.id.from_tv, "field 'fromTv'", TextView.class);
    fromTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so onFormOrToClicked can compare its id with from_tv; a
        // tap here yields isFrom true.
        target.onFormOrToClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_tv, "field 'toTv' and method 'onFormOrToClicked'");
    target.toTv = Utils.castView(view, R.id.to_tv, "field 'toTv'", TextView.class);
    toTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Same handler as the from view; here the id differs from from_tv, so isFrom is false.
        target.onFormOrToClicked(v);
      }
    });
    // Cancel, confirm and the day rows have handlers but no dialog fields, so only the reference
    // for removing the listener is kept.
    view = Utils.findRequiredView(source, R.id.cancel_iv, "method 'onCancelClicked'");
    cancelIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_iv, "method 'onConfirmClicked'");
    confirmIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClicked(v);
      }
    });
    // Each day row calls a handler that toggles a fixed index, from Sunday at 0 through Saturday
    // at 6.
    view = Utils.findRequiredView(source, R.id.sun_ll, "method 'onOneClicked'");
    sunLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_ll, "method 'onTwoClicked'");
    monLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tue_ll, "method 'onThreeClicked'");
    tueLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_ll, "method 'onFourClicked'");
    wedLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.thu_ll, "method 'onFiveClicked'");
    thuLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_ll, "method 'onSixClicked'");
    friLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_ll, "method 'onSevenClicked'");
    satLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSevenClicked();
      }
    });
    // Every element comes from findRequiredView, which throws rather than returning null when an
    // id is missing, so the filtering keeps all seven views in day order.
    target.viewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.sun_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.mon_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.tue_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.wed_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.thu_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.fri_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.sat_v, "field 'viewList'"));
    // Labels follow the same order, so initView's index 0 text lands on the Sunday label.
    target.textViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.sun_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mon_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tue_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.wed_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.thu_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fri_tv, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.sat_tv, "field 'textViewList'", TextView.class));
  }

  @Override
  public void unbind() {
    RecordScheduleDialog target = this.target;
    // Checked before anything is cleared, so a repeated unbind changes nothing and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views that have dialog fields are cleared here; cancel, confirm and the day rows
    // have no such field.
    target.fromTitleTv = null;
    target.toTitleTv = null;
    target.fromTv = null;
    target.toTv = null;
    target.viewList = null;
    target.textViewList = null;

    // Detaching each listener drops the anonymous listener's reference to the dialog, and then the
    // stored view is nulled.
    fromTvClick.setOnClickListener(null);
    fromTvClick = null;
    toTvClick.setOnClickListener(null);
    toTvClick = null;
    cancelIvClick.setOnClickListener(null);
    cancelIvClick = null;
    confirmIvClick.setOnClickListener(null);
    confirmIvClick = null;
    sunLlClick.setOnClickListener(null);
    sunLlClick = null;
    monLlClick.setOnClickListener(null);
    monLlClick = null;
    tueLlClick.setOnClickListener(null);
    tueLlClick = null;
    wedLlClick.setOnClickListener(null);
    wedLlClick = null;
    thuLlClick.setOnClickListener(null);
    thuLlClick = null;
    friLlClick.setOnClickListener(null);
    friLlClick = null;
    satLlClick.setOnClickListener(null);
    satLlClick = null;
  }
}
