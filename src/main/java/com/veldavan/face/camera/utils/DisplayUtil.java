/*
 * Converts dp to pixels and builds rounded, solid-colour backgrounds for views.
 */
package com.veldavan.face.camera.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives the view a background of that colour; radii are top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static void setViewDrawableStyle(View view, int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes an x and a y radius per corner, so each given radius fills both;
        // radii needs at least four entries.
        drawable.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1],
                radii[2], radii[2], radii[3], radii[3]});
        view.setBackground(drawable);
    }
}
