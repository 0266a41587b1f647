/*
 * Lazily created shared registration log where each setter puts one keyed field into the
 * CommonStsLog store. Upload is skipped while no step was recorded, and after upload the shared
 * instance is dropped, so the next getInstance starts an empty log.
 */
package com.dalvafen.modulelogin.log;

/**
 * 注册日志：注册与设置密码两个界面共用一份，上传后重新开始
 */
public class RegisterLogger extends RegisterLogCollector {

    public static final String LOG_MODULE_REGISTER = "Register";

    public static final String LOG_KEY_STEP = "Step";
    public static final String LOG_KEY_ACCOUNT = "Account";
    public static final String LOG_KEY_ACCOUNT_TYPE = "AccountType";

    private static RegisterLogger sInstance;

    /**
     * Synchronized on the class, the same lock afterUpload takes, so creation and reset cannot
     * interleave.
     */
    public static synchronized RegisterLogCollector getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterLogger();
        }
        return sInstance;
    }

    @Override
    public void Step(int step) {
        put(LOG_KEY_STEP, step);
    }

    @Override
    public void Account(String account) {
        put(LOG_KEY_ACCOUNT, account);
    }

    @Override
    public void AccountType(int type) {
        put(LOG_KEY_ACCOUNT_TYPE, type);
    }

    @Override
    protected boolean verifySelf() {
        // 没有走到任何一步的注册不上传
        return get(LOG_KEY_STEP) != null;
    }

    @Override
    public String getSource() {
        return LOG_MODULE_REGISTER;
    }

    @Override
    protected void afterUpload() {
        synchronized (RegisterLogger.class) {
            // Clears the slot only if it still holds this log, so a newer log that already
            // replaced it is kept.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
