/*
 * Fills its whole bounds with a rounded rectangle. The corner radius and color come from XML
 * attributes, and setColor can change the color at runtime.
 */
package com.fr.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.renvivan.mycolourproject.R;

/**
 * A view that draws round rect
 */
public class RoundedView extends View
{
    private PaintDrawable mDrawable;
    int radius;
    int color;

    public void setColor(int colr) {
        this.color = colr;
        invalidate();
    }
    private void init(AttributeSet attrs)
    {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedViewStyle);
        // Indexes 0 and 1 follow the attribute order of RoundedViewStyle; missing values default
        // to a radius of 7 pixels and the color black.
        radius = a.getDimensionPixelSize(0, 7);
        color = a.getColor(1, Color.BLACK);
        a.recycle();
    }

    public RoundedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Init the attributes
        init(attrs);

        // init the drawable with color
        mDrawable = new PaintDrawable();
        mDrawable.getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Applied again on each draw, so a color passed to setColor, which calls invalidate, shows
        // on the next frame.
        mDrawable.getPaint().setColor(color);
        canvas.drawRoundRect(new RectF(0,0,getWidth(),getHeight()), radius, radius, mDrawable.getPaint());
        mDrawable.draw(canvas);
    }


}
