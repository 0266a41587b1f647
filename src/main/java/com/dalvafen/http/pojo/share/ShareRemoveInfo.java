/*
 * Share removal response that adds no fields beyond BaseInfo.
 */
package com.dalvafen.http.pojo.share;

import com.dalvafen.http.pojo.base.BaseInfo;

public class ShareRemoveInfo extends BaseInfo {
}
