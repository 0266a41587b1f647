// Stand-in for the camera SDK com.app.jagles (SimCamera), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). Its only network call is the
// pairing bind to the cloud that the vrcam.host setting names.
package com.app.jagles.sim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a real IP camera (or NVR) that the camera SDK com.app.jagles talks to. These
 * machines have no camera, so a camera is simulated in memory: an id, a user and password, a
 * channel count, one settings document per channel and a few recordings per channel.
 *
 * The settings document is the JSON that option requests read and write: sections such as
 * "DeviceInfo", "AlarmSetting" or "TFCardManager" at the top level, per-channel sections
 * ("ChannelInfo", "ChannelStatus", "OSSCloudSetting") as one object in each channel's document.
 *
 * Put a camera in with {@code SimCameras.put(new SimCamera("123456789", "admin", "pw", 1))}.
 */
public class SimCamera {

    /** Sections answered as one array over all channels, one object per channel. */
    static final String[] CHANNEL_SECTIONS = {"ChannelInfo", "ChannelStatus", "OSSCloudSetting"};

    public static class Record {
        public final int start;
        public final int end;
        public final int type;

        public Record(int start, int end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    private final String mId;
    private String mUser;
    private String mPassword;
    private final int mChannelCount;
    private final JSONObject[] mSettings;
    private final JSONObject[] mFactory;
    private final List<List<Record>> mRecords = new ArrayList<>();
    private final List<byte[]> mReceivedFiles = new ArrayList<>();
    private final List<byte[]> mReceivedAudio = new ArrayList<>();
    private final Set<Integer> mCalls = new HashSet<>();
    private boolean mOnline = true;
    private int mLastPTZCommand = -1;

    /** PTZ commands that save or clear a preset (the value is its position). */
    static final int PTZ_SET_PRESET = 17;
    static final int PTZ_CLEAR_PRESET = 18;

    /**
     * A camera with default settings and three ten-minute recordings per channel, ending one, two
     * and three hours before now.
     */
    public SimCamera(String id, String user, String password, int channelCount) {
        mId = id;
        mUser = user;
        mPassword = password == null ? "" : password;
        mChannelCount = Math.max(1, channelCount);
        mSettings = new JSONObject[mChannelCount];
        mFactory = new JSONObject[mChannelCount];
        int now = (int) (System.currentTimeMillis() / 1000);
        for (int ch = 0; ch < mChannelCount; ch++) {
            mSettings[ch] = defaultSettings(ch);
            mFactory[ch] = copy(mSettings[ch]);
            List<Record> list = new ArrayList<>();
            for (int i = 3; i >= 1; i--) {
                int end = now - i * 3600;
                list.add(new Record(end - 600, end, 1));
            }
            mRecords.add(list);
        }
    }

    public String getId() {
        return mId;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password == null ? "" : password;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    /** The live settings document of a channel; changes to it are what the app reads next. */
    public JSONObject getSettings(int channel) {
        return mSettings[channel];
    }

    public List<Record> getRecords(int channel) {
        return mRecords.get(channel);
    }

    public SimCamera addRecord(int channel, int start, int end, int type) {
        mRecords.get(channel).add(new Record(start, end, type));
        return this;
    }

    /** An offline camera refuses every connection. */
    public SimCamera setOnline(boolean online) {
        mOnline = online;
        return this;
    }

    public boolean isOnline() {
        return mOnline;
    }

    /** The last PTZ command the camera got (0 up, 1 down, 2 left, 3 right, 15 stop, ...), or -1. */
    public int getLastPTZCommand() {
        return mLastPTZCommand;
    }

    /** The files (tones) the app has pushed to the camera through a virtual channel. */
    public List<byte[]> getReceivedFiles() {
        return mReceivedFiles;
    }

    /**
     * The camera reads a Wi-Fi pairing QR code, as the app shows it
     * ("V=1&A=session&E=base64 SSID&P=base64 password&T=..&L=.."; B=BSSID in place of E): it joins
     * that Wi-Fi and, when the code holds a session, binds itself to the session's account through
     * the cloud that the vrcam.host setting names.
     */
    public void readPairingCode(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        try {
            joinWifi(fields.containsKey("E") ? fields.get("E") : fields.get("B"), fields.get("P"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String session = fields.get("A");
        String host = System.getProperty("vrcam.host");
        if (session == null) {
            return;
        }
        if (host == null) {
            throw new IOException("vrcam.host is not set: the camera can't reach the cloud");
        }
        String form = "method=pair&session_id=" + enc(session) + "&eseeid=" + enc(mId) + "&device_user=" + enc(mUser)
                + "&device_password=" + enc(mPassword) + "&channel_count=" + mChannelCount;
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/device/device").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("pairing refused: " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /**
     * The camera joins the Wi-Fi it is handed and is up; it keeps the network and its password
     * under "WirelessStation" in Base64, as ModifyWifi does.
     */
    synchronized void joinWifi(String ssidBase64, String passwordBase64) throws JSONException {
        JSONObject station = section(mSettings[0], "WirelessStation");
        station.put("ssid", ssidBase64);
        station.put("Password", passwordBase64);
        mOnline = true;
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The talk audio the app has sent to the camera during calls, frame by frame. */
    public synchronized List<byte[]> getReceivedAudio() {
        return new ArrayList<>(mReceivedAudio);
    }

    /** Whether a call is open on that channel. */
    public synchronized boolean isInCall(int channel) {
        return mCalls.contains(channel);
    }

    /** The camera takes a call on a channel whose audio is on. */
    synchronized boolean openCall(int channel) {
        if (channel < 0 || channel >= mChannelCount || !audio(channel).optBoolean("Enabled")) {
            return false;
        }
        mCalls.add(channel);
        return true;
    }

    synchronized void closeCall(int channel) {
        mCalls.remove(channel);
    }

    /** Talk audio reaches the camera's speaker only while a call is open on the channel. */
    synchronized void receiveAudio(int channel, byte[] data) {
        if (mCalls.contains(channel)) {
            mReceivedAudio.add(data);
        }
    }

    /** The sample rate of the sound a channel sends ("WTSample"). */
    public synchronized int getAudioSampleRate(int channel) {
        return audio(channel).optInt("WTSample", 8000);
    }

    /**
     * What the microphone of a channel picks up in that many milliseconds, as 16-bit mono PCM at
     * its sample rate: a tone of 400 Hz times (channel + 1), as loud as its "InputVolume" (0 to
     * 100); null while its audio is off.
     */
    public synchronized byte[] audioFrame(int channel, int millis) {
        JSONObject audio = audio(channel);
        if (!audio.optBoolean("Enabled")) {
            return null;
        }
        int rate = audio.optInt("WTSample", 8000);
        double amplitude = Short.MAX_VALUE * audio.optInt("InputVolume", 50) / 100.0;
        byte[] frame = new byte[rate * millis / 1000 * 2];
        for (int i = 0; i < frame.length / 2; i++) {
            short sample = (short) (amplitude * Math.sin(2 * Math.PI * 400 * (channel + 1) * i / rate));
            frame[2 * i] = (byte) sample;
            frame[2 * i + 1] = (byte) (sample >> 8);
        }
        return frame;
    }

    private JSONObject audio(int channel) {
        JSONObject mode = mSettings[channel < 0 || channel >= mChannelCount ? 0 : channel].optJSONObject("ModeSetting");
        JSONObject audio = mode == null ? null : mode.optJSONObject("Audio");
        return audio == null ? new JSONObject() : audio;
    }

    boolean checkLogin(String user, String password) {
        return mUser.equals(user == null ? "" : user) && mPassword.equals(password == null ? "" : password);
    }

    /**
     * Answers one option request. The request is
     * {"Method":"get"|"set","Channel":n,"Authorization":{"Username":..,"Password":..},
     * "Options":{section: ...},"Action":[...]}; for "get" each section value is a list of the
     * wanted keys (empty for the whole section), for "set" it is the part to write.
     * The reply is {"Result":0,"Options":{...},"Failed":n}; Result 2 means refused credentials.
     */
    public synchronized String handleOption(String request) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(request);
            JSONObject auth = req.optJSONObject("Authorization");
            if (auth != null && !checkLogin(auth.optString("Username"), auth.optString("Password"))) {
                reply.put("Result", 2);
                return reply.toString();
            }
            int channel = req.optInt("Channel", 0);
            if (channel < 0 || channel >= mChannelCount) {
                channel = 0;
            }
            JSONObject options = req.optJSONObject("Options");
            if (options == null) {
                options = new JSONObject();
            }
            JSONObject out = new JSONObject();
            int failed = 0;
            if ("set".equals(req.optString("Method"))) {
                for (Iterator<String> it = options.keys(); it.hasNext(); ) {
                    String section = it.next();
                    Object value = options.get(section);
                    if (isChannelSection(section) && value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            int ch = item.optInt("Channel", i);
                            if (ch >= 0 && ch < mChannelCount) {
                                merge(section(mSettings[ch], section), item);
                            } else {
                                failed++;
                            }
                        }
                    } else if (value instanceof JSONObject) {
                        merge(section(mSettings[channel], section), (JSONObject) value);
                    } else {
                        mSettings[channel].put(section, value);
                    }
                }
                JSONObject pir = section(mSettings[channel], "AlarmSetting").optJSONObject("PIR");
                if (pir != null) {
                    section(mSettings[channel], "ChannelStatus").put("PIRStatus", pir.optBoolean("Enabled") ? 1 : 0);
                }
                JSONArray actions = req.optJSONArray("Action");
                if (actions != null) {
                    for (int i = 0; i < actions.length(); i++) {
                        if (!doAction(channel, actions.getJSONObject(i))) {
                            failed++;
                        }
                    }
                }
            } else {
                for (Iterator<String> it = options.keys(); it.hasNext(); ) {
                    String section = it.next();
                    JSONArray wanted = options.optJSONArray(section);
                    if (isChannelSection(section)) {
                        JSONArray array = new JSONArray();
                        for (int ch = 0; ch < mChannelCount; ch++) {
                            JSONObject item = pick(section(mSettings[ch], section), wanted);
                            item.put("Channel", ch);
                            array.put(item);
                        }
                        out.put(section, array);
                    } else if (section.equals("ChannelManager")) {
                        out.put(section, new JSONObject().put("Channel", channel));
                    } else if (mSettings[channel].has(section)) {
                        out.put(section, pick(mSettings[channel].getJSONObject(section), wanted));
                    } else {
                        failed++;
                    }
                }
            }
            reply.put("Result", 0);
            reply.put("Options", out);
            reply.put("Failed", failed);
        } catch (JSONException e) {
            try {
                reply.put("Result", 1);
            } catch (JSONException ignored) {
            }
        }
        return reply.toString();
    }

    /** The whole document of a channel, shaped as the remote-command replies are. */
    public synchronized String remoteInfo(int channel, String... sections) throws JSONException {
        if (channel < 0 || channel >= mChannelCount) {
            channel = 0;
        }
        JSONObject ipcam = new JSONObject();
        JSONObject doc = mSettings[channel];
        for (Iterator<String> it = doc.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("CapabilitySet") && (sections.length == 0 || contains(sections, key))) {
                ipcam.put(key, copy(doc.getJSONObject(key)));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("Version", "1.0.0");
        reply.put("Result", 0);
        reply.put("IPCam", ipcam);
        reply.put("CapabilitySet", copy(doc.getJSONObject("CapabilitySet")));
        return reply.toString();
    }

    private boolean doAction(int channel, JSONObject action) throws JSONException {
        String name = action.optString("Name");
        JSONObject doc = mSettings[channel];
        switch (name) {
            case "Reboot":
                return true;
            case "ResetDefault":
                mSettings[channel] = copy(mFactory[channel]);
                return true;
            case "FormatTFCard":
                JSONObject tf = section(doc, "TFCardManager");
                tf.put("Status", "ok");
                tf.put("LeaveSpace", tf.optInt("TotalSpace"));
                mRecords.get(channel).clear();
                return true;
            case "ModifyPassword":
                if (!mUser.equals(action.optString("Username"))) {
                    return false;
                }
                mPassword = action.optString("Password");
                return true;
            case "ModifyWifi":
                // the network and its password come in Base64 and are kept so, as the camera reports its ssid
                if (!action.optString("Ssid").isEmpty()) {
                    JSONObject station = section(doc, "WirelessStation");
                    station.put("ssid", action.optString("Ssid"));
                    station.put("Password", action.optString("Password"));
                }
                return true;
            case "UpgradeFirmware":
                JSONObject upgrade = section(section(doc, "SystemOperation"), "Upgrade");
                upgrade.put("Status", "completed");
                upgrade.put("Progress", 100);
                upgrade.put("Index", action.has("Channel") ? action.optInt("Channel") : 0x10000);
                section(doc, "ChannelStatus").put("VersionLatest", true);
                return true;
            case "PTZ":
                mLastPTZCommand = action.optInt("Command");
                int position = action.optInt("Value");
                if (mLastPTZCommand == PTZ_SET_PRESET || mLastPTZCommand == PTZ_CLEAR_PRESET) {
                    JSONObject ptz = section(doc, "PtzManager");
                    JSONArray presets = ptz.optJSONArray("Presets");
                    JSONArray kept = new JSONArray();
                    for (int i = 0; presets != null && i < presets.length(); i++) {
                        if (presets.getJSONObject(i).optInt("Position") != position) {
                            kept.put(presets.getJSONObject(i));
                        }
                    }
                    if (mLastPTZCommand == PTZ_SET_PRESET) {
                        kept.put(new JSONObject().put("Position", position).put("Name", action.optString("PresetName")));
                    }
                    ptz.put("Presets", kept);
                }
                return true;
            case "RemoveChannel":
                int ch = action.optInt("Channel", channel);
                if (ch < 0 || ch >= mChannelCount) {
                    return false;
                }
                section(mSettings[ch], "ChannelStatus").put("Status", 0);
                return true;
            default:
                return false;
        }
    }

    void receiveFile(byte[] data) {
        mReceivedFiles.add(data);
    }

    private static boolean isChannelSection(String section) {
        return contains(CHANNEL_SECTIONS, section);
    }

    private static boolean contains(String[] list, String s) {
        for (String x : list) {
            if (x.equals(s)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject section(JSONObject doc, String name) throws JSONException {
        JSONObject s = doc.optJSONObject(name);
        if (s == null) {
            s = new JSONObject();
            doc.put(name, s);
        }
        return s;
    }

    private static JSONObject pick(JSONObject section, JSONArray wanted) throws JSONException {
        if (wanted == null || wanted.length() == 0) {
            return copy(section);
        }
        JSONObject out = new JSONObject();
        for (int i = 0; i < wanted.length(); i++) {
            String key = wanted.getString(i);
            if (section.has(key)) {
                out.put(key, copyValue(section.get(key)));
            }
        }
        return out;
    }

    static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = from.get(key);
            if (value instanceof JSONObject && into.optJSONObject(key) != null) {
                merge(into.getJSONObject(key), (JSONObject) value);
            } else {
                into.put(key, copyValue(value));
            }
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Object copyValue(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return copy((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            return new JSONArray(v.toString());
        }
        return v;
    }

    private JSONObject defaultSettings(int ch) {
        try {
            String ssid = android.util.Base64.encodeToString("SimHome".getBytes(), android.util.Base64.NO_WRAP);
            String ap = "[{\"ssid\":\"" + ssid + "\",\"encrypt\":true,\"signal\":80}]";
            String week = "[24,24,24,24,24,24,24]";
            String grid = "[4194303,4194303,4194303,4194303,4194303,4194303,4194303,4194303,4194303,"
                    + "4194303,4194303,4194303,4194303,4194303,4194303,4194303,4194303,4194303]";
            String hours = "[16777215,16777215,16777215,16777215,16777215,16777215,16777215]";
            return new JSONObject("{"
                    + "\"DeviceInfo\":{\"ID\":\"" + mId + "\",\"Model\":\"SIM-IPC\",\"FWVersion\":\"2.8.9.12\","
                    + "\"FWMagic\":\"SIMCAM\",\"ODMNum\":\"0\",\"SerialNum\":\"" + mId + "-" + ch + "\",\"MaxChannel\":" + mChannelCount + "},"
                    + "\"ChannelInfo\":{\"DevType\":\"IPC\",\"Model\":\"SIM-IPC\",\"FWVersion\":\"2.8.9.12\",\"FWMagic\":\"SIMCAM\","
                    + "\"ODMNum\":\"0\",\"SerialNum\":\"" + mId + "-" + ch + "\"},"
                    + "\"ChannelStatus\":{\"Status\":1,\"PIRStatus\":0,\"Enabled\":true,\"Battery\":100,\"BatteryStatus\":\"none\","
                    + "\"Charging\":false,\"Signal\":4,\"VersionLatest\":true},"
                    + "\"OSSCloudSetting\":{\"Enabled\":false,\"Type\":0},"
                    + "\"ModeSetting\":{\"ConvenientSetting\":\"inside\",\"IRCutMode\":\"ir\",\"IRCutModes\":[\"ir\",\"light\",\"smart\"],"
                    + "\"WorkMode\":\"normalMode\",\"WorkModes\":[\"normalMode\",\"lowPowerMode\",\"ultraLowPowerMode\"],"
                    + "\"Definition\":\"auto\",\"ImageStyle\":\"standard\",\"PowerLineFrequency\":50,\"VideoFlip\":false,"
                    + "\"VideoMirror\":false,\"StatusLED\":true,\"ShutDownSchedule\":[0,0,0,0,0,0,0],\"Resolution\":[1920,1080],"
                    + "\"OSD\":{\"Format\":\"YYYYMMDD\",\"Text\":{\"Str\":\"SIM\",\"X\":0.05,\"Y\":0.05}},"
                    + "\"FishEye\":{\"FixMode\":\"wall\",\"FixParam\":[{\"CenterCoordinateX\":960,\"CenterCoordinateY\":540,\"Radius\":540}]},"
                    + "\"CoverAreas\":[{\"ChannelNum\":0,\"Enabled\":false,\"MaxRegion\":4,\"Regions\":[]}],"
                    + "\"Audio\":{\"Enabled\":true,\"InputVolume\":50,\"OutputVolume\":50,\"TalkMode\":\"call\",\"WTType\":\"AAC\","
                    + "\"WTSample\":8000,\"WarningTone\":[{\"Enabled\":true,\"Schedule\":" + week + "},{\"Enabled\":true,\"Schedule\":" + week + "}]},"
                    + "\"PromptSounds\":{\"Enabled\":true,\"Language\":\"english\",\"Languages\":[\"english\",\"chinese\"]}},"
                    + "\"AlarmSetting\":{\"MotionDetection\":{\"Enabled\":true,\"Level\":\"normal\",\"Type\":\"grid\",\"Grid\":" + grid + ","
                    + "\"Line\":[],\"MaxLine\":4,\"Rect\":[18,22],\"Record\":true,\"RecordDuration\":30,\"Track\":false},"
                    + "\"MessagePush\":{\"Enabled\":true,\"Schedule\":" + hours + "},"
                    + "\"MotionRing\":{\"Enabled\":false,\"Custom\":false},\"GatewayRing\":{\"Enabled\":false,\"Custom\":false},"
                    + "\"DoorbellRing\":{\"Enabled\":false,\"Custom\":false},"
                    + "\"PIR\":{\"Enabled\":false,\"DelayTime\":10,\"PushTime\":10,\"Schedule\":" + hours + "},"
                    + "\"HumanDetection\":{\"Enabled\":false,\"Level\":\"normal\",\"DrawRegion\":false},"
                    + "\"FaceDetection\":{\"Enabled\":false,\"DrawRegion\":false},"
                    + "\"LightAlarm\":{\"Enabled\":false,\"Duration\":30}},"
                    + "\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":0,\"UTCTime\":0},"
                    + "\"DaylightSavingTime\":{\"Enabled\":false,\"Country\":\"\",\"Week\":[]},"
                    + "\"Upgrade\":{\"Status\":\"not_init\",\"Progress\":0,\"Index\":0,\"ErrDescription\":\"\"}},"
                    + "\"TFCardManager\":{\"Status\":\"ok\",\"TotalSpace\":30000,\"LeaveSpace\":12000,\"TimeRecordEnabled\":true,"
                    + "\"TimeRecordSchedule\":[{\"Weekday\":\"0,1,2,3,4,5,6\",\"BeginTime\":\"00:00:00\",\"EndTime\":\"23:59:59\"}]},"
                    + "\"RecordManager\":{\"Mode\":\"motion\"},"
                    + "\"CapabilitySet\":{\"PTZ\":true,\"Reboot\":true,\"ResetDefault\":true,\"SetWifi\":true,\"Lv\":false,"
                    + "\"CoverSetting\":true,\"WirelessCheck\":false,\"wifiStationCanSet\":true},"
                    + "\"ChnCapabilitySet\":{\"Light\":false},"
                    + "\"PtzManager\":{\"CruiseMode\":\"none\",\"Guard\":{\"Enabled\":false,\"Index\":1,\"Stay\":60,"
                    + "\"Schedule\":[0,0,0,0,0,0,0]},\"Presets\":[]},"
                    + "\"LedPwm\":{\"Project\":1,\"Product\":\"auto\",\"Enabled\":false,\"Infrared\":true,\"ChannelCount\":1,"
                    + "\"Channels\":[{\"Channel\":1,\"Value\":50}]},"
                    + "\"Feature\":{\"Live\":true,\"Playback\":true},"
                    + "\"Alexa\":{\"Enabled\":false},"
                    + "\"LTE\":{\"ICCID\":\"\"},"
                    + "\"WirelessManager\":{\"APPassword\":\"\"},"
                    + "\"WirelessStation\":{\"ssid\":\"" + ssid + "\",\"APs\":" + ap + "},"
                    + "\"WirelessCheck\":{\"Signal\":80,\"Throughput\":20}"
                    + "}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
