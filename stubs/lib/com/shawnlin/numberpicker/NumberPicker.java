// Stands in for shawnlin's NumberPicker as ProgramsActivity uses it (from the
// dialog_number_picker layout): the framework NumberPicker does the picking (min, max, displayed
// values, value); the styling setters do nothing, and the fading edge is applied.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

/**
 * Min, max, displayed values and listeners behave as Android's picker does. Divider and
 * selected-text styling are dropped, so colours set in code never show. A bad colour resource id
 * still throws, because it is resolved first.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColor(int color) {
        // The framework picker has no divider colour setting.
    }

    public void setDividerColorResource(int colorId) {
        setDividerColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setSelectedTextColor(int color) {
        // The framework picker has no selected text colour setting.
    }

    public void setSelectedTextColorResource(int colorId) {
        setSelectedTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setFadingEdgeEnabled(boolean fadingEdgeEnabled) {
        setVerticalFadingEdgeEnabled(fadingEdgeEnabled);
    }

    public void setDividerDistance(int distance) {
        // The framework picker has no divider distance setting.
    }
}
