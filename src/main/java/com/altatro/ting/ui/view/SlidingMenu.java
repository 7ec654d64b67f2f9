/*
 * A sliding side menu built on a horizontal scroll view. Its only child is a LinearLayout holding
 * the content at index 0 and the menu at index 1. Opening scrolls right by the menu width;
 * onScrollChanged shifts the content and fades in a shadow as the scroll moves. onMeasure sets the
 * widths once per configuration. Touch interception decides which drags reach the scroller, and
 * onTouchEvent snaps the menu open or closed on release. close() uses shadowView and contentView,
 * which exist only once onMeasure has run.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.StyleAttrs;
import com.nineoldandroids.view.ViewHelper;

public class SlidingMenu extends HorizontalScrollView {

    /**
     * Given in dp here; the constructor converts it to pixels. This strip of content stays visible
     * next to the open menu.
     */
    private int edgeWidth = 40;

    /**
     * Minimum rightward move, in pixels after conversion, before a drag on an open menu counts as
     * dragging.
     */
    private int dragThreshold = 10;

    private ViewGroup contentView;

    private ViewGroup menuView;

    private LinearLayout shadowView;

    private LinearLayout container;

    private int screenWidth;

    private Context context;

    private int menuWidth;

    /**
     * X of the latest ACTION_DOWN, recorded during interception and read by onTouchEvent as well.
     */
    private int downX;

    private int moveX;

    private boolean opened = false;

    /**
     * Set once an open menu is dragged right past dragThreshold; open() and close() reset it.
     */
    private boolean dragging = false;

    /**
     * While false, the next onMeasure re-reads the children and resets their widths.
     */
    private boolean measured;

    private DismissListener menuListener;

    public final boolean isOpened() {
        return opened;
    }

    public final int getEdgeWidth() {
        return edgeWidth;
    }

    /**
     * The setters take dp and store pixels (40 at density 2 gives 80), while the getters return
     * pixels. A new edge width changes the menu width only after measured is reset.
     */
    public final void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeWidth,
                context.getResources().getDisplayMetrics());
    }

    public final int getDragThreshold() {
        return dragThreshold;
    }

    public final void setDragThreshold(int threshold) {
        dragThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, threshold,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Closing first returns the scroll to 0 before the widths are recomputed for the new
        // screen width.
        super.onConfigurationChanged(newConfig);
        this.close();
        readScreenWidth(getContext());
        // force recalculation at onMeasure()
        measured = false;
        invalidate();
    }

    private void readScreenWidth(Context context) {
        // Uses the full display width rather than this view's own width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        readScreenWidth(context);

        edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeWidth,
                context.getResources().getDisplayMetrics());
        dragThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dragThreshold,
                context.getResources().getDisplayMetrics());

        // A styleable edge width overrides the dp default and is read directly in pixels.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleAttrs.SLIDING_MENU_STYLEABLE,
                defStyle, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++)
        {
            int attr = a.getIndex(i);
            if (attr == StyleAttrs.SLIDING_MENU_EDGE_WIDTH)
            {
                edgeWidth = a.getDimensionPixelSize(attr,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f,
                                context.getResources().getDisplayMetrics()));
            }
        }
        a.recycle();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured)
        {
            container = (LinearLayout) this.getChildAt(0);
            menuView = (ViewGroup) container.getChildAt(1);
            contentView = (ViewGroup) container.getChildAt(0);
            shadowView = (LinearLayout) contentView.findViewById(ResourceIds.SHADOW_VIEW);
            // For example, a 1080 px screen with an 80 px edge gives a 1000 px menu next to a 1080
            // px content pane.
            menuWidth = screenWidth - edgeWidth;
            menuView.getLayoutParams().width = menuWidth;
            contentView.getLayoutParams().width = screenWidth;
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On an open menu, moves scroll normally, and an exception falls through to the snap
            // logic below. On a closed menu, drags that began inside the left edge strip are
            // consumed without scrolling.
            case MotionEvent.ACTION_MOVE:
                if (opened) {
                    try {
                        return super.onTouchEvent(ev);
                    } catch (Exception e) {
                        // fall back to settling the menu
                    }
                } else {
                    if (downX >= edgeWidth) {
                        return super.onTouchEvent(ev);
                    } else {
                        return true;
                    }
                }
                break;

            // This includes ACTION_DOWN and ACTION_CANCEL, so a cancel never snaps the menu.
            default:
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                break;
        }

        // An open menu stays open only if the scroll is at least 2.8/3 of the menu width (933.3
        // for a 1000 px menu). A closed menu opens once the scroll reaches 50 px.
        int curX = getScrollX();
        if (opened) {
            if (curX >= menuWidth * 2.8 / 3)
                this.open();
            else
                this.close();
        } else {
            if (curX >= 50)
                this.open();
            else
                this.close();
        }

        return true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // ACTION_DOWN falls through to the move check and then the release check. On an open menu,
        // touches starting past the edge strip are intercepted only once dragging is set. On a
        // closed menu, a touch is intercepted only if it began within dragThreshold of the right
        // screen edge; on a 1080 px screen with a 20 px threshold, that means x ≥ 1060.
        boolean drag = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (opened && !dragging) {
                    moveX = (int) ev.getX();
                    if (moveX - downX > dragThreshold)
                        dragging = true;
                }
                // fall through
            case MotionEvent.ACTION_UP:
                if (opened) {
                    if (downX >= edgeWidth)
                        drag = dragging;
                } else if (downX < screenWidth - dragThreshold)
                    drag = false;
                break;

            default:
                drag = false;
                break;
        }
        return drag;
    }

    /**
     * Uses the same snap thresholds as onTouchEvent's release handling.
     */
    private void settle() {
        int curX = getScrollX();
        if (opened) {
            if (curX >= menuWidth * 2.8 / 3)
                this.open();
            else
                this.close();
        } else {
            if (curX >= 50)
                this.open();
            else
                this.close();
        }
    }

    public final void open() {
        // opened becomes true at once, before the smooth scroll finishes.
        this.smoothScrollTo(menuWidth, 0);
        opened = true;
        dragging = false;
        if (openedListener != null)
            openedListener.onOpened();
    }

    public final void close() {
        this.smoothScrollTo(0, 0);
        opened = false;
        // Hides the shadow and gives focus back to the content pane.
        shadowView.setVisibility(View.GONE);
        dragging = false;
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        if (menuListener != null)
            menuListener.onDismiss();
    }

    public final void toggle() {
        if (opened)
            this.close();
        else
            this.open();
    }

    /**
     * Called on every close(), including the one onConfigurationChanged makes.
     */
    public final void setMenuListener(DismissListener menuListener) {
        this.menuListener = menuListener;
    }

    /** Told on every open(), like menuListener on every close(). */
    public interface OnOpenedListener {
        void onOpened();
    }

    private OnOpenedListener openedListener;

    public final void setOnOpenedListener(OnOpenedListener openedListener) {
        this.openedListener = openedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        shadowView.setVisibility(View.VISIBLE);
        // The content is translated by exactly the scroll offset, and the shadow alpha rises to
        // 0.8 at full width. For example, a scroll of 540 on a 1080 screen gives scale 0.5, a 540
        // px shift and alpha 0.4.
        float scale = l * 1.0f / screenWidth;
        float leftAlpha = 0.8f * scale;
        ViewHelper.setTranslationX(contentView, scale * screenWidth);

        ViewHelper.setAlpha(shadowView, leftAlpha);
    }
}
