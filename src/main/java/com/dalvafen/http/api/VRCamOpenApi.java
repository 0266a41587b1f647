/*
 * Holds the cloud service base address and fixed page paths, plus static configuration strings
 * that other code fills in. The page getters return paths only, which are meant to be joined to
 * getHostName.
 */
package com.dalvafen.http.api;

/**
 * 云服务的地址与网页路径
 * <p>
 * 服务地址取自 {@link #setHostName(String)}，未设置时取系统属性 {@value #HOST_PROPERTY}，
 * 都没有时为本机 {@link #DEFAULT_HOST}。
 */
public class VRCamOpenApi {

    public static final String HOST_PROPERTY = "vrcam.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8090";

    /** 应用包标识，由 ODM 配置写入 */
    public static String APP_BUNDLE = "";
    /** 真实应用包标识，由 ODM 配置写入 */
    public static String REAL_APP_BUNDLE = "";
    /** 教学视频地址 */
    public static String TEACHING_VIDEO_EN = "";
    public static String TEACHING_VIDEO_ZH = "";
    /** 公司名称 */
    public static String ODM_company_zh = "";
    public static String ODM_company_de = "";
    /** 是否连接测试服务 */
    public static boolean USE_BETA_HOST = false;

    private static volatile String sHostName;

    /**
     * 设置云服务地址，如 http://127.0.0.1:8090；传 null 恢复默认
     */
    public static void setHostName(String hostName) {
        sHostName = hostName;
    }

    public static String getHostName() {
        // Reads the volatile field once into a local, so the null check and the later use see the
        // same value even if another thread calls setHostName in between.
        String host = sHostName;
        if (host == null) {
            host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** 云存储购买页 */
    public static String getCloudStorage() {
        return "/cloudshop/index.html#/";
    }

    /** 云存储商城目录 */
    public static String getCloudShop() {
        return "/cloudshop/";
    }

    /** 帮助与反馈页 */
    public static String getHelpAndFeedBack() {
        return "/helpcenter/index.html";
    }

    /** 新版帮助与反馈页 */
    public static String getHelpAndFeedBackV2() {
        return "/helpcenter/v2/index.html";
    }
}
