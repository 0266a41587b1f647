// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.system.init.UserInfoAPI), which is not served by
// any registry. There is no help-desk server here: the users are kept in this process, by email,
// as they are given, and each call answers at once with the server's JSON format:
// {"error":0,"data":{"user":{"id":..,"userToken":..,"email":..,"name":..}}} or
// {"error":1,"message":..}.
package com.kf5.sdk.system.init;

import com.kf5.sdk.system.internet.HttpRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserInfoAPI {
    private static final UserInfoAPI INSTANCE = new UserInfoAPI();

    /** email -> user fields */
    private final Map<String, Map<String, String>> mUsers = new HashMap<>();
    private int mNextId = 1;

    public static UserInfoAPI getInstance() {
        return INSTANCE;
    }

    /** Creates the user of map's "email" with the map's fields; an email already held is refused. */
    public synchronized void createUser(Map<String, String> map, HttpRequestCallBack callBack) {
        String email = map.get("email");
        if (email == null || email.isEmpty()) {
            answerError(callBack, "email is required");
            return;
        }
        if (mUsers.containsKey(email)) {
            answerError(callBack, "user already exists");
            return;
        }
        Map<String, String> user = new HashMap<>(map);
        user.put("id", String.valueOf(mNextId++));
        user.put("userToken", UUID.randomUUID().toString());
        mUsers.put(email, user);
        answerUser(callBack, user);
    }

    /** Logs in the user of map's "email", who must have been created. */
    public synchronized void loginUser(Map<String, String> map, HttpRequestCallBack callBack) {
        Map<String, String> user = mUsers.get(map.get("email"));
        if (user == null) {
            answerError(callBack, "user not found");
            return;
        }
        answerUser(callBack, user);
    }

    /** Keeps map's "deviceToken" with the user of map's "email". */
    public synchronized void saveDeviceToken(Map<String, String> map, HttpRequestCallBack callBack) {
        Map<String, String> user = mUsers.get(map.get("email"));
        if (user == null) {
            answerError(callBack, "user not found");
            return;
        }
        user.put("deviceToken", map.get("deviceToken"));
        answerUser(callBack, user);
    }

    public synchronized void deleteDeviceToken(Map<String, String> map, HttpRequestCallBack callBack) {
        Map<String, String> user = mUsers.get(map.get("email"));
        if (user == null) {
            answerError(callBack, "user not found");
            return;
        }
        user.remove("deviceToken");
        answerUser(callBack, user);
    }

    private static void answerUser(HttpRequestCallBack callBack, Map<String, String> user) {
        if (callBack == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", Integer.parseInt(user.get("id")));
            json.put("userToken", user.get("userToken"));
            json.put("email", user.get("email"));
            json.put("name", user.get("name"));
            json.put("organization_id", user.get("organization_id"));
            json.put("deviceToken", user.get("deviceToken"));
            JSONObject root = new JSONObject();
            root.put("error", 0);
            root.put("data", new JSONObject().put("user", json));
            callBack.onSuccess(root.toString());
        } catch (JSONException e) {
            callBack.onFailure(e.getMessage());
        }
    }

    private static void answerError(HttpRequestCallBack callBack, String message) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onSuccess(new JSONObject().put("error", 1).put("message", message).toString());
        } catch (JSONException e) {
            callBack.onFailure(e.getMessage());
        }
    }
}
