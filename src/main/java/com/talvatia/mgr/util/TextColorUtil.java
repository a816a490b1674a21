/*
 * Colours a CompoundButton's text by its checked state: white when checked, otherwise red or blue
 * depending on the method.
 */
package com.talvatia.mgr.util;

import android.graphics.Color;
import android.widget.CompoundButton;

public class TextColorUtil {
    /**
     * button must be non-null; both branches dereference it.
     */
    public static void changeTextColorRedOrWhite(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            button.setTextColor(Color.rgb(255, 255, 255));
        } else {
            button.setTextColor(Color.rgb(255, 0, 0));
        }
    }

    public static void changeTextColorBlueOrWhite(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            button.setTextColor(Color.rgb(255, 255, 255));
        } else {
            button.setTextColor(Color.rgb(0, 0, 255));
        }
    }
}
