/*
 * Process-wide holder for the values the caller sets for the face screens: context, UI listener,
 * zim id, meta info and guard token. It has plain getters and setters with no copying, checks or
 * locking. Each getter returns null until its setter is called, and a later set overwrites the
 * earlier value.
 */
package com.veldavan.face;

import android.content.Context;

import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.verify.R;

/**
 * The values that the caller sets for the face screens.
 */
public class ToygerConfig {
    private static final ToygerConfig INSTANCE = new ToygerConfig();

    /**
     * Held by the singleton for the life of the process, so the context stays reachable until it
     * is replaced.
     */
    private Context mContext;
    private IDTUIListener mUiCustomListener;
    private String mZimId;
    private String mMetaInfo;
    private String mGuardToken;

    public static ToygerConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public IDTUIListener getUiCustomListener() {
        return mUiCustomListener;
    }

    public void setUiCustomListener(IDTUIListener uiCustomListener) {
        mUiCustomListener = uiCustomListener;
    }

    public String getZimId() {
        return mZimId;
    }

    public void setZimId(String zimId) {
        mZimId = zimId;
    }

    public String getMetaInfo() {
        return mMetaInfo;
    }

    public void setMetaInfo(String metaInfo) {
        mMetaInfo = metaInfo;
    }

    public String getGuardToken() {
        return mGuardToken;
    }

    public void setGuardToken(String guardToken) {
        mGuardToken = guardToken;
    }

    /**
     * The theme colour's resource id, the fallback when the caller set no colour.
     */
    public int getDefaultThemeColor() {
        // Returns a resource id, not a colour value; resolve it through the context's resources
        // before drawing with it.
        return R.color.dtf_default_theme_color;
    }
}
