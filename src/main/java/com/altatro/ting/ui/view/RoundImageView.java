/*
 * An ImageView drawn with rounded corners. draw fills a white rounded rectangle in an offscreen
 * layer, then draws the image in a second layer composited with SRC_IN, so only pixels inside the
 * rounded shape remain. onLayout keeps the bounds rectangle matched to the view's size, and draw
 * depends on it.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView
{
    private final RectF roundRect = new RectF();

    /**
     * Given in dp and converted to pixels in init; for example, 2 at density 3 becomes 6 px.
     */
    private float cornerRadius = 2.0f;

    private final Paint imagePaint = new Paint();

    private final Paint backgroundPaint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imagePaint.setAntiAlias(true);
        // SRC_IN keeps the image only where the white shape below it is opaque.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#ffffffff"));

        // This multiplies the stored value, so it must run exactly once per instance; each
        // constructor calls init once.
        cornerRadius = getResources().getDisplayMetrics().density * cornerRadius;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int width = getWidth();
        final int height = getHeight();

        // The rectangle uses local coordinates starting at 0,0 because draw works in the view's
        // own canvas space.
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.saveLayer(roundRect, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.saveLayer(roundRect, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Popping the image layer composites it onto the white shape using the SRC_IN paint.
        canvas.restore();
    }
}
