/*
 * Hosts a ViewPager as its first child and passes it all touch events it receives. The pager is
 * looked up once inflation finishes, and this container listens to its page changes to track
 * whether a scroll is underway. When zoomEnabled is set, touches are shifted so the press point
 * lands on the centre of the view, which onSizeChanged keeps up to date. A release inside the
 * leftover strip on the right then cancels the gesture and moves to the next page.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * PagerContainer: A layout that displays a ViewPager with its children that are
 * outside the typical pager bounds.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener
{
    /**
     * True while the pager reports a non-idle scroll state; set only in onPageScrollStateChanged.
     */
    boolean scrolling = false;

    /**
     * Gates both the touch remapping in onTouchEvent and the redraws in onPageScrolled.
     */
    boolean zoomEnabled = false;

    private ViewPager pager;

    private Point center = new Point(); // 放大中心点

    /**
     * Press position saved on ACTION_DOWN; each later event in the gesture is shifted by the same
     * offset from it.
     */
    private Point touchDown = new Point();

    /**
     * Extra pixels added to the pager width when working out how many page slots fit across the
     * container.
     */
    public static final int PAGE_MARGIN = 15;

    public PagerContainer( Context context )
    {
        super( context );
    }

    public PagerContainer( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public PagerContainer( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public final void disableChildClipping( boolean isDisabled )
    {
        setClipChildren( false );
    }

    @Override
    protected void onFinishInflate()
    {
        // getChildAt(0) returning a non-ViewPager or nothing makes the cast or listener call
        // throw, which is reported as a layout error.
        try
        {
            pager = (ViewPager) getChildAt( 0 );
            pager.setOnPageChangeListener( this );
        }
        catch( Exception e )
        {
            throw new IllegalStateException( "The root child of PagerContainer must be a ViewPager" );
        }
    }

    public final ViewPager getViewPager()
    {
        return pager;
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        // Kept at half the current size, so the remapped touch point follows layout changes.
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent( MotionEvent evt )
    {
        if( zoomEnabled )
        {
            switch( evt.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                {
                    touchDown.x = (int) evt.getX();
                    touchDown.y = (int) evt.getY();
                    // Moves the event by (center - press); for example, a press at (100, 300) in a
                    // 720x1280 view is delivered to the pager at (360, 640).
                    evt.offsetLocation( center.x - touchDown.x, center.y - touchDown.y );
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    int f = getPageTurnDirection(touchDown.x, evt.getX());
                    if (f != 0) {// 触发翻页，则重置原生触摸事件
                        // On a page turn the lift becomes a cancel, so the pager does not also run
                        // its own fling or tap for this gesture.
                        evt.setAction( MotionEvent.ACTION_CANCEL );
                        // Adds the direction, which is only ever 1, to the current index, moving
                        // one page forward.
                        pager.setCurrentItem( f + pager.getCurrentItem());
                    }
                    evt.offsetLocation( center.x - touchDown.x, center.y - touchDown.y );
                    break;
                }
                default:
                {
                    evt.offsetLocation( center.x - touchDown.x, center.y - touchDown.y );
                }
            }
        }
        // Every event goes to the pager, remapped or not, and its result tells the framework
        // whether the gesture was consumed.
        return pager.dispatchTouchEvent( evt );
    }

    /**
     * Returns 1 when the press began to the right of the widest whole number of page slots and the
     * finger lifted past half the leftover width; otherwise 0. Example: parent 720, pager 600, so
     * slot 615, leftover 105, content 615, h 52; a press at x 650 lifted at x 400 gives 1.
     */
    private int getPageTurnDirection(float down, float now) {
        //px
        int itemWidth = pager.getWidth() + PAGE_MARGIN;
        int parentWidth = getWidth();
        int q = parentWidth % itemWidth;
        int contentWidth = parentWidth - q;
        int h = (parentWidth - contentWidth) / 2;

        int f = 0;
        //turn right
        if (down > contentWidth && now > h) {
            f = 1;
        }
        return f;
    }

    @Override
    public final void onPageScrolled( int pos, float posOff, int posOffPx )
    {
        // Redraws during a drag only when zoom is on, so children drawn outside the pager bounds
        // follow the scroll.
        if( zoomEnabled && scrolling )
        {
            invalidate();
        }
    }

    @Override
    public final void onPageSelected( int pos )
    {
    }

    @Override
    public final void onPageScrollStateChanged( int state )
    {
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }
}
