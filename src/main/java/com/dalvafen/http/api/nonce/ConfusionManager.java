/*
 * Produces the nonce and the matching signature that go with a request, signing with the two
 * static strings set elsewhere.
 */
package com.dalvafen.http.api.nonce;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 请求签名：每个请求带一个随机 nonce，并以 ODM 配置的混淆串计算签名
 */
public class ConfusionManager {

    /** 应用包的混淆串 */
    public static String JAPSS = "";
    /** 真实应用包的混淆串 */
    public static String ESEE_CLOUD = "";

    public static String createNonce() {
        // The current milliseconds followed by the first 8 hex digits of a random UUID, so two
        // nonces made in the same millisecond still differ in most cases.
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /**
     * 签名 = md5(nonce + JAPSS + ESEE_CLOUD)
     */
    public static String sign(String nonce) {
        // A null string counts as empty instead of adding the text "null".
        String text = nonce + (JAPSS == null ? "" : JAPSS) + (ESEE_CLOUD == null ? "" : ESEE_CLOUD);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
