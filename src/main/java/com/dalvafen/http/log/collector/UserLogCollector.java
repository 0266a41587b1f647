package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 用户使用方式日志
 */
public abstract class UserLogCollector extends CommonStsLog {

    /** 登录方式 */
    public abstract void mode(int mode);
}
