/*
 * Sends service-network map requests through the shared signed-form helper under the networkmap
 * module, with one post call per action. Every int field is always sent, while null strings are
 * left out of the form. For example, an edit with a null name sends no name field at all rather
 * than an empty one.
 */
package com.dalvafen.http.api.controller;

import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.response.JAResultListener;

import java.lang.reflect.Type;

/**
 * 服务网点地图接口：查找服务商、查看详情、申请入驻与修改资料
 */
public class NetworkMapController extends BaseController {

    private static final String MODULE = "networkmap";

    /** 按关键字与城市查找服务商 */
    public <T> long searchServiceProvider(String accessToken, String keyword, String city, Type type,
                                          JAResultListener<Integer, T> listener) {
        return post(MODULE, "search", type, listener, "access_token", accessToken, "keyword", keyword, "city", city);
    }

    /** 当前账号的入驻申请状态 */
    public <T> long viewServiceProviderStatus(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "status", type, listener, "access_token", accessToken);
    }

    /** 服务商详情 */
    public <T> long viewServiceProvider(String accessToken, int serviceId, Type type,
                                        JAResultListener<Integer, T> listener) {
        // serviceId is sent as decimal text, e.g. 42 becomes "42".
        return post(MODULE, "view", type, listener, "access_token", accessToken, "service_id", serviceId);
    }

    /** 申请入驻 */
    public <T> long addServiceProvider(String accessToken, String name, String mobile, String address,
                                       String province, String city, String description, String operateTime,
                                       int workYear, int roleType, int mapType, String longitude, String latitude,
                                       String imageUrl, String contactName, String remark, Type type,
                                       JAResultListener<Integer, T> listener) {
        // Coordinates are passed as strings and sent as given, so the caller controls their format
        // and precision. workYear, roleType and mapType are always sent, even when 0.
        return post(MODULE, "add", type, listener, "access_token", accessToken, "name", name, "mobile", mobile,
                "address", address, "province", province, "city", city, "description", description,
                "operate_time", operateTime, "work_year", workYear, "role_type", roleType, "map_type", mapType,
                "longitude", longitude, "latitude", latitude, "image_url", imageUrl,
                "contact_name", contactName, "remark", remark);
    }

    /** 修改入驻资料 */
    public <T> long editServiceProvider(String accessToken, int serviceId, int replyId, String name, String mobile,
                                        String address, String province, String city, String description,
                                        String operateTime, int workYear, String longitude, String latitude,
                                        String imageUrl, String contactName, String remark, int roleType, Type type,
                                        JAResultListener<Integer, T> listener) {
        // Compared with add, edit also sends service_id and reply_id and leaves out map_type.
        // role_type comes last in the list, but pair order only changes the order of the form
        // fields, not which fields are sent.
        return post(MODULE, "edit", type, listener, "access_token", accessToken, "service_id", serviceId,
                "reply_id", replyId, "name", name, "mobile", mobile, "address", address, "province", province,
                "city", city, "description", description, "operate_time", operateTime, "work_year", workYear,
                "longitude", longitude, "latitude", latitude, "image_url", imageUrl,
                "contact_name", contactName, "remark", remark, "role_type", roleType);
    }
}
