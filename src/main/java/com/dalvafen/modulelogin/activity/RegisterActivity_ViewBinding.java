/*
 * Binds the register screen's views from a root view onto fields of RegisterActivity, and connects
 * five clickable views to its handler methods; unbind undoes both. The constructor looks up each
 * id under the source view with Utils.findRequiredView, which fails on a missing id, and then
 * casts the view to the field's type. Views that get a click listener are also kept in the
 * view7f0b… fields so that unbind can later detach them. Build this once, after the activity's
 * layout exists, and call unbind at most once, because a second call throws.
 */
package com.dalvafen.modulelogin.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private RegisterActivity target;

    /**
     * These five fields hold the views that got a click listener, so that unbind can remove those
     * listeners. The names are used as they stand.
     */
    private View view7f0b009d;
    private View view7f0b0175;
    private View view7f0b00b5;
    private View view7f0b023f;
    private View view7f0b0056;

    /**
     * Searches from the window's decor view, so any view in the activity's whole hierarchy can be
     * found.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        // Each description string names the field or method involved, so a missing id or a wrong
        // view type fails with a message that points at it.
        View view = Utils.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
        target.mTitleTv = Utils.castView(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // confirm_btn is both stored in mRegisterBtn and wired to onClickRegister, so it is looked
        // up once and serves both purposes.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mRegisterBtn' and method 'onClickRegister'");
        target.mRegisterBtn = Utils.castView(view, R.id.confirm_btn, "field 'mRegisterBtn'", Button.class);
        view7f0b009d = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRegister(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name_edt, "field 'mUserNameEdt'");
        target.mUserNameEdt = Utils.castView(view, R.id.user_name_edt, "field 'mUserNameEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.check_tip_iv, "field 'mCheckTipIv'");
        target.mCheckTipIv = Utils.castView(view, R.id.check_tip_iv, "field 'mCheckTipIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tips_ll, "field 'mTipsLl'");
        target.mTipsLl = Utils.castView(view, R.id.tips_ll, "field 'mTipsLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tips_tv, "field 'mTipsTv'");
        target.mTipsTv = Utils.castView(view, R.id.tips_tv, "field 'mTipsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.now_login_ll, "field 'mLoginNowLl' and method 'onClickGoLogin'");
        target.mLoginNowLl = Utils.castView(view, R.id.now_login_ll, "field 'mLoginNowLl'", LinearLayout.class);
        view7f0b0175 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickGoLogin(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol_ll, "field 'mUserProtocolLl'");
        target.mUserProtocolLl = Utils.castView(view, R.id.user_protocol_ll, "field 'mUserProtocolLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.delete_user_fl, "field 'mDeleteFl' and method 'onClickDelete'");
        target.mDeleteFl = Utils.castView(view, R.id.delete_user_fl, "field 'mDeleteFl'", FrameLayout.class);
        view7f0b00b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickDelete(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol_tv, "field 'mUserProtocolTv'");
        target.mUserProtocolTv = Utils.castView(view, R.id.user_protocol_tv, "field 'mUserProtocolTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_protocol_iv, "field 'mUserProtocolIv'");
        target.mUserProtocolIv = Utils.castView(view, R.id.user_protocol_iv, "field 'mUserProtocolIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.new_login_tv, "field 'mNewLoginTv'");
        target.mNewLoginTv = Utils.castView(view, R.id.new_login_tv, "field 'mNewLoginTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = Utils.castView(view, R.id.web_view, "field 'mWebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.register_content_ll, "field 'mRegisterContentLl'");
        target.mRegisterContentLl = Utils.castView(view, R.id.register_content_ll, "field 'mRegisterContentLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.register_bottom_ll, "field 'mRegisterBottomLl'");
        target.mRegisterBottomLl = Utils.castView(view, R.id.register_bottom_ll, "field 'mRegisterBottomLl'", LinearLayout.class);
        // user_protocol_fl and back_fl are bound only for their clicks. No field on the activity
        // receives them, so only view7f0b023f and view7f0b0056 hold them.
        view = Utils.findRequiredView(source, R.id.user_protocol_fl, "method 'onClickUserPro'");
        view7f0b023f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickUserPro(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_fl, "method 'onClickBack'");
        view7f0b0056 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBack(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is cleared before anything else, so a
        // second unbind call reaches the exception.
        RegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All fifteen view fields are nulled so that the activity no longer holds views from its
        // layout.
        target.mTitleTv = null;
        target.mRegisterBtn = null;
        target.mUserNameEdt = null;
        target.mCheckTipIv = null;
        target.mTipsLl = null;
        target.mTipsTv = null;
        target.mLoginNowLl = null;
        target.mUserProtocolLl = null;
        target.mDeleteFl = null;
        target.mUserProtocolTv = null;
        target.mUserProtocolIv = null;
        target.mNewLoginTv = null;
        target.mWebView = null;
        target.mRegisterContentLl = null;
        target.mRegisterBottomLl = null;

        // Each anonymous listener captures target, so a listener left on its view would keep the
        // activity reachable from that view.
        view7f0b009d.setOnClickListener(null);
        view7f0b009d = null;
        view7f0b0175.setOnClickListener(null);
        view7f0b0175 = null;
        view7f0b00b5.setOnClickListener(null);
        view7f0b00b5 = null;
        view7f0b023f.setOnClickListener(null);
        view7f0b023f = null;
        view7f0b0056.setOnClickListener(null);
        view7f0b0056 = null;
    }
}
