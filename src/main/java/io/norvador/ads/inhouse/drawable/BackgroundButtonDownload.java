package io.norvador.ads.inhouse.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A strong blue under the download button's white text.
 */
public class BackgroundButtonDownload extends ButtonBackground {
    public BackgroundButtonDownload() {
        super(GradientDrawable.RECTANGLE, 0xFF1E6FD9, 0xFF0D47A1);
    }
}
