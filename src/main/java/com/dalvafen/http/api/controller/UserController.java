/*
 * Wraps the server's "user" module. Every method but addLoginUser passes an action name, the
 * result type, the listener and alternating parameter names and values to the inherited post, and
 * returns what post returns. Booleans go out as 1 or 0, or as a word where the server expects one.
 * addLoginUser stays on the device: it stores the account through the device database and answers
 * the listener at once. Verification flows take two calls, one action that sends a code and a
 * second that consumes it with the new value.
 */
package com.dalvafen.http.api.controller;

import android.os.Build;

import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * 用户接口：注册、登录、找回与修改密码、绑定信息、推送与第三方账号
 */
public class UserController extends BaseController {

    private static final String MODULE = "user";

    /** 发送注册验证码 */
    public <T> long registerByUserName(String userName, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "register_code", type, listener, "username", userName);
    }

    /** 重新发送注册验证码 */
    public <T> long resendRegisterVerifyCode(String userName, Type type, JAResultListener<Integer, T> listener) {
        // Uses the same register_code action as registerByUserName and differs only by the extra
        // resend value of 1.
        return post(MODULE, "register_code", type, listener, "username", userName, "resend", 1);
    }

    /** 用注册验证码设置密码，完成注册并登录 */
    public <T> long setUserPassword(String userName, String password, String verifyCode, Type type,
                                    JAResultListener<Integer, T> listener) {
        // The code sent by register_code goes in the verify field, next to the chosen password.
        return post(MODULE, "register", type, listener, "username", userName, "password", password,
                "verify", verifyCode);
    }

    /** 用户名密码登录，服务器以手机型号与所在国家记下这次登录 */
    public <T> long login(String userName, String password, Type type, JAResultListener<Integer, T> listener) {
        // model joins the manufacturer and the model with one space. place is the default locale's
        // country name in that locale's language, and an empty string when the locale names no
        // country.
        return post(MODULE, "login", type, listener, "username", userName, "password", password,
                "model", Build.MANUFACTURER + " " + Build.MODEL, "place", Locale.getDefault().getDisplayCountry());
    }

    /** 获取账号的登录记录 */
    public <T> long getLoginRecords(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "login_records", type, listener, "access_token", accessToken);
    }

    /** 发送重置密码验证码，isPhone 为 true 时以短信发送，否则以邮件发送 */
    public <T> long getResetPwdVerifyCode(String userName, boolean isPhone, Type type,
                                          JAResultListener<Integer, T> listener) {
        return post(MODULE, "reset_code", type, listener, "username", userName, "by", isPhone ? "sms" : "mail");
    }

    /** 用验证码重置密码 */
    public <T> long resetPwdByVerifyCode(String userName, String verifyCode, String password, Type type,
                                         JAResultListener<Integer, T> listener) {
        // No access token is sent, so only the user name and the code from reset_code identify the
        // account.
        return post(MODULE, "reset_password", type, listener, "username", userName, "verify", verifyCode,
                "password", password);
    }

    /** 用旧密码修改密码 */
    public <T> long modifyPasswordByOld(String accessToken, String oldPassword, String newPassword, Type type,
                                        JAResultListener<Integer, T> listener) {
        // The new password goes in the password field, the same field name that register and
        // reset_password use.
        return post(MODULE, "modify_password", type, listener, "access_token", accessToken,
                "old_password", oldPassword, "password", newPassword);
    }

    /**
     * 记录登录过的账号（保存在本机），password 为 null 时不保存密码
     */
    public <T> long addLoginUser(String userName, String password, int loginType, Type type,
                                 JAResultListener<Integer, T> listener) {
        // The save finishes synchronously, before the listener hears anything, and no request goes
        // to the server.
        boolean saved = DeviceDBDataServer.getInstance().saveLoginUser(userName, password, loginType);
        // The boolean outcome is mapped onto the HTTP result codes so callers can handle it like a
        // server reply. The data argument is null, so the listener gets no parsed body whatever
        // type was asked for.
        HTTP.deliver(listener, saved ? JAHttpManager.RESULT_SUCCESS : JAHttpManager.RESULT_SERVER_ERROR, null, null);
        // Returns 0 in place of the value post would give, because no request was made.
        return 0;
    }

    /** 检查应用更新 */
    public <T> long checkAppUpdate(String version, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "app_update", type, listener, "version", version);
    }

    /** 获取广告地址 */
    public <T> long getAdvertisementUrl(String appVersion, String position, Type type,
                                        JAResultListener<Integer, T> listener) {
        // appVersion goes out under the same version field name that checkAppUpdate uses.
        return post(MODULE, "adv_url", type, listener, "version", appVersion, "position", position);
    }

    /** 获取账号绑定的邮箱与手机 */
    public <T> long getBindInformation(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "bind_info", type, listener, "access_token", accessToken);
    }

    /** 获取第三方登录页地址 */
    public <T> long getCognitoUrl(String appBundle, String model, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "cognito_url", type, listener, "bundle", appBundle, "model", model);
    }

    /** 客服反馈是否有新回复 */
    public <T> long getCustomerFeedbackReplyStatus(String accessToken, Type type,
                                                   JAResultListener<Integer, T> listener) {
        return post(MODULE, "feedback_status", type, listener, "access_token", accessToken);
    }

    /**
     * platform is sent as an integer. This action, the setter, the bind check, oauth2_url and
     * line_unbind below all send the same token and platform pair.
     */
    public <T> long getLineAlarmStatus(String accessToken, int platform, Type type,
                                       JAResultListener<Integer, T> listener) {
        return post(MODULE, "line_alarm_status", type, listener, "access_token", accessToken, "platform", platform);
    }

    public <T> long setLineAlarmStatus(String accessToken, int platform, int status, Type type,
                                       JAResultListener<Integer, T> listener) {
        // status is sent unchanged, so the caller picks its integer encoding. line_alarm_status
        // reads the value back.
        return post(MODULE, "line_alarm_set", type, listener, "access_token", accessToken, "platform", platform,
                "status", status);
    }

    public <T> long getLineBindStatus(String accessToken, int platform, Type type,
                                      JAResultListener<Integer, T> listener) {
        return post(MODULE, "line_bind_status", type, listener, "access_token", accessToken, "platform", platform);
    }

    public <T> long getOAuth2Url(String accessToken, int platform, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "oauth2_url", type, listener, "access_token", accessToken, "platform", platform);
    }

    public <T> long lineUnBind(String accessToken, int platform, Type type, JAResultListener<Integer, T> listener) {
        // Sends only the token and the platform; no verification code is required.
        return post(MODULE, "line_unbind", type, listener, "access_token", accessToken, "platform", platform);
    }

    /** 获取公众号绑定二维码与绑定信息 */
    public <T> long getWeChatBind(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "wechat_bind", type, listener, "access_token", accessToken);
    }

    /**
     * Reads the bind state on its own, without the QR code that wechat_bind returns.
     */
    public <T> long getWeChatBindStatus(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "wechat_bind_status", type, listener, "access_token", accessToken);
    }

    /**
     * Unbinds using only the access token, unlike weChatOperation, which also names the openid.
     */
    public <T> long WeChatUnBind(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "wechat_unbind", type, listener, "access_token", accessToken);
    }

    /** 用微信授权码换取微信账号信息 */
    public <T> long getWeChatInfo(String code, Type type, JAResultListener<Integer, T> listener) {
        // Sends no access token, only the authorization code.
        return post(MODULE, "wechat_info", type, listener, "code", code);
    }

    /** 微信账号登录 */
    public <T> long loginByOAuth(String weChatToken, String refreshToken, String unionId, String openId, Type type,
                                 JAResultListener<Integer, T> listener) {
        // The four WeChat values are sent unchanged under their own field names, and no app access
        // token is sent.
        return post(MODULE, "oauth_login", type, listener, "wechat_token", weChatToken,
                "refresh_token", refreshToken, "unionid", unionId, "openid", openId);
    }

    /** 绑定（bind 为 true）或解绑微信账号 */
    public <T> long weChatOperation(String accessToken, String openId, boolean bind, Type type,
                                    JAResultListener<Integer, T> listener) {
        // bind goes out as 1 to bind or 0 to unbind. For example, bind false sends bind=0 with the
        // same openid.
        return post(MODULE, "wechat_operation", type, listener, "access_token", accessToken, "openid", openId,
                "bind", bind ? 1 : 0);
    }

    /**
     * 读取（set 为 false）或设置推送总开关
     */
    public <T> long optionOperation(String accessToken, boolean set, boolean alarmSwitch, Type type,
                                    JAResultListener<Integer, T> listener) {
        // alarmswitch is sent on every call, including when set is 0 and the switch is only being
        // read. For example, a read with alarmSwitch false sends set=0 and alarmswitch=0.
        return post(MODULE, "option", type, listener, "access_token", accessToken, "set", set ? 1 : 0,
                "alarmswitch", alarmSwitch ? 1 : 0);
    }

    /** 绑定（bind 为 true）或解绑手机 */
    public <T> long phoneOperation(String accessToken, String phone, String verify, boolean bind, Type type,
                                   JAResultListener<Integer, T> listener) {
        // verify and bind travel together, with bind as 1 or 0, so this one action both binds and
        // unbinds a phone.
        return post(MODULE, "phone_operation", type, listener, "access_token", accessToken, "phone", phone,
                "verify", verify, "bind", bind ? 1 : 0);
    }

    /** 上报推送通道 */
    public <T> long pushOperation(String accessToken, boolean enable, String pushType, String registrationId,
                                  Type type, JAResultListener<Integer, T> listener) {
        // enable becomes 1 or 0, while pushType and registrationId are sent exactly as given.
        return post(MODULE, "push_operation", type, listener, "access_token", accessToken, "enable", enable ? 1 : 0,
                "push_type", pushType, "registration_id", registrationId);
    }

    /** 发送绑定邮箱的验证码 */
    public <T> long sendVerify2Mailbox(String accessToken, String mail, Type type,
                                       JAResultListener<Integer, T> listener) {
        // Sends a code to mail; verifyMailbox then takes that code together with the same access
        // token.
        return post(MODULE, "mail_code", type, listener, "access_token", accessToken, "mail", mail);
    }

    /** 用验证码绑定邮箱 */
    public <T> long verifyMailbox(String accessToken, String verify, Type type, JAResultListener<Integer, T> listener) {
        // The mailbox address is not sent again, only the code from mail_code.
        return post(MODULE, "mail_bind", type, listener, "access_token", accessToken, "verify", verify);
    }

    /** 发送绑定手机的验证码 */
    public <T> long sendVerify4BindPhone(String accessToken, String phone, Type type,
                                         JAResultListener<Integer, T> listener) {
        return post(MODULE, "phone_code", type, listener, "access_token", accessToken, "phone", phone);
    }

    /** 发送解绑邮箱的验证码 */
    public <T> long sendVerify4UnbindMail(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        // Only the access token is sent, so the client never names the bound mail or phone when
        // asking for an unbind code.
        return post(MODULE, "unbind_mail_code", type, listener, "access_token", accessToken);
    }

    /** 发送解绑手机的验证码 */
    public <T> long sendVerify4UnbindPhone(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "unbind_phone_code", type, listener, "access_token", accessToken);
    }

    /** 用验证码解绑邮箱 */
    public <T> long unbindMail(String accessToken, String verify, Type type, JAResultListener<Integer, T> listener) {
        // verify is the code requested through sendVerify4UnbindMail.
        return post(MODULE, "mail_unbind", type, listener, "access_token", accessToken, "verify", verify);
    }
}
