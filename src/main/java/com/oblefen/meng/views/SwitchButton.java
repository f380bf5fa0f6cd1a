/*
 * Renders a selectable chip. Each selection change rebuilds its background and text colour from
 * the app's toolbar colour.
 */
package com.oblefen.meng.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A choice chip: centred text in an outlined box, filled in the app colour while selected.
 */
public class SwitchButton extends TextView {

    public SwitchButton(Context context) {
        // Delegates with no attributes, so both constructors share the same setup.
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Runs in the constructor so that the unselected look is present before the first draw.
        updateLook();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLook();
    }

    private void updateLook() {
        int colour = getResources().getColor(com.oblefen.meng.R.color.toolbarColor);
        GradientDrawable box = new GradientDrawable();
        // The radius is 4dp converted to pixels: at density 3 that is 12px.
        box.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        // The stroke width is 1 raw pixel, not dp, so it stays thin on dense screens.
        box.setStroke(1, isSelected() ? colour : Color.GRAY);
        box.setColor(isSelected() ? colour : Color.TRANSPARENT);
        setBackground(box);
        setTextColor(isSelected() ? Color.WHITE : Color.DKGRAY);
    }
}
