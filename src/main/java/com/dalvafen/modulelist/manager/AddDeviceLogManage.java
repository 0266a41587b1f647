/*
 * Keeps one shared log of add-device activity: page times in a map that Gson turns into JSON, and
 * AP step records in an indexed JSONArray. initialize must run before getInstance, which returns
 * null until then. Each initialize call replaces the instance and starts with empty collections.
 */
package com.dalvafen.modulelist.manager;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceLogManage {
    private static AddDeviceLogManage addDeviceLogManage;
    private static Context mContext;
    private Gson mGson;
    private HashMap mPageMap;
    private JSONArray mApStepJsonArray;

    public static void initialize(Context context){
        mContext = context;
        addDeviceLogManage = new AddDeviceLogManage();
        addDeviceLogManage.init();
    }

    public static AddDeviceLogManage getInstance(){
        return addDeviceLogManage;
    }

    private void init(){
        mPageMap = new HashMap();
        mGson = new Gson();
        mApStepJsonArray = new JSONArray();
    }


    /**
     * Recording the same page name again overwrites its earlier time.
     */
    public void setPageTime(String pageName, long time){
        mPageMap.put(pageName,time);
    }


    /**
     * Returns an empty string rather than "{}" when no page time has been recorded.
     */
    public String getPageJson(){
        if ( mPageMap != null && mPageMap.size() > 0){
            return mGson.toJson(mPageMap);
        }
        return "";
    }

    public void setApStepJsonArray(int index,JSONObject jsonObject){
        try {
            // Putting at an index already used replaces that step. On Android, gaps below the
            // index are filled with null.
            mApStepJsonArray.put(index,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getApStepJsonArray(){
        return mApStepJsonArray;
    }


}
