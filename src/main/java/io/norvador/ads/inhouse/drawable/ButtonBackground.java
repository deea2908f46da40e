/*
 * Builds a StateListDrawable from two GradientDrawables of the same shape, one in the pressed
 * color and one in the normal color.
 */
package io.norvador.ads.inhouse.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button background: one solid shape, darker while pressed.
 */
abstract class ButtonBackground extends StateListDrawable {

    ButtonBackground(int shape, int color, int pressedColor) {
        // The pressed state must be added first. A StateListDrawable uses the first state that
        // matches, and the empty set matches every state, so it would hide the pressed one.
        addState(new int[]{android.R.attr.state_pressed}, createShape(shape, pressedColor));
        addState(new int[]{}, createShape(shape, color));
    }

    private static GradientDrawable createShape(int shape, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (shape == GradientDrawable.RECTANGLE) {
            // Only rectangles get rounded corners, with a radius of 12 pixels; ovals keep their
            // plain shape.
            drawable.setCornerRadius(12);
        }
        return drawable;
    }
}
