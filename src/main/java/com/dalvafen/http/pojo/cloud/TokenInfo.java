/*
 * Adds no fields, so it carries only the inherited error, change and raw values.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class TokenInfo extends BaseInfo {
}
