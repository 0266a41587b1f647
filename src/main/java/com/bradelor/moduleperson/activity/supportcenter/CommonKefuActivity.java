/*
 * Extends the help-center screen so that, when the launching intent carries a platform config with
 * source 1, the app's logged-in account is registered with the help-desk backend and then logged
 * in. initData reads the intent. createKF5UserAndLogin stores app id, host and user agent in
 * SPUtils and calls createUser, whose result goes to handleKF5LoginResult. If that result has a
 * non-zero error code, it falls back once to loginUser; on success it saves the token and id.
 * Network failures become a toast on the UI thread, and onDestroy wipes SPUtils state and the
 * cached Base64 user name.
 */
package com.bradelor.moduleperson.activity.supportcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.kf5.sdk.helpcenter.ui.HelpCenterActivity;
import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.Utils;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonKefuActivity extends HelpCenterActivity {

    public static final String EXTRA_COMPANY = "Company";
    public static final String EXTRA_PLATFORM_CONFIG = "PlatformConfig";

    private AppServiceInfo.DataBean mAppServiceData;

    @Override
    protected void initData() {
        super.initData();

        if (getIntent() != null) {
            // Stays null if the extra is absent, which skips registration below.
            mAppServiceData = (AppServiceInfo.DataBean)getIntent().getSerializableExtra(EXTRA_PLATFORM_CONFIG);
            SPUtils.saveCompanyName(getIntent().getStringExtra(EXTRA_COMPANY));
        }

        // Only source 1 starts registration; any other value leaves the screen working without a
        // logged-in user.
        if (mAppServiceData != null && mAppServiceData.getPlatform_source() == 1) {
            createKF5UserAndLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Wipes what createKF5UserAndLogin stored, so no token, host or app id carries into the
        // next launch.
        SPUtils.clearSP();
        UserCache.getInstance().setUserNameBase64("");
        if (mKf5SdkMapLogger != null) {
            mKf5SdkMapLogger.upload();
            mKf5SdkMapLogger = null;
        }
        super.onDestroy();
    }

    /**
     * 将APP登录账号注册到KF5后台并登录
     */
    protected void createKF5UserAndLogin() {
        // Cleared first so a previous session's token or host cannot survive when the new config
        // lacks those values.
        SPUtils.clearSP();
        if (mAppServiceData != null && mAppServiceData.getPlatform_config() != null) {
            SPUtils.saveAppID(mAppServiceData.getPlatform_config().getAppId());
            String reqUrl = mAppServiceData.getPlatform_config().getReqUrl();
            if (!TextUtils.isEmpty(reqUrl)) {
                Uri uri = Uri.parse(reqUrl);
                if (uri != null) {
                    // Only the host is kept; scheme, port and path of the request URL are dropped.
                    SPUtils.saveHelpAddress(uri.getHost());
                }
            }
            SPUtils.saveUserAgent(Utils.getAgent(new SoftReference<Context>(this)));
            String userName = UserCache.getInstance().getUserName();
            // Drops the first three characters, e.g. "+8613800000000" becomes "13800000000".
            if (!TextUtils.isEmpty(userName) && userName.contains("+86")) {
                userName = userName.substring(3, userName.length());
            }

            String email;
            // A name that already looks like an email is sent as is; otherwise a synthetic address
            // is built from its Base64 form under a fixed domain.
            if(!TextUtils.isEmpty(userName) && userName.contains("@")){
                email = userName;
            }else{
                email = EncryptionUtil.encodeBase64(userName) + "@users.example";
            }

            // Cached so other code can read the address used for this session; onDestroy resets it
            // to empty.
            UserCache.getInstance().setUserNameBase64(email);

            Map<String, String> map = new ArrayMap<>();
            map.put("email", email);
            map.put("name", userName);
            // String concatenation turns the org id into text whatever its numeric type.
            map.put("organization_id", "" + mAppServiceData.getPlatform_config().getOrgId());
            UserInfoAPI.getInstance().createUser(map, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String s) {
                    handleKF5LoginResult(map, s, true);
                }

                @Override
                public void onFailure(String s) {
                    handelErrorResult(s);
                }
            });
        }
    }

    /**
     * 当前需要登录的用户已存在，直接登录
     */
    private void loginKF5(final Map<String,String> map) {
        UserInfoAPI.getInstance().loginUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String s) {
                handleKF5LoginResult(map, s, false);
            }

            @Override
            public void onFailure(String s) {
                handelErrorResult(s);
            }
        });
    }

    /**
     * An error code of 0 means success: token and id are saved if a user object is present, then
     * setSupportName runs on the UI thread. A non-zero code after createUser retries with loginKF5
     * using the same map, whose results pass false, so there is no further retry. A missing
     * userToken or id throws JSONException, which is swallowed, so setSupportName is skipped.
     */
    private void handleKF5LoginResult(Map<String, String> map, String resultJson, boolean isCreateUser) {
        try {
            JSONObject root = SafeJson.parseObj(resultJson);
            if (SafeJson.safeInt(root, "error") == 0) {
                JSONObject data = SafeJson.safeObject(root, "data");
                JSONObject user = SafeJson.safeObject(data, "user");
                if(user != null){
                    String userToken = user.getString("userToken");
                    int userId = user.getInt("id");
                    SPUtils.saveUserToken(userToken);
                    SPUtils.saveUserId(userId);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSupportName();
                    }
                });
            } else if(isCreateUser){
                loginKF5(map);
            }
        }
        catch (JSONException ignore) {}
    }

    /**
     * The toast shows a localized network-error prefix followed by the raw server text.
     */
    private void handelErrorResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JAToast.show(CommonKefuActivity.this, getResources().getString(SrcStringManager.SRC_cloud_network_anomalies) + result);
            }
        });
    }

    @Override
    protected int getPlatformMark() {
        return 1;
    }
}
