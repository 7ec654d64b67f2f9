/*
 * A LinearLayout that fills its measured bounds with a paint before its children are drawn. By
 * default the paint is near-black at alpha 210, about 82% opaque, and setBackgroundPaint can
 * replace it.
 */
package com.altatro.dict.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {
    private Paint backgroundPaint;
    private Paint borderPaint;

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TransparentPanel(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setARGB(210, 10, 10, 10);
    }

    public final void setBackgroundPaint(Paint p) {
        backgroundPaint = p;
    }

    public final void setBorderPaint(Paint p) {
        borderPaint = p;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = new RectF();
        rect.set(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight());
        // Both corner radii are 0, so the shape is a plain rectangle. It is drawn before
        // super.dispatchDraw so the children appear on top of it.
        canvas.drawRoundRect(rect, 0.0F, 0.0F, backgroundPaint);
        super.dispatchDraw(canvas);
    }
}
