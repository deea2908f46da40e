package io.norvador.ads.inhouse.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A light grey circle under the close button's black "X".
 */
public class BackgroundButtonClose extends ButtonBackground {
    public BackgroundButtonClose() {
        super(GradientDrawable.OVAL, 0xFFEEEEEE, 0xFFBDBDBD);
    }
}
