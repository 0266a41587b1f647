/*
 * Looks up the activity's views by id under a source view and stores them in its annotated fields.
 * It wires the change button and the close icon to onClickChange and onClickBack through
 * debouncing click listeners. The two clickable views are kept so unbind can detach their
 * listeners; unbind also clears the activity's view fields and works only once.
 */
package com.bravora.modulemain.activity.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * {@link ChangingHomeActivity} 的视图绑定类
 */
public class ChangingHomeActivity_ViewBinding implements Unbinder{

	/**
	 * Cleared by unbind; a null value marks the bindings as already released.
	 */
	private ChangingHomeActivity target;

	private View changeBtnView;
	private View closeView;

	public ChangingHomeActivity_ViewBinding(ChangingHomeActivity target) {
		// Binding from the window's decor view reaches every view in the activity's content.
		this(target , target.getWindow().getDecorView());
	}

	public ChangingHomeActivity_ViewBinding(final ChangingHomeActivity target , View source) {
		this.target = target;

		// Each required lookup fails at bind time if the id is missing from the layout or the view
		// has a different type.
		target.mRecyclerView = Utils.findRequiredViewAsType(source , R.id.recycler_view , "field 'mRecyclerView'" , JARecyclerView.class);
		target.mTitleLogoIv = Utils.findRequiredViewAsType(source , R.id.home_item_title_logo_iv , "field 'mTitleLogoIv'" , ImageView.class);
		target.mTitleLogoBgIv = Utils.findRequiredViewAsType(source , R.id.home_item_title_logo_bg_iv , "field 'mTitleLogoBgIv'" , ImageView.class);

		// The change button is both a field and a click target, so its view is fetched once, cast
		// for the field and kept for unbinding.
		View tempView = Utils.findRequiredView(source , R.id.home_item_title_change_btn , "field 'mTitleChangeBtn' and method 'onClickChange'");
		target.mTitleChangeBtn = Utils.castView(tempView , R.id.home_item_title_change_btn , "field 'mTitleChangeBtn'" , Button.class);
		changeBtnView = tempView;
		tempView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickChange(clickedView);
			}
		});

		target.mTitleDesTv = Utils.findRequiredViewAsType(source , R.id.home_item_title_des_tv , "field 'mTitleDesTv'" , TextView.class);

		tempView = Utils.findRequiredView(source , R.id.close_change_home_iv , "method 'onClickBack'");
		closeView = tempView;
		tempView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickBack(clickedView);
			}
		});

	}

	@Override
	public void unbind() {
		ChangingHomeActivity target = this.target;

		// A second unbind throws instead of clearing twice.
		if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mRecyclerView = null;
		target.mTitleLogoIv = null;
		target.mTitleLogoBgIv = null;
		target.mTitleChangeBtn = null;
		target.mTitleDesTv = null;

		changeBtnView.setOnClickListener(null);
		changeBtnView = null;

		closeView.setOnClickListener(null);
		closeView = null;
	}

}
