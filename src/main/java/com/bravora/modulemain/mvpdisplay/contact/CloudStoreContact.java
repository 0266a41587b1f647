/*
 * Bridges the cloud-storage web store with native payment and device binding. Calls from the web
 * page reach the presenter, which starts Alipay or WeChat payment, requests a renewal sign, checks
 * the WeChat result and binds or trials the chosen device. The presenter answers the page through
 * the view's loadJS* and load*Page methods and shows pay, bind and trial outcomes as dialogs or
 * toasts. checkShouldShowPayResult covers coming back from the payment app.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bradelor.moduleperson.log.CloudStoreCollector;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 云存储商城契约类: 网页商城与支付、绑定设备之间的桥接
 */
public class CloudStoreContact {

    /**
     * 商城View层
     */
    public interface IView extends IBaseView {

        CloudStoreCollector getLogger();

        void showToast(String msg);

        void showLoading();

        void dismissLoading();

        void setODMColor();

        /**
         * 支付结果弹窗
         */
        void showPayResult();

        void dismissPayResultDialog();

        void setPayResult(boolean result);

        void showAlertDialog(int type);

        void showBindFailureRetry();

        void showBindCloudResult(boolean isResultSuccess);

        void showOpenMotionManually(boolean isResultSuccess);

        void showOpenChannelPIRManually(int channel, boolean isResultSuccess);

        void trialCloudStatus(boolean isSuccess);

        /**
         * 通知网页: 支付失败
         */
        void loadJSPayFailed(String args);

        /**
         * Like loadJSPayFailed, but passes the failure message to the page.
         */
        void loadJSPayFailedMsg(String args);

        /**
         * 通知网页: 支付结果
         */
        void loadJSPayCall(String data);

        void loadConnectPage(int type);

        void loadCallDataPage(String content);

        void loadCallTypePage(String type);
    }

    /**
     * 商城Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        /**
         * 从支付应用返回时是否需要显示支付结果
         */
        void checkShouldShowPayResult();

        /**
         * 4G套餐页面的参数
         */
        String getLteExtraParam();

        /**
         * 订单结果: 0 成功, 1 失败, 2 取消
         */
        void setOrderResult(int result);

        /**
         * 查询微信支付结果
         */
        void verifyWeChatPay();

        /**
         * 网页埋点
         */
        void cloudBuriedPoint(String jsonData);

        /**
         * Records one payment attempt with its product id, pay URL, result and reason, then
         * uploads the record.
         */
        void recordLogAndUpload(String pID, String payUrl, int result, int reason);

        /**
         * 连续包月签约
         * @param goodsId  商品id
         * @param platform 1 支付宝, 2 微信
         * @param renew    1 连续包月
         * @param payWay   支付方式
         */
        void requestPaySign(String goodsId, int platform, int renew, String payWay);

        void handleBindDevice(String eseeId, String payUrl);

        void handleTrialDevice(String eseeId, int type, boolean isErrorUrl);

        void connectDevice(String eseeId, int type);

        /**
         * The plain evocate methods take the payment string with extra params; the *Third variants
         * take an activity level id instead.
         */
        void evocateAliPay(String pay, String params);

        void evocateWeChat(String pay, String params);

        void evocateAliPayThird(String pay, int activityLevelID);

        void evocateWeChatPayThird(String pay, int activityLevelID);

        /**
         * Lets the caller check for Alipay before choosing evocateAliPay or a WeChat path.
         */
        boolean isAlipayInstalled();

        /**
         * 打开微信
         */
        void evocateToWeChat();

        /**
         * 回传缓存的设备类型给网页
         */
        void getCacheDeviceType();

        void getDeviceModel(String eseeId, int countryId);

        void gotoCloudService();
    }
}
