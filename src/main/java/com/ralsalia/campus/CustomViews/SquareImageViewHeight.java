/*
 * ImageView measured square from its height. onMeasure passes the height spec as the width spec
 * too, so the parent's width constraint is ignored.
 */
package com.ralsalia.campus.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView kept square: its width follows its height.
 */
public class SquareImageViewHeight extends ImageView {

    public SquareImageViewHeight(Context context) {
        super(context);
    }

    public SquareImageViewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a parent offering 80px of height gives an 80x80 view, whatever width was
        // offered.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
