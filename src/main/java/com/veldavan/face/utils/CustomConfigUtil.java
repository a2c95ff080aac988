/*
 * Holds the caller's UI overrides in a static FaceConfig and resolves each one against a built-in
 * fallback. setCustomConfig parses the JSON with fastjson into a FaceConfig and replaces the whole
 * object. Colour getters return the custom colour when one is given and the resource colour
 * otherwise; icon getters decode the file at the given path. MultiLangUtils reads the texts map.
 */
package com.veldavan.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The caller's custom UI config, handed in as JSON with setCustomConfig, e.g.
 * {"degradeTitleColor":"#333333","authDegradeFailIcon":"/path/fail.png",
 * "texts":{"degradeTitle":"..."}}. Colours are "#RRGGBB" or "#AARRGGBB", icons are file paths.
 */
public class CustomConfigUtil {

    /**
     * setCustomConfig never stores null here; empty JSON, or JSON that parses to null, installs a
     * fresh FaceConfig.
     */
    public static FaceConfig faceConfig = new FaceConfig();

    /**
     * Null or empty JSON clears the custom config.
     */
    public static void setCustomConfig(String json) {
        // Malformed JSON throws from parseObject before the assignment below runs, so the previous
        // config stays in place.
        FaceConfig config = TextUtils.isEmpty(json) ? null : JSONObject.parseObject(json, FaceConfig.class);
        faceConfig = config != null ? config : new FaceConfig();
    }

    public static Bitmap getAuthDegradeFailBitmap() {
        return decode(faceConfig.authDegradeFailIcon);
    }

    public static Bitmap getAuthDegradeCloseBitmap() {
        return decode(faceConfig.authDegradeCloseIcon);
    }

    private static Bitmap decode(String path) {
        // Returns null when no path is given or when BitmapFactory can't decode the file.
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static class FaceConfig {
        public String degradeTitleColor;
        public String degradeDescriptionColor;
        public String degradeCertifyBtnBgColor;
        public String degradeCertifyBtnTextColor;
        public String degradeExitBtnTextColor;
        public String degradeExitBtnBorderColor;
        public String authDegradeFailIcon;
        public String authDegradeCloseIcon;
        /** The caller's texts by key. */
        public Map<String, String> texts = new HashMap<>();

        public int getDegradeTitleColor(Context context, int colorRes) {
            return color(context, degradeTitleColor, colorRes);
        }

        public int getDegradeDescriptionColor(Context context, int colorRes) {
            return color(context, degradeDescriptionColor, colorRes);
        }

        public int getDegradeCertifyBtnBgColor(Context context, int colorRes) {
            return color(context, degradeCertifyBtnBgColor, colorRes);
        }

        public int getDegradeCertifyBtnTextColor(Context context, int colorRes) {
            return color(context, degradeCertifyBtnTextColor, colorRes);
        }

        public int getDegradeExitBtnTextColor(Context context, int colorRes) {
            return color(context, degradeExitBtnTextColor, colorRes);
        }

        public int getDegradeExitBtnBorderColor(Context context, int colorRes) {
            return color(context, degradeExitBtnBorderColor, colorRes);
        }

        /**
         * The one-argument Resources.getColor is deprecated and ignores the theme, hence the
         * suppression.
         */
        @SuppressWarnings("deprecation")
        private static int color(Context context, String custom, int colorRes) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names, and throws
            // IllegalArgumentException otherwise; "333333" without the '#' throws, for example.
            return TextUtils.isEmpty(custom) ? context.getResources().getColor(colorRes) : Color.parseColor(custom);
        }
    }
}
