/*
 * Answers the server API for OneNet devices by asking the shared OneNetConnector directly and
 * handing the integer result to the listener on the calling thread. Mapping an alarm means
 * subscribing, unmapping means unsubscribing, and the channel argument is not used. Each method
 * reports -1 while the connector is not initialized, and a null listener just drops the result.
 */
package com.dalvafen.onenet.moduleonenet.api;

import com.dalvafen.bussiness.api.ServerAPI;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;

/**
 * OneNet 设备的服务器接口：在线状态与报警推送经 OneNet 平台
 * <p>
 * 结果：1 在线 / 成功 / 已订阅，0 离线 / 未订阅，-1 连接器未初始化。
 */
public class OneNetServerAPIHelper implements ServerAPI {

    @Override
    public void getDeviceServerOnlineStatus(String masterKey, String devID, CommandResultListener listener) {
        OneNetConnector connector = OneNetConnector.getInstance();
        int status = connector == null ? -1 : connector.getOnlineStatus(masterKey, devID);
        if (listener != null) {
            // The device id is echoed back so the listener can match the answer, and the third
            // value is always 0.
            listener.onCommandResult(devID, status, 0);
        }
    }

    @Override
    public void mapping(String eseeId, int channel, CommandResultListener listener) {
        OneNetConnector connector = OneNetConnector.getInstance();
        int result = connector == null ? -1 : connector.subscribeAlarm(eseeId, true);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }

    @Override
    public void unMapping(String eseeId, CommandResultListener listener) {
        OneNetConnector connector = OneNetConnector.getInstance();
        int result = connector == null ? -1 : connector.subscribeAlarm(eseeId, false);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }

    @Override
    public void checkMappingStatus(String eseeId, CommandResultListener listener) {
        OneNetConnector connector = OneNetConnector.getInstance();
        int result = connector == null ? -1 : connector.isAlarmSubscribed(eseeId);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }
}
