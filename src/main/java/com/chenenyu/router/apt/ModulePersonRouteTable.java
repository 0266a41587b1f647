/*
 * Registers the person module's screens, plus one class from the com.dalvafen.modulelogin package,
 * in a caller-owned string-to-class route map through a single pass of puts in handle. Most keys
 * are the class's fully qualified name, but several start with a lowercase letter, shorten the
 * name or name a different class, and some classes sit under two keys. A route must therefore be
 * looked up by the exact string written here, not derived from Class.getName(). Entries overwrite
 * any equal key already in the map, so the order in which tables are handled decides any keys they
 * share.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.bradelor.moduleperson.activity.about.AboutActivity;
import com.bradelor.moduleperson.activity.alarm.DateSelectedActivity;
import com.bradelor.moduleperson.activity.alarm.MessageAlertActivity;
import com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity;
import com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity;
import com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity;
import com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivity;
import com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2;
import com.bradelor.moduleperson.activity.cloud.CloudRebindActivity;
import com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2;
import com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity;
import com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02;
import com.bradelor.moduleperson.activity.help.AddDeviceHelpActivity;
import com.bradelor.moduleperson.activity.help.AddHelpActivity;
import com.bradelor.moduleperson.activity.help.CloudFunctionHelp;
import com.bradelor.moduleperson.activity.help.CommonPreviewActivity;
import com.bradelor.moduleperson.activity.help.CommonProblemActivity;
import com.bradelor.moduleperson.activity.help.DianJiangStoreActivity;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bradelor.moduleperson.activity.help.HelpPageActivity;
import com.bradelor.moduleperson.activity.help.MoreHelpActivity;
import com.bradelor.moduleperson.activity.help.OfflineHelpActivity;
import com.bradelor.moduleperson.activity.help.QuestHelpV2Activity;
import com.bradelor.moduleperson.activity.help.ReasonsHelpV2Activity;
import com.bradelor.moduleperson.activity.help.UsingHelpActivity;
import com.bradelor.moduleperson.activity.information.BindAccountActivity;
import com.bradelor.moduleperson.activity.information.BindMailActivity;
import com.bradelor.moduleperson.activity.information.BindMobileActivity;
import com.bradelor.moduleperson.activity.information.InputNewPasswordActivity;
import com.bradelor.moduleperson.activity.information.InputVerifyCodeActivity;
import com.bradelor.moduleperson.activity.information.IotGetSupportActivity;
import com.bradelor.moduleperson.activity.information.LoginRecordActivity;
import com.bradelor.moduleperson.activity.information.ModifyPasswordActivity;
import com.bradelor.moduleperson.activity.information.PersonalInformationActivity;
import com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity;
import com.bradelor.moduleperson.activity.resource.NativeGalleryActivity;
import com.bradelor.moduleperson.activity.resource.NativePlayActivity;
import com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02;
import com.bradelor.moduleperson.activity.setting.MobileDataStatisticsActivity;
import com.bradelor.moduleperson.activity.setting.SettingActivity;
import com.bradelor.moduleperson.activity.share.DeviceShareManageActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.bradelor.moduleperson.activity.systemmessage.SystemMessageActivity;
import com.bradelor.moduleperson.activity.systemmessage.SystemMessageDetailActivity;
import com.bradelor.moduleperson.activity.systemmessage.SystemMessageTypeActivity;
import com.dalvafen.modulelogin.activity.ProtocalActivity;

import java.util.Map;

/**
 * Has no fields, so each instance writes the same pairs, and the map passed in stays owned by the
 * caller.
 */
public class ModulePersonRouteTable implements RouteTable {
    /**
     * Follows the same contract as the main table's handle: entries are added or replaced in the
     * caller's map, a null map throws NullPointerException at the first put, and nothing is
     * returned.
     */
    @Override
    public void handle(Map<String, Class<?>> routes) {
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudRebindActivity", CloudRebindActivity.class);
        // UsingHelpActivity is registered again under a second help key near the end, so removing
        // only this line still leaves the class reachable.
        routes.put("com.bradelor.moduleperson.activity.help.UsingHelpActivity", UsingHelpActivity.class);
        // The key starts with a lowercase letter, modifyPasswordActivity, so the class's own name
        // com.bradelor.moduleperson.activity.information.ModifyPasswordActivity does not match,
        // and callers must pass this exact spelling.
        routes.put("com.bradelor.moduleperson.activity.information.modifyPasswordActivity", ModifyPasswordActivity.class);
        routes.put("com.bradelor.moduleperson.activity.information.InputVerifyCodeActivity", InputVerifyCodeActivity.class);
        routes.put("com.bradelor.moduleperson.activity.systemmessage.SystemMessageActivity", SystemMessageActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.AddDeviceHelpActivity", AddDeviceHelpActivity.class);
        routes.put("com.bradelor.moduleperson.activity.information.BindMobileActivity", BindMobileActivity.class);
        // Both the first letter and the wording differ from the class: the key says
        // personInformationActivity, while the value is PersonalInformationActivity.
        routes.put("com.bradelor.moduleperson.activity.information.personInformationActivity", PersonalInformationActivity.class);
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity", CloudExchangeActivity.class);
        // The key's last segment names a class that this table never imports, and the value is
        // DianJiangStoreActivity, so that store screen is reached only through this string in this
        // table.
        routes.put("com.bradelor.moduleperson.activity.help.TestWebViewCookiekActivity", DianJiangStoreActivity.class);
        // bindAccount is a short key without the Activity suffix, and BindAccountActivity has no
        // other entry here.
        routes.put("com.bradelor.moduleperson.activity.information.bindAccount", BindAccountActivity.class);
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2", CloudOfflineRebindActivityV2.class);
        routes.put("com.bradelor.moduleperson.activity.systemmessage.SystemMessageDetailActivity", SystemMessageDetailActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.HelpPageActivity", HelpPageActivity.class);
        routes.put("com.bradelor.moduleperson.activity.information.BindMailActivity", BindMailActivity.class);
        routes.put("com.bradelor.moduleperson.activity.alarm.DateSelectedActivity", DateSelectedActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.ReasonsHelpV2Activity", ReasonsHelpV2Activity.class);
        routes.put("com.bradelor.moduleperson.activity.help.CommonProblemActivity", CommonProblemActivity.class);
        // CloudRebindActivityV2 and CloudRebindActivity each have their own key, so the version
        // that opens depends solely on which string the caller builds.
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2", CloudRebindActivityV2.class);
        routes.put("com.bradelor.moduleperson.activity.information.LoginRecordActivity", LoginRecordActivity.class);
        routes.put("com.bradelor.moduleperson.activity.about.AboutActivity", AboutActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.CommonPreviewActivity", CommonPreviewActivity.class);
        routes.put("com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity", MessageScreenInfoActivity.class);
        routes.put("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity", SupportCenterActivity.class);
        routes.put("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity", DeviceShareManageActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.AddHelpActivity", AddHelpActivity.class);
        routes.put("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity", NativeGalleryActivity.class);
        // CloudStoreActivity02 belongs to this person module, while the main module's table
        // registers CloudStoreActivity03. Their keys differ, so filling one map with both tables
        // causes no overwrite between them.
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02", CloudStoreActivity02.class);
        routes.put("com.bradelor.moduleperson.activity.setting.MobileDataStatisticsActivity", MobileDataStatisticsActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.OfflineHelpActivity", OfflineHelpActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity", HelpAndFeedBackActivity.class);
        // This is another lowercase key, inputNewPasswordActivity, unlike InputVerifyCodeActivity
        // in the same package, whose key keeps the capital letter.
        routes.put("com.bradelor.moduleperson.activity.information.inputNewPasswordActivity", InputNewPasswordActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.QuestHelpV2Activity", QuestHelpV2Activity.class);
        routes.put("com.bradelor.moduleperson.activity.information.IotGetSupportActivity", IotGetSupportActivity.class);
        routes.put("com.bradelor.moduleperson.activity.setting.SettingActivity", SettingActivity.class);
        routes.put("com.bradelor.moduleperson.activity.systemmessage.SystemMessageTypeActivity", SystemMessageTypeActivity.class);
        routes.put("com.bradelor.moduleperson.activity.help.MoreHelpActivity", MoreHelpActivity.class);
        routes.put("com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity", PrivacySettingActivity.class);
        // The key drops the 02 suffix and lowercases the first letter, yet it resolves to
        // NativeResourcesActivity02; no key in this table names NativeResourcesActivity02
        // directly.
        routes.put("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity", NativeResourcesActivity02.class);
        routes.put("com.bradelor.moduleperson.activity.resource.NativePlayActivity", NativePlayActivity.class);
        // CloudOfflineRebindActivity and its V2 variant are registered separately, like the pair
        // of CloudRebindActivity routes.
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivity", CloudOfflineRebindActivity.class);
        // CloudFunctionHelp is reached through two keys: this help key and the cloud-package key a
        // few lines below, so any change to this class affects both routes.
        routes.put("com.bradelor.moduleperson.activity.help.CloudFunctionHelp", CloudFunctionHelp.class);
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity", CloudServiceNotBuyActivity.class);
        // The store's "cloud introduction" is the cloud function help page.
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity", CloudFunctionHelp.class);
        routes.put("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity", CloudDeviceListActivity.class);
        // MessageAlertActivity, DateSelectedActivity and MessageScreenInfoActivity all come from
        // the alarm package, and each keeps its exact fully qualified class name as its key.
        routes.put("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity", MessageAlertActivity.class);
        // The UsingHelpActivity02 key opens the same help screen as the UsingHelpActivity key.
        routes.put("com.bradelor.moduleperson.activity.help.UsingHelpActivity02", UsingHelpActivity.class);
        // The terms of service are the user agreement page (ProtocalActivity's default type).
        routes.put("com.bradelor.moduleperson.activity.terms.TermsServiceActivity", ProtocalActivity.class);
    }
}
