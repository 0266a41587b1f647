/*
 * Carries out what the store web page asks of the app: payments, the checks that confirm them,
 * binding and trying services on a device, connecting a device and reading device models. Each
 * call from the page goes either to the cloud controller through OpenAPIManager or to a device,
 * and asynchronous results are passed to the main thread before they touch the view, which answers
 * the page through its loadJS and loadCall methods. The payment flows share several fields.
 * mWechatOrderId and mCloudWeChatInfo carry an order from its sign request to evocateToWeChat and
 * to the later result check, and mWeChatPay marks that WeChat was launched. mOrderResult and
 * mPayDetail collect the outcome that recordLogAndUpload writes to the pay log. The device flows
 * share mDeviceWrapper, which findDevice swaps, and a connect callback gated by mWaitConnect;
 * after onDetach shuts the pay executor, payment launches return without doing anything.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradelor.moduleperson.event.WeChatPayResultEvent;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.log.collector.CloudPayLogCollector;
import com.dalvafen.http.log.collector.CloudPayLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.CloudSignInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatResultInfo;
import com.dalvafen.http.pojo.cloud.SignDataInfo;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.contact.CloudStoreContact;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云存储商城
 * The store itself is a web page; this presenter does what the page asks of the app: the
 * payments (Alipay, WeChat, the third-party payment and the monthly subscription), checking their
 * results with the server, trying and binding a bought service to a device channel and switching
 * the device's cloud upload on, connecting a device and reading its model, and the pay log.
 */
public class CloudStorePresenter extends BasePresenter<CloudStoreContact.IView> implements CloudStoreContact.Presenter,
        WeChatPayResultEvent.OnWeChatPayResultListener {

    private static final String TAG = "CloudStorePresenter";

    /**
     * Handler on the main looper. View updates from network, executor and device threads all go
     * through it, and onDetach drops whatever is still queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the blocking PayTask.payV2 call and the WeChat sendReq off the main thread, creating
     * threads as needed. After onDetach shuts it down, payWithAlipay and evocateToWeChat check
     * isShutdown and return, because execute would reject new tasks.
     */
    private final ExecutorService mPayExecutor = Executors.newCachedThreadPool();
    /**
     * Collects fields of the current payment, which recordLogAndUpload fills and then sends with
     * upload().
     */
    private final CloudPayLogCollector mPayLogger = new CloudPayLogger();

    /**
     * The device id and channel come from the launch bundle. mDeviceWrapper starts as that device,
     * but findDevice replaces it whenever the page names a different id.
     */
    private String mUID;
    private int mChannel;
    private DeviceWrapper mDeviceWrapper;

    /**
     * Signed order fields that evocateToWeChat sends. The WeChat order, third-party and
     * subscription sign requests each overwrite this, so the last successful one wins.
     */
    private CloudWeChatInfo mCloudWeChatInfo;
    /**
     * Id reported to the page for the WeChat flows and queried by verifyWeChatPay. The Alipay
     * paths carry their id through payWithAlipay instead of storing it here.
     */
    private String mWechatOrderId;
    /**
     * True when the current WeChat order came from evocateWeChatPayThird, so verifyWeChatPay
     * queries the third-party order instead of the WeChat one. evocateWeChat clears it; the Alipay
     * paths leave it untouched.
     */
    private boolean mIsLinkVisualPay;
    /**
     * 已拉起微信支付, 回到商城时询问支付结果
     */
    private boolean mWeChatPay;
    /**
     * 订单结果: -1 未知, 0 成功, 1 失败, 2 取消
     */
    private int mOrderResult = -1;
    /**
     * Text describing the last payment outcome. recordLogAndUpload logs it only when it is
     * non-empty and the page passes a result other than -1.
     */
    private String mPayDetail;

    /**
     * Set by connectDevice while a connection is awaited. The device callback ignores every event
     * while it is false and clears it on the first final state, so the page is told only once.
     */
    private boolean mWaitConnect;
    /**
     * Type given to connectDevice, echoed to the page when the connection succeeds.
     */
    private int mConnectType;

    /**
     * connectDevice registers this on a device. onDetach removes it, and findDevice moves it off a
     * device it stops using.
     */
    private final DeviceEventCallback mDeviceCallback = new DeviceEventCallback() {
        @Override
        public int onRegisterParamGet() {
            return 1;
        }

        @Override
        public void onConnectChanged(MonitorDevice device, final int status, int channel) {
            if (!mWaitConnect) {
                return;
            }
            // Only final states end the wait; any other state leaves mWaitConnect set and the
            // loading shown. Failed, disconnected, timeout and auth-failed states all send -1 to
            // the page instead of the requested type.
            if (status == MonitorDevice.STATE_CONNECTED || status == MonitorDevice.STATE_FAILED
                    || status == MonitorDevice.STATE_DISCONNECTED || status == MonitorDevice.STATE_TIMEOUT
                    || status == MonitorDevice.STATE_AUTH_FAILED) {
                mWaitConnect = false;
                // Device events can arrive off the main thread, so the view is reached through the
                // main handler and checked for null there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CloudStoreContact.IView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        view.loadConnectPage(status == MonitorDevice.STATE_CONNECTED ? mConnectType : -1);
                    }
                });
            }
        }
    };

    @Override
    public void setArguments(Bundle bundle) {
        // Missing keys leave mUID null and mChannel 0. With a null id no device is looked up, so
        // mDeviceWrapper stays null until findDevice runs.
        mUID = bundle.getString("uid_key");
        mChannel = bundle.getInt("channel", 0);
        if (mUID != null && DeviceListManager.getDefault() != null) {
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(mUID);
        }
    }

    @Override
    protected void init() {
        // Registers for WeChat results so onWeChatPayResult is called back; onDetach clears the
        // registration again.
        WeChatPayResultEvent.getInstance().setmOnWeChatPayResultListener(this);
        getView().setODMColor();
    }

    @Override
    public void onDetach() {
        // The WeChat listener is cleared first so a late result cannot reach a detached presenter.
        // The device callback, the queued main-thread work and the pay executor are then released
        // before the base detach.
        WeChatPayResultEvent.getInstance().setmOnWeChatPayResultListener(null);
        if (mDeviceWrapper != null) {
            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceCallback);
        }
        mHandler.removeCallbacksAndMessages(null);
        mPayExecutor.shutdown();
        super.onDetach();
    }

    private DeviceWrapper findDevice(String eseeId) {
        // The cached wrapper is reused when its eseeid matches. Otherwise the callback is removed
        // from the old device before the lookup, and the result is null when the list manager is
        // absent or the id is unknown.
        if (mDeviceWrapper == null || !mDeviceWrapper.getInfo().getEseeid().equals(eseeId)) {
            if (mDeviceWrapper != null) {
                mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceCallback);
            }
            mDeviceWrapper = DeviceListManager.getDefault() == null ? null : DeviceListManager.getDefault().findDevice(eseeId);
        }
        return mDeviceWrapper;
    }

    /**
     * Runs action on the main thread only if a view is still attached at that moment, which is why
     * the posted actions call getView() without their own null checks.
     */
    private void post(Runnable action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    action.run();
                }
            }
        });
    }

    // ---------------------------------------------------------------- page

    @Override
    public void checkShouldShowPayResult() {
        // Acts only after evocateToWeChat set mWeChatPay and before a WeChat result,
        // verifyWeChatPay or setOrderResult cleared it. In that state the view's result prompt
        // replaces the loading indicator.
        if (mWeChatPay && getView() != null) {
            getView().dismissLoading();
            getView().showPayResult();
        }
    }

    /**
     * 4G流量套餐页面: 设备与卡号
     */
    @Override
    public String getLteExtraParam() {
        // Builds a fragment that starts with '&'. For example, id ABC on channel 1 without an
        // ICCID gives &eseeid=ABC&channel=1, and a non-empty ICCID adds &iccid=...; a null mUID
        // appears as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("&eseeid=").append(mUID).append("&channel=").append(mChannel);
        if (mDeviceWrapper != null && mDeviceWrapper.getLTE() != null && !TextUtils.isEmpty(mDeviceWrapper.getLTE().getICCID())) {
            sb.append("&iccid=").append(mDeviceWrapper.getLTE().getICCID());
        }
        return sb.toString();
    }

    @Override
    public void setOrderResult(int result) {
        // Stores the page's verdict on the order for recordLogAndUpload. It also clears mWeChatPay
        // so checkShouldShowPayResult no longer shows the prompt.
        mOrderResult = result;
        mWeChatPay = false;
    }

    @Override
    public void cloudBuriedPoint(String jsonData) {
        CloudStoreContact.IView view = getView();
        if (view == null) {
            return;
        }
        // Maps the page's event name to one counter on the view's logger; any name not listed here
        // is ignored.
        switch (jsonData) {
            case "PackagePageCnt":
                view.getLogger().packagePageCnt();
                break;
            case "IOTPageCnt":
                view.getLogger().iotPageCnt();
                break;
            case "ExchangePageCnt":
                view.getLogger().exchangePageCn();
                break;
            case "OrderPageCnt":
                view.getLogger().orderPageCnt();
                break;
            case "DetailPageCnt":
                view.getLogger().detailPageCnt();
                break;
            case "FBPageCnt":
                view.getLogger().fBPageCnt();
                break;
            case "DescPageCnt":
                view.getLogger().descPageCnt();
                break;
            default:
                break;
        }
    }

    /**
     * 记录这次支付的结果并上传
     */
    @Override
    public void recordLogAndUpload(String pID, String payUrl, int result, int reason) {
        // The payment part is logged only when the page passes a result and some outcome text was
        // recorded. The order part is logged only when a payment flow or setOrderResult set
        // mOrderResult. upload() runs in every case, even when neither part was added.
        if (result != -1 && !TextUtils.isEmpty(mPayDetail)) {
            mPayLogger.payResult(result);
            mPayLogger.payDetail(mPayDetail);
        }
        if (mOrderResult != -1) {
            mPayLogger.deviceID(mUID);
            mPayLogger.orderID(pID);
            mPayLogger.orderResult(mOrderResult);
            mPayLogger.renewStatus(reason);
        }
        mPayLogger.upload();
    }

    @Override
    public void gotoCloudService() {
        if (getContext() == null) {
            return;
        }
        // Opens the cloud service screen by its route name, passing the same device id and channel
        // the store was opened with.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                .with("uid_key", mUID)
                .with("channel", mChannel)
                .go(getContext());
    }

    // ---------------------------------------------------------------- payments

    @Override
    public boolean isAlipayInstalled() {
        if (getContext() == null) {
            return false;
        }
        // Checks for any app that handles the alipays scheme rather than a package name. A null
        // ComponentName means nothing can handle it, and a missing context also counts as not
        // installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
        return componentName != null;
    }

    private boolean isWeChatInstalled() {
        // A missing shared WeChat API object counts as WeChat not installed.
        IWXAPI api = ApplicationHelper.getInstance().getWXApi();
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 支付宝支付
     * @param pay 订单号
     */
    @Override
    public void evocateAliPay(final String pay, String params) {
        CloudStoreContact.IView view = getView();
        if (view == null) {
            return;
        }
        // The install check comes before the network call, so no sign is requested without the app
        // present.
        if (!isAlipayInstalled()) {
            view.showToast(getContext().getString(SrcStringManager.SRC_Cloud_storage_service_install_alipay));
            return;
        }
        view.showLoading();
        // Asks the server to sign order pay. The listener runs off the main thread, so its
        // handling is posted.
        OpenAPIManager.getInstance().getCloudController().getAliSignOrder(VRCamOpenApi.REAL_APP_BUNDLE, pay,
                CloudResultStatusInfo.class, new JAResultListener<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudResultStatusInfo signInfo, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().dismissLoading();
                                // action 1 with no error text means the order was signed. A reply
                                // that carries an error tells the page the payment failed, and no
                                // reply at all is shown as a network error.
                                if (action == 1 && signInfo != null && TextUtils.isEmpty(signInfo.getError_description())) {
                                    payWithAlipay(signInfo.getOrder_sign(), pay, false);
                                } else if (signInfo != null) {
                                    getView().loadJSPayFailedMsg(pay);
                                } else {
                                    getView().showAlertDialog(CloudStoreActivity03.TYPE_NET_ERROR);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 拉起支付宝, 再向服务器确认支付结果
     * @param linkVisual 第三方支付的订单, 主动查询结果
     */
    private void payWithAlipay(final String orderSign, final String orderId, final boolean linkVisual) {
        // PayTask needs an Activity, so any other context ends the flow silently, as does an
        // executor already shut by onDetach.
        if (!(getContext() instanceof Activity) || mPayExecutor.isShutdown()) {
            return;
        }
        final Activity activity = (Activity) getContext();
        mPayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay app returns, which is why this runs on the
                // executor. The map gives the result text, resultStatus and memo.
                Map<String, String> result = new PayTask(activity).payV2(orderSign, true);
                String payResult = result.get("result");
                String status = result.get("resultStatus");
                // Empty result text means no payment happened. The memo becomes the log detail,
                // the order is marked cancelled (2) and the page is told it failed.
                if (TextUtils.isEmpty(payResult)) {
                    mPayDetail = result.get("memo");
                    mOrderResult = 2;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getView().loadJSPayFailed(orderId);
                        }
                    });
                    return;
                }
                mPayDetail = payResult;
                // Third-party orders are confirmed by querying the third-party order on platform
                // 2, which skips the Alipay validation below.
                if (linkVisual) {
                    queryLinkVisualPayResult(orderId, 2);
                    return;
                }
                // A status that is not a number is logged and sent as 0 rather than stopping the
                // validation.
                int resultStatus = 0;
                try {
                    resultStatus = Integer.parseInt(status);
                } catch (NumberFormatException ex) {
                    Log.w(TAG, "alipay status: " + status);
                }
                // Sends the raw Alipay result and status with the user's token. Only a reply with
                // action 1, no error and msg 1 sets the order to success (0) and tells the page it
                // was paid.
                OpenAPIManager.getInstance().getCloudController().validateAliOrder(VRCamOpenApi.REAL_APP_BUNDLE,
                        UserCache.getInstance().getAccessToken(), orderId, payResult, resultStatus, CloudResultStatusInfo.class,
                        new JAResultListener<Integer, CloudResultStatusInfo>() {
                            @Override
                            public void onResultBack(final Integer action, final CloudResultStatusInfo info, IOException e) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (action == 1 && info != null && info.getError_description() == null && info.getMsg() == 1) {
                                            mOrderResult = 0;
                                            getView().loadJSPayCall(orderId);
                                        } else {
                                            getView().loadJSPayFailed(orderId);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 微信支付
     * @param pay 订单号
     */
    @Override
    public void evocateWeChat(final String pay, String params) {
        CloudStoreContact.IView view = getView();
        if (view == null) {
            return;
        }
        // Cleared before the install check, so a later verifyWeChatPay uses the normal WeChat
        // order query.
        mIsLinkVisualPay = false;
        if (!isWeChatInstalled()) {
            view.showToast(getContext().getString(SrcStringManager.SRC_install_Wechat));
            return;
        }
        // Stored before the sign request so verifyWeChatPay and every failure path can report this
        // order.
        mWechatOrderId = pay;
        view.showLoading();
        OpenAPIManager.getInstance().getCloudController().getWeChatSignOrder(VRCamOpenApi.REAL_APP_BUNDLE, pay,
                CloudWeChatInfo.class, new JAResultListener<Integer, CloudWeChatInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudWeChatInfo info, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the loading stays up, and evocateToWeChat shows it
                                // again. Only the failure branches dismiss it here.
                                if (action == 1 && info != null && TextUtils.isEmpty(info.getError_description())) {
                                    mCloudWeChatInfo = info;
                                    evocateToWeChat();
                                } else {
                                    getView().dismissLoading();
                                    if (info != null) {
                                        getView().loadJSPayFailedMsg(pay);
                                    } else {
                                        getView().showAlertDialog(CloudStoreActivity03.TYPE_NET_ERROR);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void evocateAliPayThird(String pay, int activityLevelID) {
        if (getView() == null) {
            return;
        }
        // Unlike evocateAliPay, no loading is shown while the sign is requested, and
        // mIsLinkVisualPay keeps its previous value.
        if (!isAlipayInstalled()) {
            getView().showToast(getContext().getString(SrcStringManager.SRC_Cloud_storage_service_install_alipay));
            return;
        }
        requestLinkVisualPay(pay, 2);
    }

    @Override
    public void evocateWeChatPayThird(String pay, int activityLevelID) {
        if (getView() == null) {
            return;
        }
        // Set before the install check, so even an attempt stopped by a missing WeChat leaves
        // later verifyWeChatPay calls on the third-party query.
        mIsLinkVisualPay = true;
        if (!isWeChatInstalled()) {
            getView().showToast(getContext().getString(SrcStringManager.SRC_install_Wechat));
            return;
        }
        requestLinkVisualPay(pay, 1);
    }

    /**
     * 第三方支付的订单签名
     * @param payMethod 1 微信, 2 支付宝
     */
    private void requestLinkVisualPay(final String orderId, final int payMethod) {
        // Only the WeChat path keeps the id, because WeChat reports later through
        // onWeChatPayResult; the Alipay path passes orderId straight into payWithAlipay.
        if (payMethod == 1) {
            mWechatOrderId = orderId;
        }
        OpenAPIManager.getInstance().getCloudController().getLinkVisualSignOrder(orderId, payMethod,
                CloudWeChatInfo.class, new JAResultListener<Integer, CloudWeChatInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudWeChatInfo info, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Same three outcomes as the other sign requests: action 1 without
                                // error continues, a reply with an error is a pay failure for the
                                // page, and no reply is a network error.
                                if (action != 1 || info == null || !TextUtils.isEmpty(info.getError_description())) {
                                    if (info != null) {
                                        getView().loadJSPayFailedMsg(orderId);
                                    } else {
                                        getView().showAlertDialog(CloudStoreActivity03.TYPE_NET_ERROR);
                                    }
                                    return;
                                }
                                try {
                                    if (payMethod == 1) {
                                        // The fields are read from the data object of the reply's
                                        // JSON, taken from info.toString(). Any missing key throws
                                        // JSONException, and the page is told the payment failed.
                                        JSONObject data = new JSONObject(info.toString()).getJSONObject("data");
                                        info.setAppid(data.getString("appid"));
                                        info.setPrepayid(data.getString("prepayid"));
                                        info.setPartnerid(data.getString("partnerid"));
                                        info.setPackge(data.getString("package"));
                                        info.setNonce_str(data.getString("noncestr"));
                                        info.setTimestamp(data.getString("timestamp"));
                                        info.setSign(data.getString("sign"));
                                        mCloudWeChatInfo = info;
                                        evocateToWeChat();
                                    } else {
                                        // For Alipay the data member is itself the order string
                                        // passed to PayTask. linkVisual is true so the result
                                        // comes from the third-party order query.
                                        payWithAlipay(new JSONObject(info.toString()).getString("data"), orderId, true);
                                    }
                                } catch (JSONException ex) {
                                    getView().loadJSPayFailed(orderId);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 连续包月签约
     */
    @Override
    public void requestPaySign(final String goodsId, final int platform, int renew, String payWay) {
        // platform 2 is the WeChat path here. goodsId is kept as the id that verifyWeChatPay
        // queries and that failures report to the page.
        if (platform == 2) {
            mWechatOrderId = goodsId;
        }
        OpenAPIManager.getInstance().getCloudController().getPaySignOrder(goodsId, platform, renew,
                CloudSignInfo.class, new JAResultListener<Integer, CloudSignInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudSignInfo signInfo, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs action 1, ack "200", a data object and a sign. A
                                // reply missing any of these is a failure for the page, and no
                                // reply is a network error.
                                if (action == 1 && signInfo != null && "200".equals(signInfo.getAck())
                                        && signInfo.getData() != null && signInfo.getData().getSign() != null) {
                                    SignDataInfo data = signInfo.getData();
                                    if (platform == 2) {
                                        // The subscription data is copied into a CloudWeChatInfo
                                        // so evocateToWeChat sends it like a single order. The
                                        // timestamp becomes text, so 12345 is sent as "12345".
                                        CloudWeChatInfo info = new CloudWeChatInfo();
                                        info.setAppid(data.getAppid());
                                        info.setPrepayid(data.getPrepayid());
                                        info.setPartnerid(data.getPartnerid());
                                        info.setPackge(data.getPackageName());
                                        info.setNonce_str(data.getNoncestr());
                                        info.setTimestamp("" + data.getTimestamp());
                                        info.setSign(data.getSign());
                                        mCloudWeChatInfo = info;
                                        evocateToWeChat();
                                    } else {
                                        // Any other platform goes to Alipay with the sign as the
                                        // order string and goodsId as the id, validated like a
                                        // normal Alipay order.
                                        payWithAlipay(data.getSign(), goodsId, false);
                                    }
                                } else if (signInfo != null) {
                                    getView().dismissLoading();
                                    getView().loadJSPayFailed(goodsId);
                                } else {
                                    getView().showAlertDialog(CloudStoreActivity03.TYPE_NET_ERROR);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 用已取得的签名拉起微信支付
     */
    @Override
    public void evocateToWeChat() {
        // Needs a sign result stored earlier. The info and context are copied into final locals
        // that the executor task uses.
        if (mCloudWeChatInfo == null || getContext() == null || mPayExecutor.isShutdown()) {
            return;
        }
        final CloudWeChatInfo info = mCloudWeChatInfo;
        final android.content.Context context = getContext();
        // Set before sending so checkShouldShowPayResult can prompt for the result while WeChat
        // has not reported back. It is cleared again if sendReq fails.
        mWeChatPay = true;
        getView().showLoading();
        mPayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A new API object is registered with the order's appid for each payment.
                // packageValue is the fixed text Sign=WXPay, and every other field comes from the
                // signed reply.
                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                api.registerApp(info.getAppid());
                PayReq payReq = new PayReq();
                payReq.appId = info.getAppid();
                payReq.partnerId = info.getPartnerid();
                payReq.prepayId = info.getPrepayid();
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = info.getNonce_str();
                payReq.timeStamp = info.getTimestamp();
                payReq.sign = info.getSign();
                boolean sent = api.sendReq(payReq);
                Log.d(TAG, "wechat pay sent: " + sent);
                // sendReq returning false means no request reached WeChat. The loading is removed
                // and the failure is reported straight away instead of waiting for a result.
                if (!sent) {
                    mWeChatPay = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getView().dismissLoading();
                            getView().loadJSPayFailed(mWechatOrderId);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onWeChatPayResult(int errCode) {
        // Any WeChat result ends the wait. errCode 0 goes on to the server check; -2 is logged as
        // cancelled (2) and any other code as failed (1), and both report a failure to the page.
        mWeChatPay = false;
        post(new Runnable() {
            @Override
            public void run() {
                getView().dismissLoading();
                getView().dismissPayResultDialog();
                if (errCode == 0) {
                    verifyWeChatPay();
                } else {
                    mPayDetail = errCode == -2 ? "pay cancel" : "pay fail";
                    mOrderResult = errCode == -2 ? 2 : 1;
                    getView().loadJSPayFailed(mWechatOrderId);
                }
            }
        });
    }

    @Override
    public void verifyWeChatPay() {
        // Clears the flag even when the page calls this directly. With no stored order id there is
        // nothing to query and the page gets no answer.
        mWeChatPay = false;
        if (mWechatOrderId == null) {
            return;
        }
        if (mIsLinkVisualPay) {
            queryLinkVisualPayResult(mWechatOrderId, 1);
            return;
        }
        // Success needs action 1, no error and msg 1. Otherwise the server's error message becomes
        // the log detail, or "pay fail" when there was no reply, and mOrderResult keeps its
        // earlier value.
        OpenAPIManager.getInstance().getCloudController().queryWeChatOrder(VRCamOpenApi.REAL_APP_BUNDLE, mWechatOrderId,
                CloudWeChatResultInfo.class, new JAResultListener<Integer, CloudWeChatResultInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudWeChatResultInfo info, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (action == 1 && info != null && info.getError_description() == null && info.getMsg() == 1) {
                                    mPayDetail = "pay success";
                                    mOrderResult = 0;
                                    getView().setPayResult(true);
                                    getView().loadJSPayCall(mWechatOrderId);
                                } else {
                                    mPayDetail = info == null ? "pay fail" : info.getErrMsg();
                                    getView().loadJSPayFailed(mWechatOrderId);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Asks the server whether a third-party order was paid. verifyWeChatPay passes platform 1 and
     * payWithAlipay passes 2, and data.success equal to 1 in the reply's JSON counts as paid. A
     * failed request, an error reply or a missing field counts as not paid and is reported as a
     * failure.
     */
    private void queryLinkVisualPayResult(final String orderId, int platform) {
        OpenAPIManager.getInstance().getCloudController().queryLinkVisualOrder(UserCache.getInstance().getAccessToken(),
                orderId, platform, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final BaseInfo info, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                boolean success = false;
                                if (action == 1 && info != null && info.getError_description() == null) {
                                    try {
                                        success = new JSONObject(info.toString()).getJSONObject("data").getInt("success") == 1;
                                    } catch (JSONException ex) {
                                        success = false;
                                    }
                                }
                                if (success) {
                                    mOrderResult = 0;
                                    mPayDetail = "pay success";
                                    getView().loadJSPayCall(orderId);
                                } else {
                                    mPayDetail = "pay fail";
                                    getView().loadJSPayFailed(orderId);
                                }
                            }
                        });
                    }
                });
    }

    // ---------------------------------------------------------------- devices

    /**
     * 把购买的服务绑定到设备通道, 然后打开设备的云录像上传
     * @param payUrl 网页传来的通道数组, 如 [0,1]
     */
    @Override
    public void handleBindDevice(String eseeId, String payUrl) {
        CloudStoreContact.IView view = getView();
        if (view == null) {
            return;
        }
        // findDevice also makes this device the cached mDeviceWrapper. The server callback below
        // reads each channel's cloud id from that wrapper.
        if (TextUtils.isEmpty(eseeId) || findDevice(eseeId) == null) {
            view.showToast(getContext().getString(SrcStringManager.SRC_binding_failure_retry));
            return;
        }
        view.showLoading();
        view.setPayResult(true);
        // operate binds the service to the channels in payUrl, and its reply lists the bound
        // channels. Their cloud ids are gathered into a JSON array, for example two entries for
        // channels 0 and 1, for the service lookup.
        OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(), eseeId,
                payUrl, true, CloudResultInfoList.class, new JAResultListener<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer action, CloudResultInfoList resultInfo, IOException e) {
                        // This runs on the listener's thread and continues the chain there; only
                        // the calls that touch the view are posted.
                        if (action == 1 && resultInfo != null && resultInfo.getList() != null) {
                            List<CloudResultInfo> list = resultInfo.getList();
                            JSONArray cloudIds = new JSONArray();
                            for (CloudResultInfo info : list) {
                                cloudIds.put(mDeviceWrapper.getCameraInfo(info.getChannel()).getCloud_id());
                            }
                            loadBoundServices(cloudIds.toString());
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().dismissLoading();
                                    getView().showBindFailureRetry();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the service details for the bound cloud ids. A missing or empty list ends with the
     * retry prompt, so enableCloudUpload always receives at least one service.
     */
    private void loadBoundServices(String cloudIds) {
        OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), cloudIds,
                CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer action, CloudServiceInfoList list, IOException e) {
                        if (action == 1 && list != null && list.getList() != null && !list.getList().isEmpty()) {
                            enableCloudUpload(list.getList());
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().dismissLoading();
                                    getView().showBindFailureRetry();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 打开设备上这些通道的云录像上传; 移动侦测录像的服务还要打开设备的移动侦测
     */
    private void enableCloudUpload(List<CloudServiceInfo> services) {
        // One set session carries every channel change and is committed once. It uses the device
        // password and closes when it finishes.
        SetOptionSession session = mDeviceWrapper.getDevice().getOptions().newSetSession()
                .usePassword().closeAfterFinish().setTimeout(30000);
        boolean motionCloud = false;
        for (CloudServiceInfo service : services) {
            session.enableChannelCloudUpload(true, service.getChal(), service.getCloud_video());
            // motionCloud becomes true when any service has cloud_video 0. On a one-channel device
            // that also turns on motion detection in the same session.
            motionCloud |= service.getCloud_video() == 0;
        }
        if (motionCloud && mDeviceWrapper.getChannelCount() == 1) {
            session.enableMotionDetection(true);
        }
        final boolean finalMotionCloud = motionCloud;
        // The first service's channel is the one named in the multi-channel PIR prompt, even when
        // several channels were bound.
        final int channel = services.get(0).getChal();
        session.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, final int code, int kind, int failed) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissLoading();
                        // code 0 means the session succeeded. Only then, and only with motionCloud
                        // set, does the manual motion prompt (one channel) or channel PIR prompt
                        // (several) appear.
                        getView().showBindCloudResult(code == 0);
                        if (code == 0 && finalMotionCloud) {
                            if (mDeviceWrapper.getChannelCount() == 1) {
                                getView().showOpenMotionManually(true);
                            } else {
                                getView().showOpenChannelPIRManually(channel, true);
                            }
                        }
                    }
                });
            }
        }).commit();
    }

    /**
     * 试用云存储
     * @param type 试用的通道
     */
    @Override
    public void handleTrialDevice(final String eseeId, final int type, boolean isErrorUrl) {
        // type is sent as a one-element array, so type 2 becomes "[2]". Only action 1 with
        // open_status 1 reports a started trial; any other reply or none reports failure.
        if (TextUtils.isEmpty(eseeId) || getView() == null) {
            return;
        }
        getView().showLoading();
        OpenAPIManager.getInstance().getCloudController().trialDevice(UserCache.getInstance().getAccessToken(),
                eseeId, "[" + type + "]", CloudResultStatusInfo.class, new JAResultListener<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(final Integer action, final CloudResultStatusInfo info, IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().dismissLoading();
                                getView().setPayResult(true);
                                getView().trialCloudStatus(action == 1 && info != null && info.getOpen_status() == 1);
                            }
                        });
                    }
                });
    }

    /**
     * 连接设备, 连上后告诉网页
     */
    @Override
    public void connectDevice(String eseeId, int type) {
        // findDevice may swap the cached device, moving the callback off the previous one.
        final DeviceWrapper wrapper = findDevice(eseeId);
        if (wrapper == null || getView() == null) {
            return;
        }
        mConnectType = type;
        MonitorDevice device = wrapper.getDevice();
        // When channel 0 is already connected, the page gets the type at once and no callback is
        // registered.
        if (device.isConnected(0)) {
            getView().loadConnectPage(type);
            return;
        }
        getView().showLoading();
        // The flag is set before registering so the first final state is acted on. connect is
        // started only when no attempt is already running; otherwise the running attempt is
        // awaited.
        mWaitConnect = true;
        device.registerEventCallback(mDeviceCallback);
        if (!device.isConnecting(0)) {
            device.connect(0);
        }
    }

    /**
     * 本地缓存的各设备型号, 以 {连接key: 型号} 交给网页
     */
    @Override
    public void getCacheDeviceType() {
        // Builds a connectkey-to-devicetype map from the locally stored device records and hands
        // it to the page as JSON. A null result or a parse error still sends the empty map rather
        // than nothing.
        OpenAPIManager.getInstance().getDeviceController().readAllGlobalDeviceInfo(new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer action, BaseInfo base, IOException e) {
                Map<String, String> map = new HashMap<>();
                try {
                    List<GlobalDeviceInfo> infoList = base == null ? null : JAGson.getInstance().<List<GlobalDeviceInfo>>fromJson(base.toString(),
                            new TypeToken<List<GlobalDeviceInfo>>() {
                            }.getType());
                    if (infoList != null) {
                        for (GlobalDeviceInfo info : infoList) {
                            // When connect keys repeat, the last record's type wins.
                            map.put(info.getConnectkey(), info.getDevicetype());
                        }
                    }
                } catch (Exception ex) {
                    Log.w(TAG, "getCacheDeviceType: " + ex);
                }
                final String param = JAGson.getInstance().toJson(map);
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().loadCallDataPage(param);
                    }
                });
            }
        });
    }

    /**
     * 设备型号(读取设备信息), 交给网页
     */
    @Override
    public void getDeviceModel(String eseeId, int countryId) {
        // An unknown device gets no reply. A cached model is sent at once as a quoted string, so
        // X1 becomes "X1".
        final DeviceWrapper wrapper = findDevice(eseeId);
        if (wrapper == null) {
            return;
        }
        String model = wrapper.getModel();
        if (!TextUtils.isEmpty(model)) {
            getView().loadCallTypePage("\"" + model + "\"");
            return;
        }
        // Otherwise the device info is read in a one-off password session, and getChannelModel(-1)
        // is sent whatever the session code. A null model is sent as an empty quoted string.
        wrapper.getDevice().getOptions().newGetSession().usePassword().closeAfterFinish().appendDeviceInfo()
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int code, int kind, int failed) {
                        final String channelModel = wrapper.getDevice().getOptions().getChannelModel(-1);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().loadCallTypePage("\"" + (channelModel == null ? "" : channelModel) + "\"");
                            }
                        });
                    }
                }).commit();
    }
}
