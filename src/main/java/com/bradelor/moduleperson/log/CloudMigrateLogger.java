package com.bradelor.moduleperson.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：云存储迁移日志</p>
 * Records one cloud rebind / migration: the target device, its channel count, the channels that
 * got a cloud service, the source channels the services came from, how many requests failed and
 * the last error; upload() writes the record out to the log.
 */
public class CloudMigrateLogger {

    private static final String TAG = "CloudMigrateLogger";

    private String mDeviceId;
    private int mChannelCount;
    /**
     * These lists only grow. upload() does not clear them, so a reused logger carries old entries
     * into the next record.
     */
    private final List<Integer> mMigrateChannels = new ArrayList<>();
    private final List<MigrateInfo> mMigrateInfos = new ArrayList<>();
    private int mResultFailCount;
    private String mResultDesc;

    /**
     * A source of a migrated cloud service: device id and channel.
     */
    public static class MigrateInfo {
        private String eseeid;
        private int channel;

        public void setEseeid(String eseeid) {
            this.eseeid = eseeid;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setChannelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public void addMigrateChannel(int channel) {
        mMigrateChannels.add(channel);
    }

    public void addMigrateInfo(MigrateInfo info) {
        mMigrateInfos.add(info);
    }

    public void addResultFailCount() {
        mResultFailCount++;
    }

    public void setResultDesc(String desc) {
        mResultDesc = desc;
    }

    public void upload() {
        JSONObject record = new JSONObject();
        // If a put fails, the fields added so far are still logged below.
        try {
            // Android's JSONObject.put with a null value removes the key. An unset device id or
            // description is left out of the record.
            record.put("DeviceId", mDeviceId);
            record.put("ChannelCount", mChannelCount);
            // The channels are copied as they stand at upload time.
            record.put("MigrateChannels", new JSONArray(mMigrateChannels));
            JSONArray sources = new JSONArray();
            for (MigrateInfo info : mMigrateInfos) {
                // A null eseeid leaves that key out of the entry.
                sources.put(new JSONObject().put("eseeid", info.eseeid).put("channel", info.channel));
            }
            record.put("MigrateFrom", sources);
            // This is the number of addResultFailCount calls since the logger was created.
            record.put("ResultFailCount", mResultFailCount);
            record.put("ResultDesc", mResultDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, record.toString());
    }
}
