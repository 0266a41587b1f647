/*
 * Abstract registration log on top of CommonStsLog, where implementations record the step reached,
 * the account and its type as fields.
 */
package com.dalvafen.modulelogin.log;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 注册流程日志：走到第几步、注册的账号及账号类型
 */
public abstract class RegisterLogCollector extends CommonStsLog {

    /**
     * @param step 1：验证码已发送；2：密码已设置
     */
    public abstract void Step(int step);

    public abstract void Account(String account);

    /**
     * @param type 1：邮箱；0：手机号
     */
    public abstract void AccountType(int type);
}
