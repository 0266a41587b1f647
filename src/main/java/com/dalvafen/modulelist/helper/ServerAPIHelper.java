package com.dalvafen.modulelist.helper;

import com.dalvafen.bussiness.api.ServerAPI;
import com.dalvafen.bussiness.listener.CommandResultListener;
import standin.p2p.P2PServer;

/**
 * 普通设备的服务器接口：经 P2P 服务器查询设备在线状态，设置报警推送映射
 * <p>
 * 结果：1 成功 / 在线 / 已映射，0 离线 / 未映射。
 */
public class ServerAPIHelper implements ServerAPI {

    @Override
    public void getDeviceServerOnlineStatus(String masterKey, String devID, CommandResultListener listener) {
        int status = P2PServer.getInstance().queryOnlineStatus(devID);
        if (listener != null) {
            listener.onCommandResult(devID, status, 0);
        }
    }

    @Override
    public void mapping(String eseeId, int channel, CommandResultListener listener) {
        int result = P2PServer.getInstance().mapping(eseeId);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }

    @Override
    public void unMapping(String eseeId, CommandResultListener listener) {
        int result = P2PServer.getInstance().unMapping(eseeId);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }

    @Override
    public void checkMappingStatus(String eseeId, CommandResultListener listener) {
        int result = P2PServer.getInstance().isMapped(eseeId);
        if (listener != null) {
            listener.onCommandResult(eseeId, result, 0);
        }
    }
}
