/*
 * Bundles the eight parsed parts of the brand configuration into one object that the rest of the
 * app reaches through a static field. ODMUtil.initODM parses each top-level node of the asset file
 * with Gson and passes the results in, so any part may be null when its node is absent. After
 * construction the parts are final and only read, and getLineLogin picks the LINE entry out of the
 * general part's third-party list.
 */
package com.bravora.commonutils.odm;

import com.bravora.commonutils.odm.round2.JABuildConfig;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.odm.round2.JAPreviewPlayback;

import java.util.List;

/**
 * Holds the brand (ODM) configuration of the app. {@link ODMUtil#initODM} reads it at start and
 * sets {@link #mJAODMManager}; every screen reads it from there.
 */
public class JAODMManager {

    /** LINE's type among the third-party accounts of {@link JAGeneral#getUserSettings()}. */
    private static final int THIRD_PARTY_LINE = 3;

    /**
     * Null until ODMUtil.initODM has run; each later initODM call swaps in a new instance instead
     * of changing the old one.
     */
    public static JAODMManager mJAODMManager;

    private final JAODMConfigInfo mJaodmConfigInfo;
    private final JAGeneral mJaGeneral;
    private final JAMe mJaMe;
    private final JAIndex mJaIndex;
    private final JALoginRegisterForgot mJaLoginRegisterForgot;
    private final JAAddDeviceKinds mJaAddDeviceKinds;
    private final JAPreviewPlayback mJaPreviewPlayback;
    private final JABuildConfig mJaBuildConfig;

    /**
     * Package-private, so code outside this package cannot build an instance and must go through
     * mJAODMManager.
     */
    JAODMManager(JAODMConfigInfo configInfo, JAGeneral general, JAMe me, JAIndex index,
                 JALoginRegisterForgot loginRegisterForgot, JAAddDeviceKinds addDeviceKinds,
                 JAPreviewPlayback previewPlayback, JABuildConfig buildConfig) {
        mJaodmConfigInfo = configInfo;
        mJaGeneral = general;
        mJaMe = me;
        mJaIndex = index;
        mJaLoginRegisterForgot = loginRegisterForgot;
        mJaAddDeviceKinds = addDeviceKinds;
        mJaPreviewPlayback = previewPlayback;
        mJaBuildConfig = buildConfig;
    }

    public JAODMConfigInfo getJaodmConfigInfo() {
        return mJaodmConfigInfo;
    }

    public JAGeneral getJaGeneral() {
        return mJaGeneral;
    }

    public JAMe getJaMe() {
        return mJaMe;
    }

    public JAIndex getJaIndex() {
        return mJaIndex;
    }

    public JALoginRegisterForgot getJaLoginRegisterForgot() {
        return mJaLoginRegisterForgot;
    }

    public JAAddDeviceKinds getJaAddDeviceKinds() {
        return mJaAddDeviceKinds;
    }

    public JAPreviewPlayback getJaPreviewPlayback() {
        return mJaPreviewPlayback;
    }

    public JABuildConfig getJaBuildConfig() {
        return mJaBuildConfig;
    }

    /**
     * The LINE account of the brand, or null when the brand offers no LINE login.
     */
    public JAGeneral.UserSettingsBean.ThirdpartyBean getLineLogin() {
        // Either level can be null, because a node or key missing from the file leaves its object
        // null.
        if (mJaGeneral == null || mJaGeneral.getUserSettings() == null) {
            return null;
        }
        List<JAGeneral.UserSettingsBean.ThirdpartyBean> thirdparty = mJaGeneral.getUserSettings().getThirdparty();
        if (thirdparty == null) {
            return null;
        }
        // The first entry with type 3 wins, and a later duplicate is never returned; an entry
        // without a type field reads as 0, the WeChat type, so it never matches.
        for (JAGeneral.UserSettingsBean.ThirdpartyBean bean : thirdparty) {
            if (bean.getType() == THIRD_PARTY_LINE) {
                return bean;
            }
        }
        // A list with no LINE entry gives the same null as a missing list, so callers cannot tell
        // the two apart.
        return null;
    }
}
