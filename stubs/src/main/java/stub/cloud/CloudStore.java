/*
 * Stand-in for the vendor's cloud server: the in-memory state (accounts, access tokens, verify
 * codes, devices, shares, alarm messages, private stores, service providers, uploaded logs) and
 * the answers to the endpoints that com.dalvafen.http calls. Answers are JSON; an error answers
 * HTTP 400 (401 for a bad token) with {"error": code, "error_description": text}.
 * Verify codes are printed to standard output, and tests read them with getLastVerifyCode.
 * Cloud storage and payments are never purchased here. The latest firmware of each model and the
 * alarm tones devices can download are put in with putLatestFirmware and putTone; the tones'
 * audio is served under /tone/<id>.
 */
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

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
    }

    private static class Account {
        String username;
        String password;
        String email = "";
        String mobile = "";
        int alarmSwitch = 1;
        String privateStore;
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
    private final Map<Long, Device> mDevices = new LinkedHashMap<>();
    private final Map<Long, Share> mShares = new LinkedHashMap<>();
    private final Map<String, ShareToken> mShareTokens = new LinkedHashMap<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    private final Map<Integer, JsonObject> mProviders = new LinkedHashMap<>();
    private final List<String> mLogs = new ArrayList<>();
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

    /** Web pages of the cloud shop, help centre and IoT shop: nothing can be bought here. */
    Reply page(String path, Map<String, String> p) {
        String text;
        if (path.startsWith("/cloudshop/") || path.startsWith("/iotshopapp/")) {
            text = "No cloud storage plan has been purchased. Payment is not available.";
        } else if (path.startsWith("/helpcenter/")) {
            text = "Help and feedback";
        } else if (path.startsWith("/share/")) {
            text = "Shared device " + p.get("token");
        } else if (path.startsWith("/tone/")) {
            byte[] audio;
            synchronized (this) {
                audio = mToneAudio.get(parseInt(path.substring("/tone/".length()), -1));
            }
            return audio == null ? new Reply(404, errorBody(404, "not found: " + path), "application/json")
                    : new Reply(200, "", "audio/wav", audio);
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
                account = mAccounts.get(username);
                if (account == null) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!account.password.equals(p.get("password"))) {
                    return error(ERROR_PASSWORD, "password is wrong");
                }
                return ok(session(account));
            case "reset_code":
                if (!mAccounts.containsKey(username)) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                sendCode(username);
                return ok(new JsonObject());
            case "reset_password":
                account = mAccounts.get(username);
                if (account == null) {
                    return error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!useCode(username, p.get("verify"))) {
                    return error(ERROR_VERIFY_CODE, "verify code is wrong");
                }
                account.password = p.get("password");
                mTokens.values().removeIf(username::equals);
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
            case "unbind_phone_code":
                account = auth(p);
                sendCode(account.mobile);
                return ok(new JsonObject());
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
                auth(p);
                JsonObject push = new JsonObject();
                push.addProperty("change", 0);
                return ok(push);
            case "app_update": {
                JsonObject update = new JsonObject();
                update.addProperty("upgrade", 0);
                update.addProperty("version", p.get("version"));
                update.addProperty("url", "");
                update.addProperty("des", "");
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
                JsonObject result = new JsonObject();
                result.add("list", new JsonArray());
                return ok(result);
            }
            case "session": {
                auth(p);
                JsonObject result = new JsonObject();
                result.addProperty("session_id", Long.toHexString(mRandom.nextLong()));
                return ok(result);
            }
            case "third_bind":
            case "demo_play":
                return ok(new JsonObject());
            case "alert_list": {
                account = auth(p);
                List<JsonObject> mine = messagesOf(account, p.get("filter"));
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
                String filter = p.get("filter");
                for (JsonObject message : mMessages) {
                    if (filter == null || filter.isEmpty() || filter.contains(message.get("eseeid").getAsString())) {
                        list.add(message);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", list.size());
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
                auth(p);
                JsonObject data = new JsonObject();
                data.addProperty("count", 0);
                data.add("list", new JsonArray());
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
                JsonObject data = new JsonObject();
                data.addProperty("companyNum", 0);
                data.add("deviceBelongList", new JsonArray());
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", data);
                return ok(result);
            }
            case "app_service": {
                JsonObject result = new JsonObject();
                result.addProperty("ack", "200");
                result.add("data", new JsonArray());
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
                JsonObject result = new JsonObject();
                result.addProperty("count", 0);
                result.add("list", new JsonArray());
                return ok(result);
            }
            case "operate": {
                JsonObject result = new JsonObject();
                result.add("list", new JsonArray());
                return ok(result);
            }
            case "custom": {
                JsonObject result = new JsonObject();
                result.addProperty("custom_display", "");
                result.addProperty("IOT4G", 0);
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

    // ------------------------------------------------------------------ helpers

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

    private Device findByEseeid(String eseeid) {
        for (Device device : mDevices.values()) {
            if (device.eseeid.equals(eseeid)) {
                return device;
            }
        }
        return null;
    }

    private List<JsonObject> messagesOf(Account account, String filter) {
        List<JsonObject> result = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            JsonObject message = mMessages.get(i);
            String eseeid = message.get("eseeid").getAsString();
            Device device = findByEseeid(eseeid);
            if (device != null && device.owner.equals(account.username)
                    && (filter == null || filter.isEmpty() || filter.contains(eseeid))) {
                JsonObject copy = message.deepCopy();
                copy.addProperty("name", device.nickname);
                result.add(copy);
            }
        }
        return result;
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
        JsonArray cameras = new JsonArray();
        for (int channel = 0; channel < d.channels; channel++) {
            JsonObject camera = new JsonObject();
            camera.addProperty("camera_id", d.id * 1000 + channel);
            camera.addProperty("eseeid", d.eseeid);
            camera.addProperty("channel", channel);
            String name = d.cameraNames.get(channel);
            camera.addProperty("name", name == null ? d.nickname + "-" + (channel + 1) : name);
            camera.addProperty("cloud_id", 0);
            camera.addProperty("cloud_status", 0);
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

    /** Compares dotted versions part by part, numbers as numbers ("2.8.10" is after "2.8.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String u = i < x.length ? x[i] : "0";
            String v = i < y.length ? y[i] : "0";
            int c = u.matches("\\d+") && v.matches("\\d+") ? Long.compare(Long.parseLong(u), Long.parseLong(v)) : u.compareTo(v);
            if (c != 0) {
                return c;
            }
        }
        return 0;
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
