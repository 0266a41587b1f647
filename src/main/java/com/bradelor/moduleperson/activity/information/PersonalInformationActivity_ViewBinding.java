/*
 * Connects the personal-information screen's views to fields of a PersonalInformationActivity and
 * routes taps on seven rows to its handler methods. The two-argument constructor looks up every
 * view by resource id under a root view, stores each on the activity, and attaches a debouncing
 * click listener wherever a handler exists. References to the clicked views are also kept in this
 * object so that unbind() can later detach those listeners. unbind() then clears every activity
 * field and every listener, and may run only once per instance.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.SwitchButton;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbinding; unbind() sets it to null and uses that null
   * as its one-shot guard.
   */
  private PersonalInformationActivity target;

  /**
   * Each of these seven fields keeps the raw view that got a click listener, so unbind() can
   * remove that listener after the activity's fields are already null.
   */
  private View mMailLlView;
  private View mMobileLlView;
  private View mWechatLlView;
  private View mLineLlView;
  private View mLoginRecordLlView;
  private View mModifyPasswordLlView;
  private View mQrCodeLlView;

  /**
   * Uses the window's decor view as the search root, so every id below must sit somewhere in the
   * activity's window hierarchy.
   */
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, which lets a caller bind against a view other than the decor view.
   * Each required lookup fails with an exception if the id is absent or the view has the wrong
   * type, so one missing row in the layout stops the whole binding.
   */
  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field that failed and is used only in the exception message when
    // the id is missing or the view cannot be cast to TextView.
    target.mTitleInfoTv = Utils.findRequiredViewAsType(source, R.id.title_base_info_tv, "field 'mTitleInfoTv'", TextView.class);
    target.mTitleAccountTv = Utils.findRequiredViewAsType(source, R.id.title_account_tv, "field 'mTitleAccountTv'", TextView.class);
    target.mTitleEmailTv = Utils.findRequiredViewAsType(source, R.id.title_email_tv, "field 'mTitleEmailTv'", TextView.class);
    target.mTitleMobileTv = Utils.findRequiredViewAsType(source, R.id.title_mobile_tv, "field 'mTitleMobileTv'", TextView.class);
    target.mTitleWechatTv = Utils.findRequiredViewAsType(source, R.id.title_wechat_tv, "field 'mTitleWechatTv'", TextView.class);
    target.mTitleOtherTv = Utils.findRequiredViewAsType(source, R.id.title_other_tv, "field 'mTitleOtherTv'", TextView.class);
    target.mTitleEditTv = Utils.findRequiredViewAsType(source, R.id.title_edit_pwd_tv, "field 'mTitleEditTv'", TextView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'mAccountTv'", TextView.class);
    // Clickable rows use two steps: find the untyped view once, then cast it for the typed field.
    // The same View object serves as both the field value and the listener host, so no second
    // lookup is made. The message names both the field and the handler that depend on this id.
    view = Utils.findRequiredView(source, R.id.mail_ll, "field 'mMailLl' and method 'onMailClicked'");
    target.mMailLl = Utils.castView(view, R.id.mail_ll, "field 'mMailLl'", LinearLayout.class);
    mMailLlView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so quick double taps reach onMailClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMailClicked(p0);
      }
    });
    target.mMailTv = Utils.findRequiredViewAsType(source, R.id.mail_tv, "field 'mMailTv'", TextView.class);
    target.mMailNextIv = Utils.findRequiredViewAsType(source, R.id.mail_next_iv, "field 'mMailNextIv'", ImageView.class);
    // The divider is stored as a plain View with no cast, so any view type under this id is
    // accepted.
    target.mMailDivider = Utils.findRequiredView(source, R.id.mail_view, "field 'mMailDivider'");
    view = Utils.findRequiredView(source, R.id.mobile_ll, "field 'mMobileLl' and method 'onMobileClicked'");
    target.mMobileLl = Utils.castView(view, R.id.mobile_ll, "field 'mMobileLl'", LinearLayout.class);
    mMobileLlView = view;
    // Forwards the clicked view to onMobileClicked, following the same debounced pattern as the
    // mail row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileClicked(p0);
      }
    });
    target.mMobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mMobileTv'", TextView.class);
    target.mMobileNextIv = Utils.findRequiredViewAsType(source, R.id.mobile_next_iv, "field 'mMobileNextIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wechat_ll, "field 'mWechatLl' and method 'onWeChatClicked'");
    target.mWechatLl = Utils.castView(view, R.id.wechat_ll, "field 'mWechatLl'", LinearLayout.class);
    mWechatLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeChatClicked(p0);
      }
    });
    target.mWechatTv = Utils.findRequiredViewAsType(source, R.id.wechat_tv, "field 'mWechatTv'", TextView.class);
    target.mWechatNextIv = Utils.findRequiredViewAsType(source, R.id.wechat_next_iv, "field 'mWechatNextIv'", ImageView.class);
    // The line row and its switch, alarm and login rows below are looked up as ordinary fields.
    // Only line_ll itself gets a click handler here, so taps on the switch or the alarm row must
    // be wired by the activity.
    view = Utils.findRequiredView(source, R.id.line_ll, "field 'mLineLl' and method 'onLineClicked'");
    target.mLineLl = Utils.castView(view, R.id.line_ll, "field 'mLineLl'", LinearLayout.class);
    mLineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineClicked(p0);
      }
    });
    target.mTitleLineTv = Utils.findRequiredViewAsType(source, R.id.title_Line_tv, "field 'mTitleLineTv'", TextView.class);
    target.mLineTv = Utils.findRequiredViewAsType(source, R.id.line_tv, "field 'mLineTv'", TextView.class);
    target.mLineNextIv = Utils.findRequiredViewAsType(source, R.id.line_next_iv, "field 'mLineNextIv'", ImageView.class);
    target.mOtherSettingLl = Utils.findRequiredViewAsType(source, R.id.person_other_setting_ll, "field 'mOtherSettingLl'", LinearLayout.class);
    // Like the other separator fields below, this is bound without a type check, so layout changes
    // to these ids cannot cause a cast failure.
    target.mLineAvVoice = Utils.findRequiredView(source, R.id.ai_voice_line, "field 'mLineAvVoice'");
    target.titleEditAiVoiceTv = Utils.findRequiredViewAsType(source, R.id.title_edit_ai_voice_tv, "field 'titleEditAiVoiceTv'", TextView.class);
    target.titleSupportAiVoiceTv = Utils.findRequiredViewAsType(source, R.id.title_support_ai_voice_tv, "field 'titleSupportAiVoiceTv'", TextView.class);
    target.aiVoiceNextIv = Utils.findRequiredViewAsType(source, R.id.ai_voice_next_iv, "field 'aiVoiceNextIv'", ImageView.class);
    target.layoutAiVoice = Utils.findRequiredViewAsType(source, R.id.layout_ai_voice, "field 'layoutAiVoice'", LinearLayout.class);
    // The switch is cast to the project's own SwitchButton class; a standard switch widget placed
    // under setting_item_cb would make this lookup throw.
    target.lineSwitchButton = Utils.findRequiredViewAsType(source, R.id.setting_item_cb, "field 'lineSwitchButton'", SwitchButton.class);
    target.linealarm_ll = Utils.findRequiredViewAsType(source, R.id.linealarm_ll, "field 'linealarm_ll'", LinearLayout.class);
    target.linealarm_title = Utils.findRequiredViewAsType(source, R.id.title_linealarm_tv, "field 'linealarm_title'", TextView.class);
    target.linealarm_tv = Utils.findRequiredViewAsType(source, R.id.linealarm_tv, "field 'linealarm_tv'", TextView.class);
    target.account_ll = Utils.findRequiredViewAsType(source, R.id.account_ll, "field 'account_ll'", LinearLayout.class);
    target.mail_line = Utils.findRequiredView(source, R.id.mail_line, "field 'mail_line'");
    target.wechat_line = Utils.findRequiredView(source, R.id.wechat_line, "field 'wechat_line'");
    target.account_line = Utils.findRequiredView(source, R.id.account_line, "field 'account_line'");
    target.lineLine = Utils.findRequiredView(source, R.id.line_line, "field 'lineLine'");
    target.linealarm_line = Utils.findRequiredView(source, R.id.linealarm_line, "field 'linealarm_line'");
    target.lineLoginLl = Utils.findRequiredViewAsType(source, R.id.line_login_ll, "field 'lineLoginLl'", LinearLayout.class);
    target.lineLoginTv = Utils.findRequiredViewAsType(source, R.id.line_login_tv, "field 'lineLoginTv'", TextView.class);
    target.accountSettingLine = Utils.findRequiredView(source, R.id.account_setting_line, "field 'accountSettingLine'");
    target.lineSwitchTx = Utils.findRequiredViewAsType(source, R.id.line_switch_tx, "field 'lineSwitchTx'", TextView.class);
    target.titleLoginLogTv = Utils.findRequiredViewAsType(source, R.id.title_login_log_tv, "field 'titleLoginLogTv'", TextView.class);
    target.loginLogNextIv = Utils.findRequiredViewAsType(source, R.id.login_log_next_iv, "field 'loginLogNextIv'", ImageView.class);
    // The method named in the message is onClick, and the listener below calls it with no
    // argument, so the activity never receives the clicked view for this row.
    view = Utils.findRequiredView(source, R.id.login_record_ll, "field 'loginRecordLl' and method 'onClick'");
    target.loginRecordLl = Utils.castView(view, R.id.login_record_ll, "field 'loginRecordLl'", LinearLayout.class);
    mLoginRecordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The password row passes the clicked view on to OnClickChangePassword, keeping the method's
    // capitalised name exactly as it is declared on the activity.
    view = Utils.findRequiredView(source, R.id.modify_password_ll, "field 'modifyPasswordLl' and method 'OnClickChangePassword'");
    target.modifyPasswordLl = Utils.castView(view, R.id.modify_password_ll, "field 'modifyPasswordLl'", LinearLayout.class);
    mModifyPasswordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickChangePassword(p0);
      }
    });
    target.splitLog = Utils.findRequiredView(source, R.id.split_log, "field 'splitLog'");
    target.qrCodeLine = Utils.findRequiredView(source, R.id.qrcode_line, "field 'qrCodeLine'");
    view = Utils.findRequiredView(source, R.id.qrcode_ll, "field 'qrCodeLl' and method 'qrCodeClick'");
    // Unlike the other clickable rows, this one is cast to RelativeLayout, so the layout must
    // declare qrcode_ll with that type or binding fails.
    target.qrCodeLl = Utils.castView(view, R.id.qrcode_ll, "field 'qrCodeLl'", RelativeLayout.class);
    mQrCodeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qrCodeClick(p0);
      }
    });
    target.qrCodeTv = Utils.findRequiredViewAsType(source, R.id.title_qrcode_tv, "field 'qrCodeTv'", TextView.class);
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.qrcode_iv, "field 'qrCodeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so the field can be cleared before any other work. A
    // second unbind() call then sees null and throws "Bindings already cleared." instead of
    // clearing the activity's fields twice.
    PersonalInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after unbinding; any handler
    // that later reads one of these fields will get null.
    target.mTitleInfoTv = null;
    target.mTitleAccountTv = null;
    target.mTitleEmailTv = null;
    target.mTitleMobileTv = null;
    target.mTitleWechatTv = null;
    target.mTitleOtherTv = null;
    target.mTitleEditTv = null;
    target.mAccountTv = null;
    target.mMailLl = null;
    target.mMailTv = null;
    target.mMailNextIv = null;
    target.mMailDivider = null;
    target.mMobileLl = null;
    target.mMobileTv = null;
    target.mMobileNextIv = null;
    target.mWechatLl = null;
    target.mWechatTv = null;
    target.mWechatNextIv = null;
    target.mLineLl = null;
    target.mTitleLineTv = null;
    target.mLineTv = null;
    target.mLineNextIv = null;
    target.mOtherSettingLl = null;
    target.mLineAvVoice = null;
    target.titleEditAiVoiceTv = null;
    target.titleSupportAiVoiceTv = null;
    target.aiVoiceNextIv = null;
    target.layoutAiVoice = null;
    target.lineSwitchButton = null;
    target.linealarm_ll = null;
    target.linealarm_title = null;
    target.linealarm_tv = null;
    target.account_ll = null;
    target.mail_line = null;
    target.wechat_line = null;
    target.account_line = null;
    target.lineLine = null;
    target.linealarm_line = null;
    target.lineLoginLl = null;
    target.lineLoginTv = null;
    target.accountSettingLine = null;
    target.lineSwitchTx = null;
    target.titleLoginLogTv = null;
    target.loginLogNextIv = null;
    target.loginRecordLl = null;
    target.modifyPasswordLl = null;
    target.splitLog = null;
    target.qrCodeLine = null;
    target.qrCodeLl = null;
    target.qrCodeTv = null;
    target.qrCodeIv = null;

    // Listeners are removed last because the activity's fields are already cleared. These seven
    // kept references are the only remaining route to the views, and dropping the anonymous
    // listeners releases their captured reference to the activity. Each line assumes the
    // constructor ran fully; if it had thrown partway, some of these fields would still be null.
    mMailLlView.setOnClickListener(null);
    mMailLlView = null;
    mMobileLlView.setOnClickListener(null);
    mMobileLlView = null;
    mWechatLlView.setOnClickListener(null);
    mWechatLlView = null;
    mLineLlView.setOnClickListener(null);
    mLineLlView = null;
    mLoginRecordLlView.setOnClickListener(null);
    mLoginRecordLlView = null;
    mModifyPasswordLlView.setOnClickListener(null);
    mModifyPasswordLlView = null;
    // The QR-code row is the seventh and last listener detached, matching the seventh view kept by
    // the constructor.
    mQrCodeLlView.setOnClickListener(null);
    mQrCodeLlView = null;
  }
}
