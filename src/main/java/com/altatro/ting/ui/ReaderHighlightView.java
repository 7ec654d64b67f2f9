/*
 * A magnifier-style overlay for the reader's web view. It draws a background bitmap and, inside a
 * rounded rectangle, a snapshot cut from the web view's drawing cache around a touch point. The
 * constructor sizes the view and its insets from the background bitmap. showAt moves the view
 * above the point, replaces the snapshot and makes the view visible, and onDraw paints both
 * layers.
 */
package com.altatro.ting.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;

import com.altatro.ting.DrawableIds;

public final class ReaderHighlightView extends RelativeLayout {
    Bitmap background;
    private TingReaderActivity activity;
    private LayoutParams layoutParams;
    Paint paint;
    private int padding;
    private int bottomPadding;
    Bitmap snapshot;
    RectF roundRect;
    private int height;
    private int width;

    /**
     * 构造方法，新建一个loupeview
     * 
     * @param activity
     */
    public ReaderHighlightView(TingReaderActivity activity) {
        super(activity);
        width = 440;
        height = 132;
        padding = 10;
        bottomPadding = 26;
        this.activity = activity;
        paint = new Paint();
        paint.setAntiAlias(true);
        background = BitmapFactory.decodeResource(getResources(), DrawableIds.loupe_background);
        // The padding values are given for a 440 px design width and rescaled to the bitmap's
        // display width. If the background scales to 660 px, rate is 1.5, padding becomes 15 and
        // bottomPadding becomes 39.
        int originalWidth = width;
        width = background.getScaledWidth(activity.getResources().getDisplayMetrics());
        float rate = width / (float) originalWidth;
        height = background.getScaledHeight(activity.getResources().getDisplayMetrics());
        padding = (int) (padding * rate);
        bottomPadding = (int) (bottomPadding * rate);
        // The snapshot shows only inside this rectangle, which is inset by padding on three sides
        // and by bottomPadding at the bottom.
        roundRect = new RectF(padding, padding, width - padding, height - bottomPadding);
        // 设置loupeview宽高
        layoutParams = new LayoutParams(width, height);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.GONE);
    }

    public final void showAt(int x, int y) {

        // Centres the view horizontally on x and puts its bottom edge 100 px above y. At 440 by
        // 132, x = 300 and y = 500 give margins of 80 and 268.
        layoutParams.leftMargin = x - width / 2;
        layoutParams.topMargin = y - height - 100;
        setLayoutParams(layoutParams);
        int scaledSnapshotWidth = (int) ((width - padding * 2) / 1.0);
        int scaledSnapshotHeight = (int) ((height - bottomPadding - padding) / 1.0);
        // The web view's drawing cache must be available here, because its size is read directly.
        Bitmap bitmap = activity.webView.getDrawingCache();
        // The crop starts half the inner size before the point, clamped at 0, and is pulled back
        // when the full view size would run past the bitmap. With an inner width of 420, x = 30
        // gives left = 30 - 210 = -180, which clamps to 0.
        int left = Math.max(0, x - scaledSnapshotWidth / 2);
        int top = Math.max(0, y - scaledSnapshotHeight / 2);
        if ((width + left) > bitmap.getWidth()) {
            left = bitmap.getWidth() - width;
        }
        if ((height + top) > bitmap.getHeight()) {
            top = bitmap.getHeight() - height;
        }
        // The previous snapshot is recycled before it is replaced. onDraw checks isRecycled, so it
        // skips a recycled bitmap.
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
            snapshot = null;
        }
        snapshot = Bitmap.createBitmap(bitmap, left, top, width, height);
        // The crop is the full view size and the shader is unscaled, so the rounded rectangle
        // shows the crop's pixels at the same offsets as in the view.
        BitmapShader shader = new BitmapShader(snapshot, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        setVisibility(View.VISIBLE);
        invalidate();
    }

    private void updateSnapshot(int x, int y) {
        int scaledSnapshotWidth = (int) ((width - padding * 2) / 1.0);
        int scaledSnapshotHeight = (int) ((height - bottomPadding - padding) / 1.0);
        Bitmap bitmap = activity.webView.getDrawingCache();
        int left = Math.max(0, x - scaledSnapshotWidth / 2);
        int top = Math.max(0, y - scaledSnapshotHeight / 2);
        if ((width + left) > bitmap.getWidth()) {
            left = bitmap.getWidth() - width;
        }
        if ((height + top) > bitmap.getHeight()) {
            top = bitmap.getHeight() - height;
        }
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
            snapshot = null;
        }
        snapshot = Bitmap.createBitmap(bitmap, left, top, width, height);
        BitmapShader shader = new BitmapShader(snapshot, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(background, 0, 0, null);
        if (snapshot != null && !snapshot.isRecycled()) {
            canvas.drawRoundRect(roundRect, 10, 10, paint);
        }
    }
}
