/*
 * ToggleButton measured square from its width. onMeasure passes the width spec for both
 * dimensions, so the parent's height constraint is ignored.
 */
package com.ralsalia.campus.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * ToggleButton kept square: its height follows its width.
 */
public class SquareToggleButton extends ToggleButton {

    public SquareToggleButton(Context context) {
        super(context);
    }

    public SquareToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 96px-wide slot yields a 96x96 toggle, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
