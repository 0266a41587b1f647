package com.bravora.commonutils.odm;

import android.content.Context;
import android.util.Log;

import com.bravora.commonutils.odm.round2.JABuildConfig;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.odm.round2.JAPreviewPlayback;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the brand (ODM) configuration that ships in the assets, and keeps it in
 * {@link JAODMManager#mJAODMManager}.
 * <p>
 * Addresses in the file may begin with "{host}", which stands for the server of this
 * installation: the system property {@link #HOST_PROPERTY} (the setting that also points the
 * HTTP module's VRCamOpenApi at its server), or {@link #DEFAULT_HOST}.
 */
public class ODMUtil {

    private static final String TAG = "ODMUtil";

    /** The configuration file in the assets. */
    public static final String ODM_FILE = "odm/odm_config.json";
    /** System property that names the server the configured addresses point at. */
    public static final String HOST_PROPERTY = "vrcam.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8090";
    private static final String HOST_TOKEN = "{host}";

    private static String sJaCloudStoreStr;
    private static String sJaLteStoreStr;
    private static String sJaHelpAndFeedBack;
    private static JAHelp sJaHelp;

    /**
     * Reads the configuration from the assets and sets {@link JAODMManager#mJAODMManager}.
     * A missing node gives a null part.
     */
    public static void initODM(Context context) {
        String content = FileUtil.getAssetFileToString(context, ODM_FILE);
        if (content == null) {
            Log.e(TAG, "initODM: no " + ODM_FILE + " in the assets");
            // A missing file still builds a manager with every part null, the same state as a file
            // with no nodes.
            content = "{}";
        }
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        // Drop one trailing slash so that "{host}/path" does not produce a double slash. Only one
        // slash is removed.
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // The token is replaced in the raw text before parsing, so it is replaced wherever it
        // appears, keys included, not only at the start of addresses.
        content = content.replace(HOST_TOKEN, host);
        // The root of the file must be a JSON object. Anything else throws here and leaves
        // mJAODMManager as it was.
        JsonObject root = JsonParser.parseString(content).getAsJsonObject();
        Gson gson = JAGson.getInstance();
        // Gson returns null for an absent or JSON-null node, which is how a missing part becomes
        // null.
        JAODMManager.mJAODMManager = new JAODMManager(
                gson.fromJson(root.get("JAODMConfigInfo"), JAODMConfigInfo.class),
                gson.fromJson(root.get("JAGeneral"), JAGeneral.class),
                gson.fromJson(root.get("JAMe"), JAMe.class),
                gson.fromJson(root.get("JAIndex"), JAIndex.class),
                gson.fromJson(root.get("JALoginRegisterForgot"), JALoginRegisterForgot.class),
                gson.fromJson(root.get("JAAddDeviceKinds"), JAAddDeviceKinds.class),
                gson.fromJson(root.get("JAPreviewPlayback"), JAPreviewPlayback.class),
                gson.fromJson(root.get("JABuildConfig"), JABuildConfig.class));
        sJaCloudStoreStr = nodeString(root, "JACloudStore");
        sJaLteStoreStr = nodeString(root, "JALteStore");
        sJaHelpAndFeedBack = nodeString(root, "JAHelpAndFeedBack");
        // Without the node this is an empty JAHelp rather than null. A node present as JSON null
        // still gives null.
        sJaHelp = root.has("JAHelp") ? gson.fromJson(root.get("JAHelp"), JAHelp.class) : new JAHelp();
    }

    private static String nodeString(JsonObject root, String name) {
        JsonElement element = root.get(name);
        // This gives the node's JSON text, not its value: an object stays serialised, and a string
        // keeps its quotes.
        return element == null || element.isJsonNull() ? null : element.toString();
    }

    /**
     * JSON of the cloud store page settings (see JACloudStore), handed to the store web page too;
     * null when the brand has none.
     */
    public static String getJaCloudStoreStr() {
        return sJaCloudStoreStr;
    }

    /**
     * JSON of the LTE store page settings (see JACloudStore); null when the brand has none.
     */
    public static String getJaLteStoreStr() {
        return sJaLteStoreStr;
    }

    /**
     * JSON of the help and feedback page settings (see JACloudStore); null when the brand has none.
     */
    public static String getJaHelpAndFeedBack() {
        return sJaHelpAndFeedBack;
    }

    /**
     * The brand's help pages (JAHelp); without the node, a list with no page.
     */
    public static JAHelp getJaHelp() {
        return sJaHelp;
    }
}
