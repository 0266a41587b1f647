/*
 * Keeps login, account, push-registration and UI-flag values for the current user in one private
 * SharedPreferences file, behind a process-wide singleton. initialize(Context) must run before
 * getInstance() returns anything but null; it stores the context, builds the instance and opens
 * the file along with one shared Editor. Most getters read one key with a fixed fallback, and
 * every setter writes through the shared editor and then calls apply(). A few entries use computed
 * keys: a key the caller supplies, a device id with "map" appended, or the current access token
 * itself. getLastTime both reads and rewrites state.
 */
package com.bravora.commonutils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cache tool with sharedPreference
 */
public class UserCache {
    /**
     * Codes a caller can pass to setLoginType. Nothing here checks that a stored login type is one
     * of them, and an unset type reads back as -1 (mDefaultInt), which matches none of them.
     */
    public static final int NORMAL_TYPE_LOGIN = 0;
    public static final int WECHAT_TYPE_LOGIN = 1;
    public static final int COGNITO_TYPE_LOGIN = 2;
    public static final int LINE_TYPE_LOGIN = 3;

    /**
     * Null until initialize runs. Each later initialize call replaces it with a fresh instance, so
     * callers holding an older reference keep its older editor.
     */
    private static UserCache mUserCache;
    private SharedPreferences mSP;
    /**
     * One Editor, created in init, is reused by every setter. Each put is followed at once by
     * apply(), so no change is left pending from one setter call to the next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Held statically so that init() can open the preferences file after initialize has assigned
     * it.
     */
    private static Context mContext;
    /**
     * Name of the preferences file that holds every key in this class, including computed ones.
     */
    private static final String SAVE_USER_KEY = "user_key";
    private String mDefaultString = "";
    /**
     * Fallback for several boolean reads: isFirstRequestLocPermission, isInChina and
     * isFirstShowImproveTips read true until a value is stored. isFirstShowMap also falls back to
     * true.
     */
    private boolean mDefaultBoolean = true;
    /**
     * Fallback for getServiceId, getLoginType and getUserLoginMode. Callers can treat -1 as "never
     * set".
     */
    private int mDefaultInt = -1;

    /**
     * Fallback for getExpireIn and for both login-time reads, so an unset time comes back as -1
     * rather than 0.
     */
    private long mDefaultLong = -1;


    private static final String KEY_USER_SERVICE_ID = "service_id";
    private static final String KEY_USER_FIRST_REQUEST_LOC_PERMISSION = "key_user_first_request_loc_permission";
    private static final String KEY_USER_IS_IN_CHINA = "key_user_is_in_china";
    private static final String KEY_USER_AUTH_CODE = "auth_code";
    private static final String KEY_USER_NAME = "user_name";
    /**
     * Public, unlike most keys, and read and written by getUserNameBase64 and setUserNameBase64.
     */
    public static final String KEY_USER_NAME_BASE = "key_key_user_name_base";

    public static final String KEY_USUALLOGINNAME = "key_usualloginname";
    private static final String KEY_USER_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_LOGIN_MODE = "user_login_mode";
    private static final String KEY_USER_LOGIN_TIME = "login_time";
    private static final String KEY_USER_LOGIN_LAST_TIME = "login_last_time";
    private static final String KEY_USER_EXPIRE_IN = "expire_in";
    private static final String KEY_USER_PWD = "user_password";
    private static final String KEY_USER_REMEMBER_PWD = "user_remember_password";
    private static final String KEY_ONLY_ADHUB = "only_adhub";
    private static final String KEY_USER_ACCESS_TOKEN = "access_token";

    private static final String KEY_TUYA_COUNTRYCODE = "tuyaCountryCode";
    private static final String KEY_TUYA_UID = "tuyaUID";

    private static final String KEY_USER_BIND_MOBILE = "bind_mobile";
    private static final String KEY_USER_BIND_MAIL = "bind_mail";
    private static final String KEY_USER_BIND_PUSH = "bind_push";
    private static final String KEY_USER_WECHAT_BINDING = "wechat_binding";
    private static final String KEY_USER_BIND_PUSH_PLATFORM = "bind_push_platform";
    private static final String KEY_USER_RECEIVE_PUSH_ENABLED = "enable_push";

    private static final String KEY_USER_WECHAT_TOKEN = "wechat_token";
    private static final String KEY_USER_WECHAT_OPEN_ID = "wechat_open_id";
    private static final String KEY_USER_WECHAT_UNION_ID = "wechat_union_id";
    private static final String KEY_USER_WECHAT_REFRESH_TOKEN = "wechat_refresh_token";
    private static final String KEY_USER_WECHAT_NICK_NAME = "wechat_nick_name";
    private static final String KEY_USER_WECHAT_HEAD_URL = "wechat_head_url";
    private static final String KEY_USER_WECHAT_PUSH = "wechat_push";
    private static final String KEY_USER_WECHAT_PUBLIC_QRCODE = "wechat_public_qrcode";
    private static final String KEY_USER_WECHAT_BIND_STATE = "wechat_bind_state";
    private static final String KEY_USER_WECHAT_BIND_ACCOUNT_CACHE = "wechat_bind_cache";
    private static final String KEY_USER_LINE_BIND_STATE= "line_bind_state";
    private static final String KEY_USER_JPUSH_REGISTER_ID = "jpush_register_id";
    private static final String KEY_USER_HWPUSH_REGISTER_ID = "hwpush_register_id";
    private static final String KEY_LINE_ALERM_BINDNAME=  "user_alerm_bindname";
    private static final String KEY_USER_FCM_REGISTER_ID = "fcm_register_id";
    private static final String KEY_UMENG_ALIAS_ID ="umeng_alias_id" ;
    private static final String KEY_UMENG_PUSH_TOKEN ="umeng_push_token" ;
    private static final String KEY_USER_APP_STATEMENT = "app_statement";



    private static final String KEY_USER_LOCK_TIME = "lock_time";

    private static final String KEY_ODM_ADD_TYPE = "odm_add_type";
    private static final String KEY_IS_SHOW_EXPERIENCE_MODE = "is_show_experience_mode";

    private UserCache() {
    }

    /**
     * Sets mContext first because init() reads it. Reversing the two steps would make
     * getSharedPreferences run on a null context.
     */
    public static void initialize(Context context) {
        mContext = context;
        mUserCache = new UserCache();
        mUserCache.init();
    }

    /**
     * Returns null before initialize has run, so calling any getter or setter on the result at
     * that point throws a NullPointerException.
     */
    public static UserCache getInstance() {
        return mUserCache;
    }

    private void init() {
        // MODE_PRIVATE makes the file readable only by this app.
        mSP = mContext.getSharedPreferences(SAVE_USER_KEY, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    /**
     * access_token
     */
    public String getAccessToken() {
        // Returns an empty string when no token has been stored. The company-message methods below
        // use this value as their key.
        return mSP.getString(KEY_USER_ACCESS_TOKEN, mDefaultString);
    }

    public void setAccessToken(String token) {
        mEditor.putString(KEY_USER_ACCESS_TOKEN, token);
        // apply() updates the in-memory map at once, so a getter called right after sees the new
        // value. The disk write happens asynchronously and reports no failure.
        mEditor.apply();
    }

    /**
     * serviceId
     */
    public int getServiceId() {
        return mSP.getInt(KEY_USER_SERVICE_ID, mDefaultInt);
    }

    public void setServiceId(int serviceId) {
        mEditor.putInt(KEY_USER_SERVICE_ID, serviceId);
        mEditor.apply();
    }

    /**
     * Reads true until setFirstRequestLocPermission(false) is called, which lets a caller detect a
     * first request.
     */
    public boolean isFirstRequestLocPermission() {
        return mSP.getBoolean(KEY_USER_FIRST_REQUEST_LOC_PERMISSION, mDefaultBoolean);
    }

    public void setFirstRequestLocPermission(boolean value){
        mEditor.putBoolean(KEY_USER_FIRST_REQUEST_LOC_PERMISSION, value);
        mEditor.apply();
    }

    public boolean isInChina() {
        return mSP.getBoolean(KEY_USER_IS_IN_CHINA, mDefaultBoolean);
    }

    public void setIsInChina(boolean isInChina) {
        mEditor.putBoolean(KEY_USER_IS_IN_CHINA, isInChina);
        mEditor.apply();
    }

    /**
     * AuthCode
     */
    public String getAuthCode() {
        return mSP.getString(KEY_USER_AUTH_CODE, mDefaultString);
    }

    public void setAuthCode(String code) {
        mEditor.putString(KEY_USER_AUTH_CODE, code);
        mEditor.apply();
    }

    /**
     * User name
     */
    public String getUserName() {
        return mSP.getString(KEY_USER_NAME, mDefaultString);
    }

    public void setUserName(String name) {
        mEditor.putString(KEY_USER_NAME, name);
        mEditor.apply();
    }
    //常用登陆名
    public String getUsualLoginName() {
        return mSP.getString(KEY_USUALLOGINNAME, mDefaultString);
    }

    public void setUsualLoginName(String name) {
        mEditor.putString(KEY_USUALLOGINNAME, name);
        mEditor.apply();
    }

    //Line 告警绑定名
    public String getLineBindName() {
        return mSP.getString(KEY_LINE_ALERM_BINDNAME, mDefaultString);
    }

    public void setLineBindName(String name) {
        mEditor.putString(KEY_LINE_ALERM_BINDNAME, name);
        mEditor.apply();
    }
    //是否显示体验模式
    public Boolean IsShowExperienceMode() {
        return mSP.getBoolean(KEY_IS_SHOW_EXPERIENCE_MODE, false);
    }

    public void setIsShowExperienceMode(boolean needSetShow) {
        mEditor.putBoolean(KEY_IS_SHOW_EXPERIENCE_MODE, needSetShow);
        mEditor.apply();
    }

    /**
     * True as soon as any value has been stored for the key, whether true or false.
     */
    public boolean IsShowExperienceModeKeyExist() {
        return mSP.contains(KEY_IS_SHOW_EXPERIENCE_MODE);
    }
    /**
     * 应用过期时间
     */
    public long getExpireIn() {
        return mSP.getLong(KEY_USER_EXPIRE_IN, mDefaultLong);
    }

    public void setExpireIn(long expireIn) {
        mEditor.putLong(KEY_USER_EXPIRE_IN, expireIn);
        mEditor.apply();
    }

    /**
     * User password
     */
    public String getUserPassword() {
        return mSP.getString(KEY_USER_PWD, mDefaultString);
    }

    public void setUserPassword(String password) {
        mEditor.putString(KEY_USER_PWD, password);
        mEditor.apply();
    }

    public boolean isUserRememberPassword() {
        // The default is the literal true, so a user who never chose reads as "remember password".
        return mSP.getBoolean(KEY_USER_REMEMBER_PWD, true);
    }

    public void setUserRememberPassword(boolean value) {
        mEditor.putBoolean(KEY_USER_REMEMBER_PWD, value);
        mEditor.apply();
    }

    /**
     * loginType
     */
    public int getLoginType() {
        return mSP.getInt(KEY_USER_LOGIN_TYPE, mDefaultInt);
    }

    public void setLoginType(int loginType) {
        mEditor.putInt(KEY_USER_LOGIN_TYPE, loginType);
        mEditor.apply();
    }

    /**
     * loginMode
     */
    public int getUserLoginMode() {
        return mSP.getInt(KEY_USER_LOGIN_MODE, mDefaultInt);
    }

    public void setUserLoginMode(int loginMode) {
        mEditor.putInt(KEY_USER_LOGIN_MODE, loginMode);
        mEditor.apply();
    }

    //涂鸦手机号注册部分
    public String getTuYaCountryCode() {
        // Falls back to "86" rather than to the empty default used elsewhere.
        return mSP.getString(KEY_TUYA_COUNTRYCODE, "86");
    }

    public void setTuYaCountryCode(String countryCode) {
        mEditor.putString(KEY_TUYA_COUNTRYCODE, countryCode);
        mEditor.apply();
    }

    public String getTuYaUID() {
        return mSP.getString(KEY_TUYA_UID, "");
    }

    public void setTuYaUID(String tuYaUID) {
        mEditor.putString(KEY_TUYA_UID, tuYaUID);
        mEditor.apply();
    }

    /**
     * 当前登录时刻前的上一次登录时间
     */
    public long getLastTime() {
        // Reads the stored "previous login" time before shifting the current login time into that
        // slot, so the method changes state on every call. For example, with login_time 200 and
        // login_last_time 100, the first call returns 100 and stores 200, and a second call
        // returns 200. If neither key was set, it returns -1 and stores -1.
        long lLastTime =  mSP.getLong(KEY_USER_LOGIN_LAST_TIME, mDefaultLong);

        // The shift happens after the read. Swapping the two steps would make the method return
        // the current login time instead of the previous one.
        setLastTime(getLoginTime());

        return lLastTime;
    }
    /**
     * 更新数据 - 设置"上一次登录时刻"的时间
     */
    private void setLastTime(long loginTime) {
        mEditor.putLong(KEY_USER_LOGIN_LAST_TIME, loginTime);
        mEditor.apply();
    }

    /**
     * 设置当前时刻的登录时间
     */
    public void setLoginTime(long loginTime) {
        // Only records the new time and leaves the previous-login slot alone. That slot moves
        // forward only when getLastTime is called, so the intended order is setLoginTime first,
        // then getLastTime.
        mEditor.putLong(KEY_USER_LOGIN_TIME, loginTime);
        mEditor.apply();
    }

    /**
     * loginTime
     */
    private long getLoginTime() {
        // Private: it is read only by getLastTime, to carry the current login time into the
        // previous-login slot.
        return mSP.getLong(KEY_USER_LOGIN_TIME, mDefaultLong);

    }

    /**
     * Is bind push
     */
    public boolean isBindPush() {
        // Defaults to false, unlike the flags that fall back to mDefaultBoolean.
        return mSP.getBoolean(KEY_USER_BIND_PUSH, false);
    }

    public void setBindPush(boolean value) {
        mEditor.putBoolean(KEY_USER_BIND_PUSH, value);
        mEditor.apply();
    }

    /**
     * Bound push platform
     * */
    public String getPushPlatform(){
        return mSP.getString(KEY_USER_BIND_PUSH_PLATFORM, "");
    }

    public void setPushPlatform(String value){
        mEditor.putString(KEY_USER_BIND_PUSH_PLATFORM, value);
        mEditor.apply();
    }

    /**
     * Whether user enabled notification
     * */
    public boolean isReceivePushEnabled(){
        return mSP.getBoolean(KEY_USER_RECEIVE_PUSH_ENABLED, false);
    }

    public void enableReceivePush(boolean enabled){
        mEditor.putBoolean(KEY_USER_RECEIVE_PUSH_ENABLED, enabled);
        mEditor.apply();
    }
    /**
     * Bind mail
     */
    public String getBindMail() {
        // Falls back to null rather than an empty string, so callers must null-check the bound
        // mail. getBindMobile behaves the same way.
        return mSP.getString(KEY_USER_BIND_MAIL, null);
    }

    public void setBindMail(String mail) {
        mEditor.putString(KEY_USER_BIND_MAIL, mail);
        mEditor.apply();
    }

    /**
     * Bind mobile
     */
    public String getBindMobile() {
        return mSP.getString(KEY_USER_BIND_MOBILE, null);
    }

    public void setBindMobile(String mobile) {
        mEditor.putString(KEY_USER_BIND_MOBILE, mobile);
        mEditor.apply();
    }

    /**
     * WeChat access token
     */
    public String getWeChatToken() {
        return mSP.getString(KEY_USER_WECHAT_TOKEN, mDefaultString);
    }

    public void setWeChatToken(String token) {
        mEditor.putString(KEY_USER_WECHAT_TOKEN, token);
        mEditor.apply();
    }

    /**
     * WeChat open id
     */
    public String getWeChatOpenId() {
        return mSP.getString(KEY_USER_WECHAT_OPEN_ID, mDefaultString);
    }

    public void setWeChatOpenId(String openId) {
        mEditor.putString(KEY_USER_WECHAT_OPEN_ID, openId);
        mEditor.apply();
    }

    public String getWeChatRefreshToken(){
        return mSP.getString(KEY_USER_WECHAT_REFRESH_TOKEN, mDefaultString);
    }

    public void setWeChatRefreshToken(String refreshToken){
        mEditor.putString(KEY_USER_WECHAT_REFRESH_TOKEN, refreshToken);
        mEditor.apply();
    }

    /**
     * WeChat head url
     */
    public String getWeChatHeadUrl() {
        return mSP.getString(KEY_USER_WECHAT_HEAD_URL, mDefaultString);
    }

    public void setWeChatHeadUrl(String headUrl) {
        mEditor.putString(KEY_USER_WECHAT_HEAD_URL, headUrl);
        mEditor.apply();
    }

    public String getWeChatNickname() {
        return mSP.getString(KEY_USER_WECHAT_NICK_NAME, mDefaultString);
    }

    public void setWeChatNickname(String nickname) {
        mEditor.putString(KEY_USER_WECHAT_NICK_NAME, nickname);
        mEditor.apply();
    }

    public String getWeChatPublicAccount() {
        return mSP.getString(KEY_USER_WECHAT_PUBLIC_QRCODE, mDefaultString);
    }

    public void setWeChatPublicAccount(String qrcodePublic) {
        mEditor.putString(KEY_USER_WECHAT_PUBLIC_QRCODE, qrcodePublic);
        mEditor.apply();
    }

    public void setWeChatBindPublicCache(String account){
        mEditor.putString(KEY_USER_WECHAT_BIND_ACCOUNT_CACHE, account);
        mEditor.apply();
    }

    public String getWeChatBindPublicCache(){
        return mSP.getString(KEY_USER_WECHAT_BIND_ACCOUNT_CACHE, mDefaultString);
    }

    public int getWeChatPushSwitch() {
        // A literal -1 when unset. getWeChatBindState uses the same fallback.
        return mSP.getInt(KEY_USER_WECHAT_PUSH, -1);
    }

    public void setWeChatPushSwitch(int value) {
        mEditor.putInt(KEY_USER_WECHAT_PUSH, value);
        mEditor.apply();
    }

    public int getWeChatBindState(){
        return mSP.getInt(KEY_USER_WECHAT_BIND_STATE, -1);
    }

    //Line 绑定状态
    public boolean getLineBindState(){
        // Defaults to false, whereas the WeChat bind state is an int that defaults to -1.
        return mSP.getBoolean(KEY_USER_LINE_BIND_STATE, false);
    }

    public void setLineBindState(boolean value){
        mEditor.putBoolean(KEY_USER_LINE_BIND_STATE, value);
        mEditor.apply();
    }

    public void setWeChatBindState(int value){
        mEditor.putInt(KEY_USER_WECHAT_BIND_STATE, value);
        mEditor.apply();
    }

    public boolean isWeChatBinding(){
        return mSP.getBoolean(KEY_USER_WECHAT_BINDING, false);
    }

    public void setWeChatBinding(boolean value){
        mEditor.putBoolean(KEY_USER_WECHAT_BINDING, value);
        mEditor.apply();
    }

    public String getJPushRegisterID(){
        return mSP.getString(KEY_USER_JPUSH_REGISTER_ID, mDefaultString);
    }

    public void setJPushRegisterID(String registerID){
        mEditor.putString(KEY_USER_JPUSH_REGISTER_ID, registerID);
        mEditor.apply();
    }

    public String getWeChatUnionId(){
        return mSP.getString(KEY_USER_WECHAT_UNION_ID, mDefaultString);
    }

    public void setWeChatUnionId(String unionId){
        mEditor.putString(KEY_USER_WECHAT_UNION_ID, unionId);
        mEditor.apply();
    }

    public String getHWPushRegisterID(){
        return mSP.getString(KEY_USER_HWPUSH_REGISTER_ID, mDefaultString);
    }

    public void setHWPushRegisterID(String registerID){
        mEditor.putString(KEY_USER_HWPUSH_REGISTER_ID, registerID);
        mEditor.apply();
    }

    public String getFCMPushRegisterID(){
        return mSP.getString(KEY_USER_FCM_REGISTER_ID, mDefaultString);
    }

    public void setFCMPushRegisterID(String registerID){
        mEditor.putString(KEY_USER_FCM_REGISTER_ID, registerID);
        mEditor.apply();
    }

    public int getAppStatement(){
        // Unset reads as 0, not -1.
        return mSP.getInt(KEY_USER_APP_STATEMENT, 0);
    }

    public void setAppStatement(int value){
        mEditor.putInt(KEY_USER_APP_STATEMENT, value);
        mEditor.apply();
    }

    public boolean isFirstShowImproveTips(String key) {
        // The key comes from the caller and shares this file with the fixed keys, so a caller key
        // equal to one of the constants here would read or overwrite that entry.
        return mSP.getBoolean(key, mDefaultBoolean);
    }

    public void setFirstShowImproveTips(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public boolean isFirstShowMap(String deviceId) {
        // The key is the device id followed by "map"; for example "abc" becomes "abcmap". A null
        // deviceId is concatenated as "null", which gives "nullmap". The setter builds the key the
        // same way, so the two stay in step.
        return mSP.getBoolean(deviceId+"map", mDefaultBoolean);
    }

    public void setFirstShowMap(String deviceId, boolean value) {
        mEditor.putBoolean(deviceId+"map", value);
        mEditor.apply();
    }

    public long getLockTime() {
        // Unset reads as 0, unlike the other long values, which fall back to -1.
        return mSP.getLong(KEY_USER_LOCK_TIME, 0);
    }

    public String getUserNameBase64() {
        return mSP.getString(KEY_USER_NAME_BASE, mDefaultString);
    }

    public void setUserNameBase64(String value) {
        mEditor.putString(KEY_USER_NAME_BASE, value);
        mEditor.apply();
    }

    public void setLockTime(long lockTime) {
        mEditor.putLong(KEY_USER_LOCK_TIME, lockTime);
        mEditor.apply();
    }
    /**
     * 设置umeng先关数据
     * @param alisaID
     */
    //设置alisa ID
    public void setUmengAliasId(String alisaID) {
        mEditor.putString(KEY_UMENG_ALIAS_ID, alisaID);
        mEditor.apply();
    }
    //获取alisa ID
    public String getUmengAliasId(){
        return mSP.getString(KEY_UMENG_ALIAS_ID, mDefaultString);
    }
    //设置token
    public void setUmengPushToken(String umengToken) {
        mEditor.putString(KEY_UMENG_PUSH_TOKEN, umengToken);
        mEditor.apply();
    }
    //获取token
    public String getUmengPushToken(){
        return mSP.getString(KEY_UMENG_PUSH_TOKEN, mDefaultString);
    }

    //公司名称
    public String getCompanyName() {
        // KEY_COMPANY_NAME and the other company keys are static constants declared further down.
        // Static finals are available regardless of where they appear in the class.
        return mSP.getString(KEY_COMPANY_NAME, mDefaultString);
    }

    public void setCompanyName(String name) {
        mEditor.putString(KEY_COMPANY_NAME, name);
        mEditor.apply();
    }
    //公司昵称
    public String getCompanyNickName() {
        return mSP.getString(KEY_COMPANY_NICK_NAME, mDefaultString);
    }

    public void setCompanyNickName(String name) {
        mEditor.putString(KEY_COMPANY_NICK_NAME, name);
        mEditor.apply();
    }

    public int getCompanyId() {
        // Unset company id and company count both read as 0.
        return mSP.getInt(KEY_COMPANY_ID, 0);
    }

    public void setCompanyId(int companyId) {
        mEditor.putInt(KEY_COMPANY_ID, companyId);
        mEditor.apply();
    }

    //点击全息下载频道
    public boolean isClickFullVideo() {
        // Defaults to false until setClickFullVideo stores a value.
        return mSP.getBoolean(KEY_CLICK_FULL_VIDEO, false);
    }

    public void setClickFullVideo(boolean result) {
        mEditor.putBoolean(KEY_CLICK_FULL_VIDEO,result);
        mEditor.apply();
    }

    public int getCompanyNum() {
        return mSP.getInt(KEY_COMPANY_NUM, 0);
    }

    /**
     * Public so that other code can refer to these entries by key.
     */
    public static final String KEY_COMPANY_ID = "key_company_id";
    public static final String KEY_COMPANY_NUM = "key_company_num";
    public static final String KEY_LAST_COMPANY_MSG = "key_last_company_msg";
    public static final String KEY_COMPANY_NAME = "key_company_name";
    public static final String KEY_COMPANY_NICK_NAME = "key_company_nick_name";
    public static final String KEY_CLICK_FULL_VIDEO = "key_click_full_video";

    public void setCompanyNum(int companyNum) {
        mEditor.putInt(KEY_COMPANY_NUM, companyNum);
        mEditor.apply();
    }

    //公司全息缓存数据，以 access token 作为键
    public String getLastCompanyMsg() {
        // Uses the current access token string as the key, so the cached message is tied to that
        // token. After setAccessToken stores a different token, this returns the default until a
        // message is saved under the new one.
        return mSP.getString(getAccessToken(), mDefaultString);
    }

    public void setLastCompanyMsg(String lastCompanyMsg) {

        // Writes under whatever token is current at call time. Calling this before the token is
        // set or changed files the value under that earlier token's entry.
        mEditor.putString( getAccessToken(), lastCompanyMsg);
        mEditor.apply();
    }
    //首页公司全息缓存数据
    public String getHomeCompanyMsg() {
        // getInstance() returns the singleton, which is this object after initialize, so the key
        // is the same access token that getLastCompanyMsg uses. The "last" and "home" messages
        // therefore share one entry, and each setter overwrites the other's value.
        return mSP.getString(getInstance().getAccessToken(), mDefaultString);
    }

    public void setHomeCompanyMsg(String lastCompanyMsg) {

        // Same key as setLastCompanyMsg. For example, setLastCompanyMsg("A") followed by
        // setHomeCompanyMsg("B") leaves both getters returning "B".
        mEditor.putString( getInstance().getAccessToken(), lastCompanyMsg);
        mEditor.apply();
    }

    public int getOdmAddType() {
        // Unset reads as 0.
        return mSP.getInt(KEY_ODM_ADD_TYPE, 0);
    }

    public void setOdmAddType(int type) {
        mEditor.putInt(KEY_ODM_ADD_TYPE, type);
        mEditor.apply();
    }

    public boolean isOnlyAdHubEnabled() {
        // Defaults to false until setOnlyAdHubEnabled stores a value.
        return mSP.getBoolean(KEY_ONLY_ADHUB, false);
    }

    public void setOnlyAdHubEnabled(boolean enable) {
        mEditor.putBoolean(KEY_ONLY_ADHUB, enable);
        mEditor.apply();
    }
}
