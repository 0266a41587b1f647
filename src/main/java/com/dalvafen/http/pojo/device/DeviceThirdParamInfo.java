/*
 * Adds no fields or methods to BaseInfo; it exists only as a distinct type.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceThirdParamInfo extends BaseInfo {
}
