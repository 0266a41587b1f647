/*
 * Stand-in for the vendor's cloud server: the in-memory state (accounts, access tokens, verify
 * codes, devices, shares, alarm messages, private stores, service providers, uploaded logs, the
 * demo centre's demo cameras and teaching videos with their play counts, feedback from the help
 * page) and the answers to the endpoints that com.dalvafen.http calls.
 * What an operator puts in has a call here: the companies that sold devices and their support
 * service, 4G cards of the IoT-card platform, cloud plans, the published app version and its
 * installer, and the tutorial videos (served under /help/<name>). Answers are JSON; an error
 * answers HTTP 400 (401 for a bad token) with {"error": code, "error_description": text}.
 * Verify codes are printed to standard output, and tests read them with getLastVerifyCode.
 * A pairing session (device.session) remembers its account; a camera that read the session from a
 * Wi-Fi QR code binds itself to that account with device.pair, as a temporary device. A device
 * added with tuya=1 is listed as a Tuya device.
 * It is also the devices' push node: an alarm it takes for a device that the phone has mapped for
 * push (standin.p2p.P2PServer) goes to every registration id that the device's owner reported with
 * push_operation, through the push stand-in (standin.push.PushChannel). It keeps each login (time,
 * phone model and place as the app sends them) and the system messages an operator adds.
 * Nothing is ever purchased through the app here: payments are not available. The latest firmware
 * of each model and the alarm tones devices can download are put in with putLatestFirmware and
 * putTone; the tones' audio is served under /tone/<id>.
 */
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import standin.p2p.P2PServer;
import standin.push.PushChannel;

public class CloudStore {

    public static final int ERROR_TOKEN_INVALID = 3002;
    public static final int ERROR_ACCOUNT_EXISTS = 3201;
    public static final int ERROR_ACCOUNT_NOT_EXIST = 3202;
    public static final int ERROR_VERIFY_CODE = 3203;
    public static final int ERROR_PASSWORD = 3204;
    public static final int ERROR_THIRD_PARTY_UNAVAILABLE = 3221;
    public static final int ERROR_DEVICE_NOT_EXIST = 3301;
    public static final int ERROR_DEVICE_EXISTS = 3302;
    public static final int ERROR_DEVICE_OWNED_BY_OTHER = 3303;
    public static final int ERROR_SHARE_TOKEN = 3401;
    public static final int ERROR_SHARE_OWN_DEVICE = 3402;
    public static final int ERROR_NO_CLOUD_PLAN = 3701;
    public static final int ERROR_TRIAL_UNAVAILABLE = 3703;
    public static final int ERROR_PAYMENT_UNAVAILABLE = 3801;
    public static final int ERROR_CARD_NOT_EXIST = 3901;
    public static final int ERROR_UNKNOWN_METHOD = 4004;

    /** Lifetime of an access token, in seconds. */
    public static final int TOKEN_LIFETIME = 7 * 24 * 3600;

    static class Reply {
        final int status;
        final String body;
        final String contentType;
        /** A file's bytes, sent instead of the body when set. */
        final byte[] data;

        Reply(int status, String body, String contentType) {
            this(status, body, contentType, null);
        }

        Reply(int status, String body, String contentType, byte[] data) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.data = data;
        }

        Reply(byte[] data, String contentType) {
            this(200, null, contentType, data);
        }
    }

    private static class Account {
        String username;
        String password;
        String email = "";
        String mobile = "";
        int alarmSwitch = 1;
        String privateStore;
        final Set<String> pushIds = new LinkedHashSet<>();
        final List<JsonObject> logins = new ArrayList<>();
    }

    private static class Device {
        long id;
        String owner;
        String eseeid;
        String tutkid;
        String system;
        String nickname;
        String user;
        String password;
        int type;
        int channels;
        String detail;
        String serial;
        boolean temp;
        boolean tuya;
        final Map<Integer, String> cameraNames = new LinkedHashMap<>();
    }

    private static class Share {
        long id;
        long deviceId;
        String owner;
        String target;
        int permission;
        long expireAt;
    }

    private static class ShareToken {
        long deviceId;
        String owner;
        int permission;
        long validUntil;
        long shareSeconds;
    }

    private final CloudServer mServer;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final AtomicLong mIds = new AtomicLong(1000);

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new LinkedHashMap<>();
    private final Map<String, String> mPendingBind = new LinkedHashMap<>();
    /** Pairing session id (shown in the Wi-Fi QR code) to the account that asked for it. */
    private final Map<String, String> mSessions = new LinkedHashMap<>();
    private final Map<Long, Device> mDevices = new LinkedHashMap<>();
    private final Map<Long, Share> mShares = new LinkedHashMap<>();
    private final Map<String, ShareToken> mShareTokens = new LinkedHashMap<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    private final List<JsonObject> mSystemMessages = new ArrayList<>();
    private final Map<Integer, JsonObject> mProviders = new LinkedHashMap<>();
    private final List<String> mLogs = new ArrayList<>();
    private final List<JsonObject> mDemos = new ArrayList<>();
    private final Map<Integer, JsonObject> mCompanies = new LinkedHashMap<>();
    private final Map<String, Integer> mDeviceCompanies = new LinkedHashMap<>();
    private final Map<String, SimCard> mSimCards = new LinkedHashMap<>();
    private final List<JsonObject> mFeedbacks = new ArrayList<>();
    private final List<JsonObject> mCloudPlans = new ArrayList<>();
    private final List<byte[]> mFeedbackImages = new ArrayList<>();
    private String mAppVersion;
    private String mAppDescription;
    private byte[] mAppInstaller;
    private final Map<String, byte[]> mTutorialVideos = new LinkedHashMap<>();
    private final Map<String, JsonObject> mFirmware = new LinkedHashMap<>();
    private final List<JsonObject> mTones = new ArrayList<>();
    private final Map<Integer, byte[]> mToneAudio = new LinkedHashMap<>();

    CloudStore(CloudServer server) {
        mServer = server;
    }

    // ------------------------------------------------------------------ for tests and operators

    /** The last verify code sent to an account name (register, reset) or to a bound mail/phone. */
    public synchronized String getLastVerifyCode(String name) {
        return mCodes.get(name);
    }

    /** Adds an alarm message of a device, as the device would report it. */
    public synchronized void addAlarmMessage(String eseeid, String type, int channel, long timeSeconds) {
        JsonObject message = new JsonObject();
        message.addProperty("eseeid", eseeid);
        message.addProperty("type", type);
        message.addProperty("channel", channel);
        message.addProperty("time", timeSeconds);
        message.addProperty("dev_time", timeSeconds);
        mMessages.add(message);
        Device device = findByEseeid(eseeid);
        Account owner = device == null ? null : mAccounts.get(device.owner);
        if (owner != null && owner.alarmSwitch == 1 && P2PServer.getInstance().isMapped(eseeid) == 1) {
            for (String pushId : owner.pushIds) {
                PushChannel.deliver(pushId, message.toString());
            }
        }
    }

    /**
     * Adds a system message: to one account (username; push type "1" or "2"), or to everyone
     * (username null; push type "4", an announcement). Its detail is a page of this server.
     */
    public synchronized void addSystemMessage(String username, String pushType, String title, String content,
                                              long timeSeconds) {
        JsonObject message = new JsonObject();
        int id = mSystemMessages.size();
        message.addProperty("to", username);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(timeSeconds * 1000)));
        message.addProperty("go_type", 0);
        message.addProperty("go_param", mServer.getUrl() + "/sysmsg/detail?id=" + id);
        message.addProperty("push_type", pushType);
        mSystemMessages.add(message);
    }

    /**
     * Puts a demo camera into a section of the demo centre: one channel of a camera that the
     * camera stand-in (com.app.jagles.sim) holds, with the user and password it logs in with.
     */
    public synchronized void addDemoCamera(String section, String eseeid, String user, String password,
                                           int channelCount, int channel, String desc) {
        JsonObject demo = addDemo(section, desc);
        demo.addProperty("eseeid", eseeid);
        demo.addProperty("UID", eseeid);
        demo.addProperty("device_user", user);
        demo.addProperty("device_password", password);
        demo.addProperty("channelCount", channelCount);
        demo.addProperty("channelid", channel);
        demo.addProperty("ddns_mode", 0);
    }

    /** Puts a teaching video (the address it plays from) into a section of the demo centre. */
    public synchronized void addDemoVideo(String section, String url, String desc) {
        addDemo(section, desc).addProperty("url", url);
    }

    private JsonObject addDemo(String section, String desc) {
        JsonObject demo = new JsonObject();
        demo.addProperty("section", section);
        demo.addProperty("shareid", String.valueOf(mIds.incrementAndGet()));
        demo.addProperty("desc", desc);
        demo.addProperty("ddns_mode", 2);
        demo.addProperty("playcount", 0);
        mDemos.add(demo);
        return demo;
    }

    /**
     * The latest firmware of a model, named by the firmware magic its devices report; a device
     * that reports an older version is told of it, and must take it when force is set.
     */
    public synchronized void putLatestFirmware(String firmwareMagic, String version, boolean force) {
        JsonObject firmware = new JsonObject();
        firmware.addProperty("version", version);
        firmware.addProperty("force", force);
        mFirmware.put(firmwareMagic, firmware);
    }

    /** Puts an alarm tone that devices can download, with its audio file; returns its id. */
    public synchronized int putTone(String nameCn, String nameEn, byte[] audio) {
        int id = mTones.size() + 1;
        JsonObject tone = new JsonObject();
        tone.addProperty("id", id);
        tone.addProperty("name_cn", nameCn);
        tone.addProperty("name_en", nameEn);
        tone.addProperty("voice_url", mServer.getUrl() + "/tone/" + id);
        mTones.add(tone);
        mToneAudio.put(id, audio);
        return id;
    }

    public synchronized boolean hasAccount(String username) {
        return mAccounts.containsKey(username);
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<>(mLogs);
    }

    /**
     * Puts a company (a seller of devices) with the support service it offers in the app: the
     * platform type (1 the app), the platform source (1 KF5, 2 another help desk) and the help
     * desk's app id, request address and organisation.
     */
    public synchronized void putCompany(int companyId, String name, int platformType, int platformSource,
                                        String appId, String reqUrl, long orgId) {
        JsonObject config = new JsonObject();
        config.addProperty("appId", appId);
        config.addProperty("reqUrl", reqUrl);
        config.addProperty("orgId", orgId);
        JsonObject service = new JsonObject();
        service.addProperty("platform_type", platformType);
        service.addProperty("platform_source", platformSource);
        service.add("platform_config", config);
        JsonObject company = new JsonObject();
        company.addProperty("company_id", companyId);
        company.addProperty("company_name", name);
        company.add("service", service);
        mCompanies.put(companyId, company);
    }

    /** Records that a device was sold by a company put with putCompany. */
    public synchronized void putDeviceCompany(String eseeid, int companyId) {
        mDeviceCompanies.put(eseeid, companyId);
    }

    /**
     * Puts a 4G card of the IoT-card platform by its ICCID; the card's setters say its state, before
     * the app asks for it.
     */
    public synchronized SimCard putSimCard(String iccid) {
        SimCard card = new SimCard();
        mSimCards.put(iccid, card);
        return card;
    }

    /**
     * Puts a cloud storage plan bought for a device's channel (nothing can be bought through the
     * app here): the cloud lists it to the device's owner and reports the channel as bought.
     */
    public synchronized void putCloudPlan(String eseeid, int channel, String name, int days) {
        JsonObject bind = new JsonObject();
        bind.addProperty("eseeid", eseeid);
        bind.addProperty("channel", channel);
        bind.addProperty("state", 1);
        JsonObject plan = new JsonObject();
        plan.addProperty("cloud_id", mIds.incrementAndGet());
        plan.addProperty("order_id", mIds.incrementAndGet());
        plan.addProperty("cloud_name", name);
        plan.addProperty("cloud_days", days);
        plan.addProperty("cloud_starttime", now());
        plan.addProperty("cloud_endtime", now() + days * 86400L);
        plan.add("bind_status", bind);
        mCloudPlans.add(plan);
    }

    /** Publishes an app version with its installer; app_update offers it to every older version. */
    public synchronized void publishAppVersion(String version, String description, byte[] installer) {
        mAppVersion = version;
        mAppDescription = description;
        mAppInstaller = installer.clone();
    }

    /** Puts a tutorial video that the brand's help points at, served under /help/<name>. */
    public synchronized void putTutorialVideo(String name, byte[] video) {
        mTutorialVideos.put(name, video.clone());
    }

    /** The feedback that the help page sent, oldest first: account, text, contact and image addresses. */
    public synchronized List<JsonObject> getFeedbacks() {
        List<JsonObject> feedbacks = new ArrayList<>();
        for (JsonObject feedback : mFeedbacks) {
            feedbacks.add(feedback.deepCopy());
        }
        return feedbacks;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Reply handle(String module, String method, Map<String, String> p) {
        try {
            switch (module) {
                case "user":
                    return user(method, p);
                case "device":
                    return device(method, p);
                case "share":
                    return share(method, p);
                case "cloud":
                    return cloud(method, p);
                case "iot":
                    return iot(method, p);
                case "networkmap":
                    return networkMap(method, p);
                case "oauth":
                    return error(ERROR_THIRD_PARTY_UNAVAILABLE, "WeChat is not available");
                case "log":
                    mLogs.add(p.get("log"));
                    return ok(new JsonObject());
                default:
                    return error(ERROR_UNKNOWN_METHOD, "unknown module " + module);
            }
        } catch (AuthException e) {
            return new Reply(401, errorBody(ERROR_TOKEN_INVALID, "access token is invalid"), "application/json");
        }
    }

    /**
     * Web pages of the cloud shop, store, help centre, company profile and IoT shop (nothing can be
     * bought here), the feedback images, the published app installer and the tutorial videos.
     */
    synchronized Reply page(String path, Map<String, String> p) {
        String text;
        int messageId = parseInt(p.get("id"), -1);
        if (mAppVersion != null && path.equals("/download/app_" + mAppVersion + ".apk")) {
            return new Reply(mAppInstaller, "application/vnd.android.package-archive");
        } else if (path.startsWith("/help/")) {
            byte[] video = mTutorialVideos.get(path.substring("/help/".length()));
            return video == null ? new Reply(404, errorBody(404, "not found: " + path), "application/json")
                    : new Reply(video, "video/mp4");
        } else if (path.matches("/helpcenter/image/\\d+\\.jpeg")) {
            int index = parseInt(path.replaceAll("\\D", ""), -1);
            return index >= 0 && index < mFeedbackImages.size() ? new Reply(mFeedbackImages.get(index), "image/jpeg")
                    : new Reply(404, errorBody(404, "not found: " + path), "application/json");
        } else if (path.startsWith("/cloudshop/") || path.startsWith("/iotshopapp/")) {
            text = "No cloud storage plan has been purchased. Payment is not available.";
        } else if (path.startsWith("/store/")) {
            text = "Store. Payment is not available.";
        } else if (path.startsWith("/company/")) {
            text = "Company profile";
        } else if (path.startsWith("/helpcenter/")) {
            return new Reply(200, feedbackPage(p.get("access_token")), "text/html; charset=utf-8");
        } else if (path.startsWith("/share/")) {
            text = "Shared device " + p.get("token");
        } else if (path.equals("/sysmsg/detail") && messageId >= 0 && messageId < mSystemMessages.size()) {
            JsonObject message = mSystemMessages.get(messageId);
            text = message.get("title").getAsString() + "</p><p>" + message.get("content").getAsString();
        } else if (path.startsWith("/tone/")) {
            byte[] audio = mToneAudio.get(parseInt(path.substring("/tone/".length()), -1));
            return audio == null ? new Reply(404, errorBody(404, "not found: " + path), "application/json")
                    : new Reply(audio, "audio/wav");
        } else {
            return new Reply(404, errorBody(404, "not found: " + path), "application/json");
        }
        return new Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + text + "</p></body></html>", "text/html; charset=utf-8");
    }

    // ------------------------------------------------------------------ user

    private Reply user(String method, Map<String, String> p) throws AuthException {
        String username = p.get("username");
        Account account;
        switch (method) {
            case "register_code":
                if (mAccounts.containsKey(username)) {
                    return error(ERROR_ACCOUNT_EXISTS, "account already exists");
                }
                sendCode(username);
                return ok(new JsonObject());
            case "register":
                if (mAccounts.containsKey(username)) {
                    return error(ERROR_ACCOUNT_EXISTS, "account already exists");
                }
                if (!useCode(username, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account = new Account();
                account.username = username;
                account.password = p.get("password");
                if (username != null && username.contains("@")) {
                    account.email = username;
                } else {
                    account.mobile = username;
                }
                mAccounts.put(username, account);
                return ok(session(account));
            case "login":
                account = findAccount(username);
                if (account == null) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!account.password.equals(p.get("password"))) {
                    return error(ERROR_PASSWORD, "password is wrong");
                }
                JsonObject login = new JsonObject();
                login.addProperty("time", now());
                login.addProperty("model", p.get("model") == null ? "" : p.get("model"));
                login.addProperty("place", p.get("place") == null ? "" : p.get("place"));
                account.logins.add(0, login);
                return ok(session(account));
            case "login_records": {
                account = auth(p);
                JsonArray records = new JsonArray();
                account.logins.forEach(records::add);
                return ok(list(records));
            }
            case "reset_code":
                if (findAccount(username) == null) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                sendCode(username);
                return ok(new JsonObject());
            case "reset_password":
                account = findAccount(username);
                if (account == null) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!useCode(username, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account.password = p.get("password");
                mTokens.values().removeIf(account.username::equals);
                return ok(new JsonObject());
            case "modify_password":
                account = auth(p);
                if (!account.password.equals(p.get("old_password"))) {
                    return error(ERROR_PASSWORD, "password is wrong");
                }
                account.password = p.get("password");
                return ok(session(account));
            case "bind_info":
                account = auth(p);
                JsonObject bind = new JsonObject();
                bind.addProperty("email", account.email);
                bind.addProperty("mobile", account.mobile);
                return ok(bind);
            case "option":
                account = auth(p);
                if ("1".equals(p.get("set"))) {
                    account.alarmSwitch = parseInt(p.get("alarmswitch"), 0);
                }
                JsonObject option = new JsonObject();
                option.addProperty("alarmswitch", account.alarmSwitch);
                return ok(option);
            case "mail_code":
                account = auth(p);
                mPendingBind.put("mail:" + account.username, p.get("mail"));
                sendCode(p.get("mail"));
                return ok(new JsonObject());
            case "mail_bind": {
                account = auth(p);
                String mail = mPendingBind.get("mail:" + account.username);
                if (mail == null || !useCode(mail, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account.email = mail;
                return ok(new JsonObject());
            }
            case "unbind_mail_code":
                account = auth(p);
                sendCode(account.email);
                return ok(new JsonObject());
            case "mail_unbind":
                account = auth(p);
                if (!useCode(account.email, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account.email = "";
                return ok(new JsonObject());
            case "phone_code": {
                account = auth(p);
                String phone = p.get("phone");
                String bindToken = UUID.randomUUID().toString();
                mPendingBind.put(bindToken, phone);
                sendCode(phone);
                JsonObject result = new JsonObject();
                result.addProperty("token", bindToken);
                return ok(result);
            }
            case "unbind_phone_code": {
                account = auth(p);
                String unbindToken = UUID.randomUUID().toString();
                mPendingBind.put(unbindToken, account.mobile);
                sendCode(account.mobile);
                JsonObject result = new JsonObject();
                result.addProperty("token", unbindToken);
                return ok(result);
            }
            case "phone_operation": {
                account = auth(p);
                String phone = p.get("phone");
                if (mPendingBind.containsKey(phone)) {
                    phone = mPendingBind.get(phone);
                }
                boolean bindPhone = "1".equals(p.get("bind"));
                String codeKey = bindPhone ? phone : account.mobile;
                if (!useCode(codeKey, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account.mobile = bindPhone ? phone : "";
                return ok(new JsonObject());
            }
            case "push_operation":
                account = auth(p);
                if ("1".equals(p.get("enable"))) {
                    account.pushIds.add(p.get("registration_id"));
                } else {
                    account.pushIds.remove(p.get("registration_id"));
                }
                JsonObject push = new JsonObject();
                push.addProperty("change", 0);
                return ok(push);
            case "app_update": {
                boolean newer = mAppVersion != null && compareVersions(mAppVersion, p.get("version")) > 0;
                JsonObject update = new JsonObject();
                update.addProperty("upgrade", newer ? 1 : 0);
                update.addProperty("version", newer ? mAppVersion : p.get("version"));
                update.addProperty("url", newer ? mServer.getUrl() + "/download/app_" + mAppVersion + ".apk" : "");
                update.addProperty("des", newer ? mAppDescription : "");
                return ok(update);
            }
            case "adv_url": {
                JsonObject adv = new JsonObject();
                adv.add("list", new JsonArray());
                return ok(adv);
            }
            case "feedback_status":
                auth(p);
                return ok(new JsonObject());
            case "line_alarm_status":
            case "line_alarm_set":
            case "line_unbind":
                auth(p);
                return ok(new JsonObject());
            case "line_bind_status":
            case "oauth2_url": {
                auth(p);
                JsonObject url = new JsonObject();
                url.addProperty("url", "");
                return ok(url);
            }
            case "wechat_bind": {
                auth(p);
                JsonObject data = new JsonObject();
                data.addProperty("status", 0);
                data.addProperty("wechatqrcode", "");
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", data);
                return ok(result);
            }
            case "wechat_bind_status": {
                auth(p);
                JsonObject result = new JsonObject();
                result.addProperty("status", 0);
                return ok(result);
            }
            case "wechat_unbind":
                auth(p);
                return ok(new JsonObject());
            case "wechat_info":
            case "oauth_login":
            case "wechat_operation":
            case "cognito_url":
                return error(ERROR_THIRD_PARTY_UNAVAILABLE, "third-party sign-in is not available");
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method user." + method);
        }
    }

    // ------------------------------------------------------------------ device

    private Reply device(String method, Map<String, String> p) throws AuthException {
        Account account;
        Device device;
        switch (method) {
            case "list_v3": {
                account = auth(p);
                String filter = p.get("filter");
                JsonArray list = new JsonArray();
                for (Device d : mDevices.values()) {
                    if (d.owner.equals(account.username) && !d.temp
                            && (filter == null || filter.isEmpty() || filter.equals(d.eseeid))) {
                        list.add(deviceJson(d));
                    }
                }
                for (Share share : mShares.values()) {
                    Device d = mDevices.get(share.deviceId);
                    if (d != null && share.target.equals(account.username)
                            && (share.expireAt == 0 || share.expireAt > now())) {
                        JsonObject item = deviceJson(d);
                        item.addProperty("share_id", String.valueOf(share.id));
                        item.addProperty("share_status", share.permission);
                        item.remove("device_user");
                        item.remove("device_password");
                        list.add(item);
                    }
                }
                return ok(list(list));
            }
            case "temp_list": {
                account = auth(p);
                JsonArray list = new JsonArray();
                for (Device d : mDevices.values()) {
                    if (d.owner.equals(account.username) && d.temp) {
                        list.add(deviceJson(d));
                    }
                }
                return ok(list(list));
            }
            case "add": {
                account = auth(p);
                String eseeid = p.get("eseeid");
                if (eseeid == null || eseeid.isEmpty()) {
                    return error(ERROR_DEVICE_NOT_EXIST, "eseeid is empty");
                }
                device = findByEseeid(eseeid);
                if (device != null && !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_OWNED_BY_OTHER, "device belongs to another account");
                }
                if (device != null && !device.temp && !"1".equals(p.get("replace"))) {
                    return error(ERROR_DEVICE_EXISTS, "device already exists");
                }
                if (device == null) {
                    device = new Device();
                    device.id = mIds.incrementAndGet();
                    device.owner = account.username;
                    device.eseeid = eseeid;
                    mDevices.put(device.id, device);
                }
                device.tutkid = p.get("tutkid");
                device.system = p.get("system");
                device.user = p.get("device_user");
                device.password = p.get("device_password");
                device.nickname = p.get("nickname") == null || p.get("nickname").isEmpty() ? eseeid : p.get("nickname");
                device.type = parseInt(p.get("devicetype"), 0);
                device.channels = Math.max(1, parseInt(p.get("channel_count"), 1));
                device.detail = p.get("detail");
                device.serial = p.get("serial_id");
                device.temp = "1".equals(p.get("temp"));
                device.tuya = "1".equals(p.get("tuya"));
                JsonObject result = new JsonObject();
                result.addProperty("device_id", device.id);
                return ok(result);
            }
            case "modify":
                account = auth(p);
                device = mDevices.get(parseLong(p.get("device_id"), -1));
                if (device == null || !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_NOT_EXIST, "device does not exist");
                }
                if (p.get("device_user") != null) {
                    device.user = p.get("device_user");
                }
                if (p.get("device_password") != null) {
                    device.password = p.get("device_password");
                }
                if (p.get("nickname") != null) {
                    device.nickname = p.get("nickname");
                }
                if (p.get("devicetype") != null) {
                    device.type = parseInt(p.get("devicetype"), device.type);
                }
                if (p.get("channel_count") != null) {
                    device.channels = parseInt(p.get("channel_count"), device.channels);
                }
                if (p.get("detail") != null) {
                    device.detail = p.get("detail");
                }
                if (p.get("temp") != null) {
                    device.temp = "1".equals(p.get("temp"));
                }
                return ok(new JsonObject());
            case "delete": {
                account = auth(p);
                device = mDevices.get(parseLong(p.get("device_id"), -1));
                if (device == null || !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_NOT_EXIST, "device does not exist");
                }
                mDevices.remove(device.id);
                final long removed = device.id;
                mShares.values().removeIf(share -> share.deviceId == removed);
                return ok(new JsonObject());
            }
            case "modify_camera": {
                account = auth(p);
                long cameraId = parseLong(p.get("camera_id"), -1);
                device = mDevices.get(cameraId / 1000);
                if (device == null || !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_NOT_EXIST, "camera does not exist");
                }
                device.cameraNames.put((int) (cameraId % 1000), p.get("name"));
                return ok(new JsonObject());
            }
            case "static_info": {
                String eseeid = p.get("eseeid");
                device = findByEseeid(eseeid);
                JsonObject result = new JsonObject();
                result.addProperty("sn", eseeid);
                result.addProperty("channel_count", device == null ? 1 : device.channels);
                return ok(result);
            }
            case "check_add":
                account = auth(p);
                device = findByEseeid(p.get("eseeid"));
                if (device != null && !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_OWNED_BY_OTHER, "device belongs to another account");
                }
                return ok(new JsonObject());
            case "private_get": {
                account = auth(p);
                String store = account.privateStore;
                return new Reply(200, store == null ? "{\"order\":[],\"convenient\":[],\"ipList\":[]}" : store,
                        "application/json");
            }
            case "private_set":
                account = auth(p);
                account.privateStore = JsonParser.parseString(p.get("data")).toString();
                return ok(new JsonObject());
            case "version":
                return ok(new JsonArray());
            case "check_fw": {
                JsonArray answer = new JsonArray();
                for (JsonElement element : JsonParser.parseString(p.get("list")).getAsJsonArray()) {
                    JsonObject info = element.getAsJsonObject();
                    JsonObject latest = info.has("firmwareMagic") ? mFirmware.get(info.get("firmwareMagic").getAsString()) : null;
                    boolean older = latest != null && info.has("swVersion")
                            && compareVersions(info.get("swVersion").getAsString(), latest.get("version").getAsString()) < 0;
                    JsonObject item = new JsonObject();
                    item.add("deviceSN", info.get("deviceSn"));
                    item.addProperty("newFirmware", older ? 1 : 0);
                    item.addProperty("forceUpdate", older && latest.get("force").getAsBoolean() ? 1 : 0);
                    answer.add(item);
                }
                return ok(answer);
            }
            case "push_node": {
                JsonArray nodes = new JsonArray();
                for (JsonElement eseeid : JsonParser.parseString(p.get("eseeids")).getAsJsonArray()) {
                    if (findByEseeid(eseeid.getAsString()) != null) {
                        JsonObject node = new JsonObject();
                        node.addProperty("eseeid", eseeid.getAsString());
                        node.addProperty("pmnode", URI.create(mServer.getUrl()).getHost());
                        nodes.add(node);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("list", nodes);
                return ok(result);
            }
            case "session": {
                account = auth(p);
                String session = Long.toHexString(mRandom.nextLong());
                mSessions.put(session, account.username);
                JsonObject result = new JsonObject();
                result.addProperty("session_id", session);
                return ok(result);
            }
            case "pair": {
                // a camera that read a pairing QR code binds itself to the account of its session
                String owner = mSessions.get(p.get("session_id"));
                if (owner == null) {
                    return error(ERROR_TOKEN_INVALID, "pairing session is unknown");
                }
                device = findByEseeid(p.get("eseeid"));
                if (device != null && !device.owner.equals(owner)) {
                    return error(ERROR_DEVICE_OWNED_BY_OTHER, "device belongs to another account");
                }
                if (device == null) {
                    device = new Device();
                    device.id = mIds.incrementAndGet();
                    device.owner = owner;
                    device.eseeid = p.get("eseeid");
                    device.nickname = device.eseeid;
                    device.temp = true;
                    mDevices.put(device.id, device);
                }
                device.user = p.get("device_user");
                device.password = p.get("device_password");
                device.channels = Math.max(1, parseInt(p.get("channel_count"), 1));
                JsonObject result = new JsonObject();
                result.addProperty("device_id", device.id);
                return ok(result);
            }
            case "third_bind":
                return ok(new JsonObject());
            case "demo_list": {
                Map<String, JsonArray> sections = new LinkedHashMap<>();
                for (JsonObject demo : mDemos) {
                    JsonObject item = demo.deepCopy();
                    String section = item.remove("section").getAsString();
                    sections.computeIfAbsent(section, name -> new JsonArray()).add(item);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> section : sections.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("section", section.getKey());
                    item.add("demos", section.getValue());
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                return ok(result);
            }
            case "demo_play":
                for (JsonObject demo : mDemos) {
                    if (demo.get("shareid").getAsString().equals(p.get("shareid"))) {
                        demo.addProperty("playcount", demo.get("playcount").getAsLong() + 1);
                    }
                }
                return ok(new JsonObject());
            case "alert_list": {
                account = auth(p);
                long[] day = day(p.get("date"));
                List<JsonObject> mine = messagesOf(account, p.get("filter"), "", day[0], day[1]);
                int start = parseInt(p.get("start"), 0);
                int count = parseInt(p.get("count"), 20);
                JsonArray list = new JsonArray();
                for (int i = start; i < mine.size() && i < start + count; i++) {
                    list.add(mine.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("start", start);
                result.addProperty("count", mine.size());
                result.addProperty("list_count", list.size());
                result.add("list", list);
                return ok(result);
            }
            case "alert_list_v6": {
                JsonArray list = new JsonArray();
                long pageTime = parseLong(p.get("page_time"), 0);
                List<JsonObject> found = messagesOf(null, p.get("filter"), p.get("alert_type"),
                        parseLong(p.get("start_time"), 0), parseLong(p.get("end_time"), Long.MAX_VALUE));
                for (JsonObject message : found) {
                    // the page goes on from the oldest time of the page before
                    if (list.size() < 20 && (pageTime <= 0 || message.get("time").getAsLong() < pageTime)) {
                        list.add(message);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", found.size());
                data.add("list", list);
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok(result);
            }
            case "alert_clean": {
                account = auth(p);
                String eseeid = p.get("eseeid");
                device = findByEseeid(eseeid);
                if (device == null || !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_NOT_EXIST, "device does not exist");
                }
                mMessages.removeIf(message -> eseeid.equals(message.get("eseeid").getAsString()));
                return ok(new JsonObject());
            }
            case "system_message": {
                account = auth(p);
                String types = p.get("types") == null ? "" : p.get("types");
                String date = p.get("date") == null ? "" : p.get("date");
                List<JsonObject> found = new ArrayList<>();
                for (int i = mSystemMessages.size() - 1; i >= 0; i--) {
                    JsonObject message = mSystemMessages.get(i);
                    JsonElement to = message.get("to");
                    if ((to.isJsonNull() || to.getAsString().equals(account.username))
                            && types.contains("\"" + message.get("push_type").getAsString() + "\"")
                            && message.get("create_time").getAsString().startsWith(date)) {
                        found.add(message);
                    }
                }
                int start = parseInt(p.get("start"), 0);
                JsonArray list = new JsonArray();
                for (int i = start; i < found.size() && i < start + parseInt(p.get("count"), 10); i++) {
                    list.add(found.get(i));
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", found.size());
                data.add("list", list);
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok(result);
            }
            case "warning_voice": {
                JsonArray tones = new JsonArray();
                for (JsonObject tone : mTones) {
                    tones.add(tone.deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("list", tones);
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok(result);
            }
            case "belong": {
                // each device with the company that sold it; "588" when none has one
                JsonArray list = new JsonArray();
                Set<Integer> companies = new HashSet<>();
                for (JsonElement id : JsonParser.parseString(p.get("eseeids")).getAsJsonArray()) {
                    JsonObject company = mCompanies.get(mDeviceCompanies.get(id.getAsString()));
                    if (company != null) {
                        device = findByEseeid(id.getAsString());
                        JsonObject item = new JsonObject();
                        item.addProperty("eseeid", id.getAsString());
                        item.addProperty("deviceName", device == null ? id.getAsString() : device.nickname);
                        item.add("company_id", company.get("company_id"));
                        item.add("company_name", company.get("company_name"));
                        list.add(item);
                        companies.add(company.get("company_id").getAsInt());
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("companyNum", companies.size());
                data.add("deviceBelongList", list);
                JsonObject result = new JsonObject();
                result.addProperty("ack", list.size() == 0 ? "588" : "200");
                result.add("data", data);
                return ok(result);
            }
            case "app_service": {
                JsonObject company = mCompanies.get(parseInt(p.get("company_id"), -1));
                JsonArray services = new JsonArray();
                if (company != null) {
                    services.add(company.get("service"));
                }
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", services);
                return ok(result);
            }
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method device." + method);
        }
    }

    // ------------------------------------------------------------------ share

    private Reply share(String method, Map<String, String> p) throws AuthException {
        Account account = auth(p);
        switch (method) {
            case "qrcode": {
                Device device = findByEseeid(p.get("eseeid"));
                if (device == null || !device.owner.equals(account.username)) {
                    return error(ERROR_DEVICE_NOT_EXIST, "device does not exist");
                }
                ShareToken token = new ShareToken();
                token.deviceId = device.id;
                token.owner = account.username;
                token.permission = parseInt(p.get("permission"), 0);
                long life = parseLong(p.get("life"), 0);
                token.validUntil = life > 0 ? now() + life : 0;
                token.shareSeconds = parseLong(p.get("expire"), 0);
                String value = UUID.randomUUID().toString().replace("-", "");
                mShareTokens.put(value, token);
                JsonObject result = new JsonObject();
                result.addProperty("token", value);
                result.addProperty("url", mServer.getUrl() + "/share/qrcode?token=" + value);
                return ok(result);
            }
            case "use_qrcode": {
                ShareToken token = mShareTokens.get(p.get("share_token"));
                Device device = token == null ? null : mDevices.get(token.deviceId);
                if (device == null || (token.validUntil > 0 && token.validUntil < now())) {
                    return error(ERROR_SHARE_TOKEN, "share code is invalid or expired");
                }
                if (device.owner.equals(account.username)) {
                    return error(ERROR_SHARE_OWN_DEVICE, "the device is your own");
                }
                Share share = null;
                for (Share s : mShares.values()) {
                    if (s.deviceId == device.id && s.target.equals(account.username)) {
                        share = s;
                    }
                }
                if (share == null) {
                    share = new Share();
                    share.id = mIds.incrementAndGet();
                    share.deviceId = device.id;
                    share.owner = device.owner;
                    share.target = account.username;
                    mShares.put(share.id, share);
                }
                share.permission = token.permission;
                share.expireAt = token.shareSeconds > 0 ? now() + token.shareSeconds : 0;
                JsonObject result = deviceJson(device);
                result.remove("device_user");
                result.remove("device_password");
                result.addProperty("share_id", String.valueOf(share.id));
                result.addProperty("share_status", share.permission);
                return ok(result);
            }
            case "list": {
                JsonArray list = new JsonArray();
                for (Device device : mDevices.values()) {
                    if (!device.owner.equals(account.username)) {
                        continue;
                    }
                    JsonArray users = new JsonArray();
                    for (Share share : mShares.values()) {
                        if (share.deviceId == device.id) {
                            JsonObject user = new JsonObject();
                            user.addProperty("share_id", String.valueOf(share.id));
                            user.addProperty("username", share.target);
                            users.add(user);
                        }
                    }
                    if (users.size() > 0) {
                        JsonObject item = deviceJson(device);
                        item.add("target_user", users);
                        list.add(item);
                    }
                }
                return ok(list(list));
            }
            case "delete": {
                boolean byOwner = "1".equals(p.get("by"));
                int removed = 0;
                for (long id : parseIds(p.get("share_ids"))) {
                    Share share = mShares.get(id);
                    if (share != null && (byOwner ? share.owner : share.target).equals(account.username)) {
                        mShares.remove(id);
                        removed++;
                    }
                }
                if (removed == 0) {
                    return error(ERROR_DEVICE_NOT_EXIST, "share does not exist");
                }
                return ok(new JsonObject());
            }
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method share." + method);
        }
    }

    // ------------------------------------------------------------------ cloud storage and payment

    private Reply cloud(String method, Map<String, String> p) {
        switch (method) {
            case "list": {
                // the plans of the account's devices (of the given cloud ids, when there are some)
                String owner = mTokens.get(p.get("access_token"));
                List<Long> ids = parseIds(p.get("cloud_ids"));
                JsonArray list = new JsonArray();
                for (JsonObject plan : mCloudPlans) {
                    Device device = findByEseeid(plan.getAsJsonObject("bind_status").get("eseeid").getAsString());
                    if (device != null && device.owner.equals(owner) && (ids.isEmpty() || ids.contains(plan.get("cloud_id").getAsLong()))) {
                        JsonObject item = plan.deepCopy();
                        item.getAsJsonObject("bind_status").addProperty("dev_name", device.nickname);
                        list.add(item);
                    }
                }
                return ok(list(list));
            }
            case "operate": {
                JsonObject result = new JsonObject();
                result.add("list", new JsonArray());
                return ok(result);
            }
            case "custom": {
                JsonObject result = new JsonObject();
                result.addProperty("custom_display", "");
                result.addProperty("IOT4G", mSimCards.isEmpty() ? 0 : 1);
                result.addProperty("realIp", "");
                result.add("app_adv", new JsonArray());
                return ok(result);
            }
            case "bind":
            case "unbind":
                return error(ERROR_NO_CLOUD_PLAN, "no cloud storage plan has been purchased");
            case "trial":
                return error(ERROR_TRIAL_UNAVAILABLE, "trial is not available");
            case "ali_validate":
            case "wechat_query": {
                JsonObject result = new JsonObject();
                result.addProperty("msg", 0);
                return ok(result);
            }
            case "ali_sign":
            case "wechat_sign":
            case "pay_sign":
            case "third_sign":
            case "third_query":
                return error(ERROR_PAYMENT_UNAVAILABLE, "payment is not available");
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method cloud." + method);
        }
    }

    private Reply iot(String method, Map<String, String> p) {
        switch (method) {
            case "app_services": {
                JsonObject result = new JsonObject();
                result.add("data", new JsonArray());
                return ok(result);
            }
            case "other_card_img": {
                JsonObject result = new JsonObject();
                result.addProperty("img_url", "");
                return ok(result);
            }
            case "unlock_card":
                return error(ERROR_PAYMENT_UNAVAILABLE, "card service is not available");
            case "card_info": {
                SimCard card = mSimCards.get(p.get("iccid"));
                if (card == null) {
                    return error(ERROR_CARD_NOT_EXIST, "the card is not on the card platform");
                }
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", card.toJson(p.get("iccid")));
                return ok(result);
            }
            case "card_packages": {
                SimCard card = mSimCards.get(p.get("iccid"));
                if (card == null) {
                    return error(ERROR_CARD_NOT_EXIST, "the card is not on the card platform");
                }
                JsonObject result = new JsonObject();
                result.add("data", card.mPackages.deepCopy());
                return ok(result);
            }
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method iot." + method);
        }
    }

    // ------------------------------------------------------------------ service providers

    private Reply networkMap(String method, Map<String, String> p) throws AuthException {
        Account account = auth(p);
        switch (method) {
            case "search": {
                JsonArray list = new JsonArray();
                String city = p.get("city");
                String keyword = p.get("keyword");
                for (JsonObject provider : mProviders.values()) {
                    if ((city == null || city.isEmpty() || city.equals(provider.get("city").getAsString()))
                            && (keyword == null || provider.get("name").getAsString().contains(keyword))) {
                        list.add(provider);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", list);
                return ok(result);
            }
            case "status": {
                JsonObject data = new JsonObject();
                data.addProperty("is_register", 0);
                for (JsonObject provider : mProviders.values()) {
                    if (account.username.equals(provider.get("owner").getAsString())) {
                        data.addProperty("is_register", 1);
                        data.addProperty("status", provider.get("status").getAsInt());
                        data.addProperty("service_id", provider.get("service_id").getAsInt());
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", data);
                return ok(result);
            }
            case "view": {
                JsonObject provider = mProviders.get(parseInt(p.get("service_id"), -1));
                JsonObject result = new JsonObject();
                result.addProperty("ack", provider == null ? "404" : "200");
                if (provider != null) {
                    result.add("data", provider);
                }
                return ok(result);
            }
            case "add":
            case "edit": {
                int id = "add".equals(method) ? (int) mIds.incrementAndGet() : parseInt(p.get("service_id"), -1);
                JsonObject provider = mProviders.get(id);
                if ("edit".equals(method) && (provider == null
                        || !account.username.equals(provider.get("owner").getAsString()))) {
                    JsonObject result = new JsonObject();
                    result.addProperty("ack", "404");
                    return ok(result);
                }
                provider = new JsonObject();
                provider.addProperty("service_id", id);
                provider.addProperty("owner", account.username);
                provider.addProperty("status", 0);
                for (String key : new String[]{"name", "mobile", "address", "city", "description", "operate_time",
                        "longitude", "latitude", "contact_name", "remark"}) {
                    provider.addProperty(key, p.get(key) == null ? "" : p.get(key));
                }
                provider.addProperty("work_year", parseInt(p.get("work_year"), 0));
                provider.addProperty("role_type", parseInt(p.get("role_type"), 1));
                JsonArray images = new JsonArray();
                if (p.get("image_url") != null && !p.get("image_url").isEmpty()) {
                    images.add(p.get("image_url"));
                }
                provider.add("image_url", images);
                mProviders.put(id, provider);
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                return ok(result);
            }
            default:
                return error(ERROR_UNKNOWN_METHOD, "unknown method networkmap." + method);
        }
    }

    // ------------------------------------------------------------------ help and feedback

    /**
     * The help and feedback page. Its script sends every request through the app
     * (androidNative.sendRequest) and gets each answer back in getRequest: first the chosen images,
     * then the text with the images' addresses.
     */
    private static String feedbackPage(String token) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Help and feedback</title></head><body>"
                + "<h3>Help and feedback</h3><textarea id=\"content\"></textarea><input id=\"contact\">"
                + "<input id=\"file\" type=\"file\" accept=\"image/*\" multiple><button onclick=\"send()\">Submit</button>"
                + "<p id=\"state\"></p><script>\n"
                + "var token = '" + (token == null ? "" : token.replaceAll("[^0-9A-Za-z-]", "")) + "', images = [], waiting = 0;\n"
                + "function request(r) { r.data = JSON.stringify(r.data); androidNative.sendRequest(JSON.stringify(r)); }\n"
                + "function send() { var files = document.getElementById('file').files; waiting = files.length;\n"
                + "  for (var i = 0; i < files.length; i++) request({name: 'image', type: 'post', upload: true,"
                + " url: '/helpcenter/api/image', filename: files[i].name, data: {access_token: token}});\n"
                + "  if (!waiting) post(); }\n"
                + "function post() { request({name: 'feedback', type: 'post', upload: false, url: '/helpcenter/api/feedback',"
                + " data: {access_token: token, content: document.getElementById('content').value,"
                + " contact: document.getElementById('contact').value, images: images}}); }\n"
                + "function getRequest(answer) { var r = JSON.parse(atob(answer));\n"
                + "  if (r.name == 'image') { images.push(r.data.url); if (--waiting == 0) post(); }\n"
                + "  else if (r.name == 'feedback') document.getElementById('state').textContent = 'Sent'; }\n"
                + "</script></body></html>";
    }

    /**
     * The help page's requests: POST api/image (multipart: "data" with the access token, "file" the
     * image) keeps an image and answers its address; POST api/feedback (JSON: access token,
     * content, contact, images) keeps a feedback and answers its id.
     */
    synchronized Reply helpRequest(String method, String path, String contentType, byte[] body, Map<String, String> p) {
        try {
            if ("POST".equals(method) && path.equals("/helpcenter/api/image")) {
                Map<String, byte[]> parts = multipart(contentType, body);
                auth(JsonParser.parseString(new String(parts.get("data"), StandardCharsets.UTF_8)).getAsJsonObject());
                mFeedbackImages.add(parts.get("file"));
                JsonObject data = new JsonObject();
                data.addProperty("url", mServer.getUrl() + "/helpcenter/image/" + (mFeedbackImages.size() - 1) + ".jpeg");
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok(result);
            } else if ("POST".equals(method) && path.equals("/helpcenter/api/feedback")) {
                JsonObject feedback = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Account account = auth(feedback);
                feedback.remove("access_token");
                feedback.addProperty("id", mIds.incrementAndGet());
                feedback.addProperty("username", account.username);
                feedback.addProperty("time", now());
                mFeedbacks.add(feedback);
                JsonObject data = new JsonObject();
                data.add("id", feedback.get("id"));
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok(result);
            }
            return new Reply(404, errorBody(404, "not found: " + method + " " + path), "application/json");
        } catch (AuthException e) {
            return new Reply(401, errorBody(ERROR_TOKEN_INVALID, "access token is invalid"), "application/json");
        }
    }

    private Account auth(JsonObject data) throws AuthException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("access_token", data.has("access_token") ? data.get("access_token").getAsString() : null);
        return auth(p);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ------------------------------------------------------------------ 4G cards

    /** A 4G card of the IoT-card platform: its state, data (MB) and packages. */
    public static class SimCard {
        private int mStatus = 1;
        private String mPhoneNumber = "";
        private String mOperator = "";
        private int mSignal;
        private float mTotalFlow;
        private float mUsedFlow;
        private final long mStartTime = now();
        private long mEndTime;
        private boolean mRechargeable;
        private boolean mOtherCardInUse;
        private final JsonArray mPackages = new JsonArray();

        /** 0 unknown, 1 normal, 2 not activated, 3 locked, 4 invalid, 5 testable. */
        public SimCard setStatus(int status) {
            mStatus = status;
            return this;
        }

        /** The card's number and carrier code (CMCC, CUCC, CTCC). */
        public SimCard setNumber(String phoneNumber, String operator) {
            mPhoneNumber = phoneNumber;
            mOperator = operator;
            return this;
        }

        /** The signal the card reports (4 to 31). */
        public SimCard setSignal(int signal) {
            mSignal = signal;
            return this;
        }

        /** The data of the current period and its end (seconds). */
        public SimCard setData(float totalMB, float usedMB, long endTime) {
            mTotalFlow = totalMB;
            mUsedFlow = usedMB;
            mEndTime = endTime;
            return this;
        }

        /** Whether the card's data can be bought in the app's store. */
        public SimCard setRechargeable(boolean rechargeable) {
            mRechargeable = rechargeable;
            return this;
        }

        /** Whether the device runs on another card than this one, which the platform limits. */
        public SimCard setOtherCardInUse(boolean otherCardInUse) {
            mOtherCardInUse = otherCardInUse;
            return this;
        }

        /** Adds a package bought at buyTime (seconds); status 0 unused, 1 in use, 2 used up. */
        public SimCard addPackage(String name, long buyTime, int status) {
            JsonObject pack = new JsonObject();
            pack.addProperty("packageName", name);
            pack.addProperty("buyTime", buyTime);
            pack.addProperty("status", status);
            pack.addProperty("type", 0);
            mPackages.add(pack);
            return this;
        }

        private JsonObject toJson(String iccid) {
            float left = Math.max(0, mTotalFlow - mUsedFlow);
            boolean expired = mEndTime > 0 && mEndTime < now();
            JsonObject card = new JsonObject();
            card.addProperty("iccid", iccid);
            card.addProperty("status", mStatus);
            card.addProperty("phone_number", mPhoneNumber);
            card.addProperty("operator", mOperator);
            card.addProperty("signal", mSignal);
            card.addProperty("total_flow", mTotalFlow);
            card.addProperty("used_flow", mUsedFlow);
            card.addProperty("left_flow", expired ? 0 : left);
            card.addProperty("start_time", mStartTime);
            card.addProperty("end_time", mEndTime);
            card.addProperty("online_status", mStatus == 1 && left > 0 && !expired ? 1 : 2);
            card.addProperty("can_recharge", mRechargeable);
            card.addProperty("other_card", mOtherCardInUse);
            return card;
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Compares dotted version numbers ("1.0.10" &gt; "1.0.9"); a missing or non-number part counts 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parseInt(x[i], 0) : 0, i < y.length ? parseInt(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static class AuthException extends Exception {
    }

    private Account auth(Map<String, String> p) throws AuthException {
        String username = mTokens.get(p.get("access_token"));
        Account account = username == null ? null : mAccounts.get(username);
        if (account == null) {
            throw new AuthException();
        }
        return account;
    }

    private JsonObject session(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, account.username);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.addProperty("expire_in", TOKEN_LIFETIME);
        result.addProperty("username", account.username);
        return result;
    }

    private void sendCode(String name) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(name, code);
        System.out.println("Cloud stand-in: verify code for " + name + " is " + code);
    }

    private boolean useCode(String name, String code) {
        if (name == null || code == null || !code.equals(mCodes.get(name))) {
            return false;
        }
        mCodes.remove(name);
        return true;
    }

    /** The account of that name, or else the one whose bound e-mail or phone it is. */
    private Account findAccount(String name) {
        Account account = mAccounts.get(name);
        if (account != null || name == null || name.isEmpty()) {
            return account;
        }
        for (Account a : mAccounts.values()) {
            if (name.equals(a.email) || name.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Device findByEseeid(String eseeid) {
        for (Device device : mDevices.values()) {
            if (device.eseeid.equals(eseeid)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The alarm messages of the account's devices (of any device for a null account), newest first:
     * of the devices in filter (all when empty), of the type (all when empty), from..to (seconds).
     */
    private List<JsonObject> messagesOf(Account account, String filter, String type, long from, long to) {
        List<JsonObject> result = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            JsonObject message = mMessages.get(i);
            String eseeid = message.get("eseeid").getAsString();
            Device device = findByEseeid(eseeid);
            long time = message.get("time").getAsLong();
            if (device != null && (account == null || device.owner.equals(account.username))
                    && (filter == null || filter.isEmpty() || filter.contains(eseeid))
                    && (type == null || type.isEmpty() || type.equals(message.get("type").getAsString()))
                    && time >= from && time <= to) {
                JsonObject copy = message.deepCopy();
                copy.addProperty("name", device.nickname);
                result.add(copy);
            }
        }
        result.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return result;
    }

    /**
     * The first and last second of a day "yyyy-MM-dd hours", the hours being the zone's offset
     * from UTC; the whole time line for an empty date.
     */
    private static long[] day(String date) {
        if (date == null || date.trim().isEmpty()) {
            return new long[]{0, Long.MAX_VALUE};
        }
        String[] parts = date.trim().split(" ");
        long start = LocalDate.parse(parts[0]).atStartOfDay(ZoneOffset.ofHours(
                parts.length > 1 ? parseInt(parts[1], 0) : 0)).toEpochSecond();
        return new long[]{start, start + 24 * 3600 - 1};
    }

    private JsonObject planOf(String eseeid, int channel) {
        for (JsonObject plan : mCloudPlans) {
            JsonObject bind = plan.getAsJsonObject("bind_status");
            if (bind.get("eseeid").getAsString().equals(eseeid) && bind.get("channel").getAsInt() == channel
                    && plan.get("cloud_endtime").getAsLong() > now()) {
                return plan;
            }
        }
        return null;
    }

    private JsonObject deviceJson(Device d) {
        JsonObject item = new JsonObject();
        item.addProperty("device_id", d.id);
        item.addProperty("eseeid", d.eseeid);
        item.addProperty("nickname", d.nickname);
        item.addProperty("devicetype", d.type);
        item.addProperty("channel_count", d.channels);
        item.addProperty("device_user", d.user);
        item.addProperty("device_password", d.password);
        item.addProperty("tutkid", d.tutkid);
        item.addProperty("system", d.system);
        item.addProperty("detail", d.detail);
        item.addProperty("serial_id", d.serial);
        item.addProperty("temp", d.temp);
        item.addProperty("tuyaDevice", d.tuya);
        JsonArray cameras = new JsonArray();
        for (int channel = 0; channel < d.channels; channel++) {
            JsonObject camera = new JsonObject();
            camera.addProperty("camera_id", d.id * 1000 + channel);
            camera.addProperty("eseeid", d.eseeid);
            camera.addProperty("channel", channel);
            String name = d.cameraNames.get(channel);
            camera.addProperty("name", name == null ? d.nickname + "-" + (channel + 1) : name);
            JsonObject plan = planOf(d.eseeid, channel);
            camera.addProperty("cloud_id", plan == null ? 0 : plan.get("cloud_id").getAsInt());
            camera.addProperty("cloud_status", plan == null ? 0 : 1);
            camera.addProperty("endtime", plan == null ? 0 : plan.get("cloud_endtime").getAsLong());
            cameras.add(camera);
        }
        item.add("cameralist", cameras);
        return item;
    }

    private static JsonObject list(JsonArray list) {
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.add("list", list);
        return result;
    }

    private static List<Long> parseIds(String ids) {
        List<Long> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        if (ids.trim().startsWith("[")) {
            Iterator<JsonElement> it = JsonParser.parseString(ids).getAsJsonArray().iterator();
            while (it.hasNext()) {
                result.add(it.next().getAsLong());
            }
        } else {
            result.add(parseLong(ids, -1));
        }
        return result;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    private Reply ok(JsonElement body) {
        return new Reply(200, mGson.toJson(body), "application/json");
    }

    private static Reply error(int code, String description) {
        return new Reply(400, errorBody(code, description), "application/json");
    }

    private static String errorBody(int code, String description) {
        JsonObject object = new JsonObject();
        object.addProperty("error", code);
        object.addProperty("error_description", description);
        return object.toString();
    }
}
