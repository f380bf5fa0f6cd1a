/*
 * Searches a view tree depth-first for a visible TextView whose text equals the given string
 * exactly. A view that is not VISIBLE hides its whole subtree, because the method returns before
 * visiting the children.
 */
package com.oblefen.meng.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds shown text in a view tree. */
public class TestViews {

    /**
     * Returns true at the first match. Buttons and EditTexts can also match, since they are
     * TextView subclasses.
     */
    public static boolean hasText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
