/*
 * Login response: the session token and its lifetime, profile and third-party identifiers, a few
 * integer flags, update info (upgrade, version, url, des) and a list of ad image and link pairs.
 * UserLoginActivity reads access_token and expire_in from it and stores them in UserCache after a
 * successful account login.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class LoginUserInfo extends BaseInfo {
    private String access_token;
    /**
     * Lifetime relative to the response; handleLoginSuccess adds the current epoch seconds to it,
     * so 7200 received at 1,000,000 s is stored as 1,007,200.
     */
    private int expire_in;
    /**
     * A separate field from expire_in; the login screen reads only expire_in.
     */
    private int expires_in;
    private String email;
    private String mobile;
    private String nickname;
    private String headimgurl;
    private String openid;
    private String unionid;
    private String esee_user;
    private String wechat_open_access_token;
    private String point_url;
    private int status;
    private int alarmswitch;
    private int upgrade;
    private String version;
    private String url;
    private String des;
    /**
     * Ad entries, each pairing an image load URL with a click-through URL.
     */
    private List<AdvUrlClass> list;

    public static class AdvUrlClass implements Serializable {
        private String img_loadurl;
        private String img_skipurl;

        public String getImg_loadurl() {
            return img_loadurl;
        }

        public String getImg_skipurl() {
            return img_skipurl;
        }
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getEsee_user() {
        return esee_user;
    }

    public String getWechat_open_access_token() {
        return wechat_open_access_token;
    }

    public String getPoint_url() {
        return point_url;
    }

    public int getStatus() {
        return status;
    }

    public int getAlarmswitch() {
        return alarmswitch;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDes() {
        return des;
    }

    public List<AdvUrlClass> getList() {
        return list;
    }
}
