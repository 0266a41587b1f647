/*
 * Parses scanned QR text once in the constructor into an ID, a device type and an ability mask,
 * and keeps the raw text. The has methods then test single bits of that mask. For example,
 * "ABC?t=0x1A&a=41" gives ID "ABC", type 26 and mask 0x41, so hasAbilityQrPairing and
 * hasAbilityStaWifi return true.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * 新设备二维码携带的扩展信息，格式为 "ID?t=设备类型&a=能力集"
 * 设备类型为十进制或 0x 开头的十六进制；能力集为十六进制位掩码，各位见 ABILITY_*
 */
public class CodeExtra implements Serializable {

    public static final int ABILITY_QR_PAIRING = 1;
    public static final int ABILITY_4G = 1 << 1;
    public static final int ABILITY_FISHEYE = 1 << 2;
    public static final int ABILITY_LINKVISUAL = 1 << 3;
    public static final int ABILITY_THIRD = 1 << 4;
    public static final int ABILITY_ONENET = 1 << 5;
    public static final int ABILITY_STA_WIFI = 1 << 6;

    private final String originVerifyStr;
    private String eseeId;
    private int deviceType;
    private int ability;

    public CodeExtra(String content) {
        originVerifyStr = content;
        // Null input leaves the ID null and the type and mask at 0.
        if (content == null) {
            return;
        }
        int cut = content.indexOf('?');
        if (cut < 0) {
            eseeId = content.trim();
            return;
        }
        eseeId = content.substring(0, cut).trim();
        for (String pair : content.substring(cut + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or with an empty key are skipped. Unknown keys are ignored, and a
            // repeated key keeps the last value that parsed.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            try {
                if ("t".equals(key)) {
                    // Only a lowercase "0x" prefix selects hex; "0X1A" fails to parse and leaves
                    // the type unchanged.
                    deviceType = value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
                } else if ("a".equals(key)) {
                    ability = Integer.parseInt(value, 16);
                }
            } catch (NumberFormatException e) {
                // 非法参数忽略
            }
        }
    }

    /**
     * @return 扫描到的原始内容
     */
    public String getOriginVerifyStr() {
        return originVerifyStr;
    }

    public String getEseeId() {
        return eseeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    private boolean has(int bit) {
        // Compares against the whole mask, so when several bits are passed, all must be set.
        return (ability & bit) == bit;
    }

    public boolean hasAbilityQrPairing() {
        return has(ABILITY_QR_PAIRING);
    }

    public boolean hasAbility4G() {
        return has(ABILITY_4G);
    }

    public boolean hasAbilityFisheye() {
        return has(ABILITY_FISHEYE);
    }

    public boolean hasAbilityLinkvisual() {
        return has(ABILITY_LINKVISUAL);
    }

    public boolean hasAbilityThird() {
        return has(ABILITY_THIRD);
    }

    public boolean hasAbilityOnenet() {
        return has(ABILITY_ONENET);
    }

    public boolean hasAbilityStaWifi() {
        return has(ABILITY_STA_WIFI);
    }
}
