package io.norvador.ads.inhouse.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A light grey shape under the skip and mute buttons' dark grey text.
 */
public class BackgroundButtonVideoSettings extends ButtonBackground {
    public BackgroundButtonVideoSettings() {
        super(GradientDrawable.RECTANGLE, 0xFFE0E0E0, 0xFFBDBDBD);
    }
}
