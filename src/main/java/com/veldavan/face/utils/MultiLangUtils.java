package com.veldavan.face.utils;

import android.content.Context;
import android.text.TextUtils;

public class MultiLangUtils {

    /**
     * The caller's text for the key from the custom UI config, else the string resource.
     */
    public static String getFaceLanguageValue(Context context, String key, int resId) {
        // A null texts map and an empty text both fall back to the string resource.
        String value = CustomConfigUtil.faceConfig.texts == null ? null : CustomConfigUtil.faceConfig.texts.get(key);
        return TextUtils.isEmpty(value) ? context.getString(resId) : value;
    }
}
