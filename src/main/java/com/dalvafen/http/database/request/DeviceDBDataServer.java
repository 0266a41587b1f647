/*
 * Keeps the app's local SQLite store in one helper shared through getInstance. It holds four kinds
 * of data: locally added devices as JSON rows keyed by UID, a per-connect-key cache of device
 * properties merged field by field, remembered login accounts, and a key-value table. The
 * key-value table also holds per-device ringtone lists and read counts. Login passwords are stored
 * as salted PBKDF2 digests, and objects go in and out as Gson JSON in an info column, with the
 * lookup key in its own column. The instance methods that touch the tables are synchronized, so
 * save methods that read before writing are not interleaved with another call on the same
 * instance.
 */
package com.dalvafen.http.database.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.dalvafen.http.ModuleHttp;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 本机数据库：本地模式的设备列表、设备全局属性缓存、登录过的账号与键值数据
 */
public class DeviceDBDataServer extends SQLiteOpenHelper {

    private static final String DB_NAME = "ja_http.db";
    /**
     * Raising this runs onUpgrade on existing databases, which changes nothing, so the tables
     * built by onCreate stay as they are.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_LOCAL_DEVICE = "local_device";
    private static final String TABLE_GLOBAL_DEVICE = "global_device";
    private static final String TABLE_LOGIN_USER = "login_user";
    private static final String TABLE_KEY_VALUE = "key_value";

    /**
     * Tied to the Context it was built with; getInstance replaces it when ModuleHttp gives another
     * one.
     */
    private static DeviceDBDataServer sServer;

    private final Gson mGson = new Gson();
    private final Context mContext;

    /**
     * 数据库属于 {@link ModuleHttp} 初始化时给出的应用，应用重新初始化后换用新应用的数据库
     */
    public static synchronized DeviceDBDataServer getInstance() {
        Context context = ModuleHttp.getContext();
        if (context == null) {
            throw new IllegalStateException("ModuleHttp.initialize() has not been called");
        }
        // Compared by identity; a new Context closes the old helper and opens the same database
        // file through the new one.
        if (sServer == null || sServer.mContext != context) {
            if (sServer != null) {
                sServer.close();
            }
            sServer = new DeviceDBDataServer(context);
        }
        return sServer;
    }

    private DeviceDBDataServer(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // eseeid is UNIQUE, so each UID has one local row, and _id is the local device id returned
        // by saveLocalDevice.
        db.execSQL("CREATE TABLE " + TABLE_LOCAL_DEVICE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, eseeid TEXT UNIQUE, info TEXT)");
        // One row per connect key, replaced as a whole by each save.
        db.execSQL("CREATE TABLE " + TABLE_GLOBAL_DEVICE + " (connectkey TEXT PRIMARY KEY, info TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOGIN_USER
                + " (username TEXT PRIMARY KEY, password TEXT, type INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_KEY_VALUE + " (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 设备连接校验串：Base64(JSON {user, pwd, time})，设备层据此取得用户名与密码
     */
    public static String genDeviceVerify(long timeStamp, String user, String password) {
        // Null user or password become empty strings, so all three fields are always present; user
        // admin, no password and time 1000 give {"user":"admin","pwd":"","time":1000} before
        // Base64 without line breaks.
        JsonObject object = new JsonObject();
        object.addProperty("user", user == null ? "" : user);
        object.addProperty("pwd", password == null ? "" : password);
        object.addProperty("time", timeStamp);
        return Base64.encodeToString(object.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // ---------------------------------------------------------------- 本地设备

    public synchronized List<DeviceInfo> readLocalDevices() {
        List<DeviceInfo> list = new ArrayList<>();
        // Ordered by _id, so devices come back in the order first saved, and the row id overrides
        // any device id stored in the JSON.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOCAL_DEVICE, new String[]{"_id", "info"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                DeviceInfo info = mGson.fromJson(cursor.getString(1), DeviceInfo.class);
                info.setDevice_id(cursor.getLong(0));
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns null when no row has this UID.
     */
    public synchronized DeviceInfo findLocalDevice(String eseeId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOCAL_DEVICE, new String[]{"_id", "info"},
                "eseeid = ?", new String[]{eseeId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                DeviceInfo info = mGson.fromJson(cursor.getString(1), DeviceInfo.class);
                info.setDevice_id(cursor.getLong(0));
                return info;
            }
        }
        return null;
    }

    public synchronized DeviceInfo findLocalDevice(long deviceId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOCAL_DEVICE, new String[]{"_id", "info"},
                "_id = ?", new String[]{String.valueOf(deviceId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                DeviceInfo info = mGson.fromJson(cursor.getString(1), DeviceInfo.class);
                info.setDevice_id(cursor.getLong(0));
                return info;
            }
        }
        return null;
    }

    /**
     * 保存本地设备：按 UID 新增或覆盖，通道列表按通道数生成
     *
     * @return 设备在本机的 ID
     */
    public synchronized long saveLocalDevice(DeviceInfo info) {
        // The camera list is rebuilt from the channel count on every save and replaces any list
        // passed in; 4 channels give cameras 0 to 3, each copying UID, verify and port, and a
        // count of 0 gives an empty list.
        List<CameraInfo> cameras = new ArrayList<>();
        for (int channel = 0; channel < info.getChannel_count(); channel++) {
            CameraInfo camera = new CameraInfo();
            camera.setEseeid(info.getEseeid());
            camera.setChannel(channel);
            camera.setVerify(info.getVerify());
            camera.setPort(info.getPort());
            cameras.add(camera);
        }
        info.setCameralist(cameras);
        ContentValues values = new ContentValues();
        values.put("eseeid", info.getEseeid());
        values.put("info", mGson.toJson(info));
        SQLiteDatabase db = getWritableDatabase();
        // An existing UID is updated in place and keeps its _id; otherwise the row is inserted and
        // insert's row id, or -1 on failure, is returned.
        DeviceInfo old = findLocalDevice(info.getEseeid());
        if (old != null) {
            db.update(TABLE_LOCAL_DEVICE, values, "_id = ?", new String[]{String.valueOf(old.getDevice_id())});
            return old.getDevice_id();
        }
        return db.insert(TABLE_LOCAL_DEVICE, null, values);
    }

    /**
     * True only when a row was removed.
     */
    public synchronized boolean deleteLocalDevice(long deviceId) {
        return getWritableDatabase().delete(TABLE_LOCAL_DEVICE, "_id = ?",
                new String[]{String.valueOf(deviceId)}) > 0;
    }

    // ---------------------------------------------------------------- 全局属性缓存

    public synchronized List<GlobalDeviceInfo> readAllGlobalDeviceInfo() {
        List<GlobalDeviceInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_GLOBAL_DEVICE, new String[]{"info"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(mGson.fromJson(cursor.getString(0), GlobalDeviceInfo.class));
            }
        }
        return list;
    }

    /**
     * 保存设备的全局属性：null（通道数为 0）的项保持原值；推送节点更新时记下时间
     */
    public synchronized void saveGlobalDeviceInfo(String connectKey, String serialId, String deviceType,
                                                  String fwVersion, int channelCount, String pushNode) {
        saveGlobalDeviceInfo(connectKey, serialId, deviceType, fwVersion, channelCount, pushNode, null);
    }

    /**
     * 同上；connected 不为 null 时记下设备登录是否成功（密码被拒为 false）
     */
    public synchronized void saveGlobalDeviceInfo(String connectKey, String serialId, String deviceType,
                                                  String fwVersion, int channelCount, String pushNode, Boolean connected) {
        // Without a key nothing is saved.
        if (connectKey == null) {
            return;
        }
        GlobalDeviceInfo info = null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_GLOBAL_DEVICE, new String[]{"info"},
                "connectkey = ?", new String[]{connectKey}, null, null, null)) {
            if (cursor.moveToFirst()) {
                info = mGson.fromJson(cursor.getString(0), GlobalDeviceInfo.class);
            }
        }
        if (info == null) {
            info = new GlobalDeviceInfo();
            info.setConnectkey(connectKey);
        }
        if (serialId != null) {
            info.setSerial_id(serialId);
        }
        if (deviceType != null) {
            info.setDevicetype(deviceType);
        }
        if (fwVersion != null) {
            info.setFwversion(fwVersion);
        }
        // 0 or less counts as unknown and keeps the stored count.
        if (channelCount > 0) {
            info.setChannel_count(channelCount);
        }
        if (pushNode != null) {
            info.setPushNode(pushNode);
            // A timestamp in seconds, set only when a push node is given.
            info.setPnTimestamp(System.currentTimeMillis() / 1000);
        }
        // Without an explicit flag, a given device type or firmware version counts as a successful
        // login; otherwise the stored flag is kept.
        if (connected != null) {
            info.setConnectedFlag(connected);
        } else if (deviceType != null || fwVersion != null) {
            info.setConnectedFlag(true);
        }
        ContentValues values = new ContentValues();
        values.put("connectkey", connectKey);
        values.put("info", mGson.toJson(info));
        // Replace on the connect-key primary key writes the merged object over the old row.
        getWritableDatabase().insertWithOnConflict(TABLE_GLOBAL_DEVICE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- 登录账号

    public synchronized boolean saveLoginUser(String userName, String password, int type) {
        // A null or empty user name saves nothing and returns false.
        if (userName == null || userName.isEmpty()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("username", userName);
        // A null password stores SQL NULL; any other password is hashed with a fresh salt, so
        // saving the same password twice gives different strings.
        values.put("password", password == null ? null : hashPassword(password));
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        // Replace keeps one row per user name and refreshes its time in milliseconds; the result
        // is false only when insert returns -1.
        return getWritableDatabase().insertWithOnConflict(TABLE_LOGIN_USER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * 账号密码只存加盐的 PBKDF2 摘要：Base64(盐) + ":" + Base64(摘要)
     */
    private static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // 10000 iterations with 256-bit output give a 32-byte digest next to the 16-byte salt,
            // each Base64 without line breaks.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so saveLoginUser throws instead
            // of storing anything.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 键值数据

    public synchronized String getValue(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_KEY_VALUE, new String[]{"v"},
                "k = ?", new String[]{key}, null, null, null)) {
            // Null when the key is absent.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public synchronized void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // Replace keeps one value per key, overwriting the old one.
        getWritableDatabase().insertWithOnConflict(TABLE_KEY_VALUE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- 设备铃音

    /**
     * 记下设备某铃音位置当前使用的铃音，替换该位置原有的记录
     */
    public synchronized void saveTone(String uid, int toneIndex, String toneId, String nameCN, String nameEN,
                                      boolean fromRecorder) {
        // readTones gives "[]" when nothing is stored; every stored element must carry an integer
        // toneIndex.
        JsonArray tones = JsonParser.parseString(readTones(uid)).getAsJsonArray();
        // Walks backwards so a removal does not shift the elements still to check; entries with
        // toneIndex 0, 1, 0 and a new tone for 0 end as [1, new].
        for (int i = tones.size() - 1; i >= 0; i--) {
            if (tones.get(i).getAsJsonObject().get("toneIndex").getAsInt() == toneIndex) {
                tones.remove(i);
            }
        }
        JsonObject tone = new JsonObject();
        tone.addProperty("toneId", toneId);
        tone.addProperty("toneIndex", toneIndex);
        tone.addProperty("toneNameCN", nameCN);
        tone.addProperty("toneNameEN", nameEN);
        tone.addProperty("fromRecorder", fromRecorder);
        tones.add(tone);
        // Kept in the key-value table under "tone#" plus the UID.
        putValue("tone#" + uid, tones.toString());
    }

    /**
     * 设备记下的铃音，LocalToneInfo 数组的 JSON；没有时为 "[]"
     */
    public synchronized String readTones(String uid) {
        String tones = getValue("tone#" + uid);
        return tones == null ? "[]" : tones;
    }

    /**
     * Stored as text under "read_count#" plus the key; synchronization comes from putValue.
     */
    public void saveMessageReadCount(String key, int count) {
        putValue("read_count#" + key, String.valueOf(count));
    }
}
