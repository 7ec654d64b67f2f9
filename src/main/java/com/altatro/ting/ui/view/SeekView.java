/*
 * A vertical A–Z index bar. It draws 26 letters evenly over its height on a translucent background
 * and maps a touch's y position to a letter. It highlights that letter and reports it to the
 * SelectionListener. selectLetter moves the highlight from code and fires the same listener.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekView extends View
{
    SelectionListener listener;

    /**
     * -1 means nothing is selected; selectIndex only ever stores indexes 0 to 25.
     */
    int selectedIndex = -1;

    Paint paint;

    /**
     * Array order sets the top-to-bottom order of the rows and the touch mapping.
     */
    public static String[] LETTERS = new String[] {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    public SeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public SeekView(Context context) {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // For wrap_content, the width is the width of "A" at text size 24 plus padding. The
        // padding casts density to int before multiplying by 10, so density 2.75 gives 20 px.
        if (widthMode == MeasureSpec.AT_MOST) {
            String text = LETTERS[0];
            paint.setTextSize(24);
            int textSize = (int) getContext().getResources().getDisplayMetrics().density * 10;
            int w = (int) paint.measureText(text) + textSize;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#40000000"));
        int h = getHeight();
        int w = getWidth();

        // Integer division: a height of 520 gives an interval of 20, and letter i's baseline sits
        // at 20*(i+1), so Z lands at 520.
        int interval = h / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {

            // paint.reset() at the end of each pass clears the previous letter's style, so every
            // attribute is set again here.
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(24);

            // The selected letter is drawn larger, bold and blue.
            if (i == selectedIndex) {
                paint.setTextSize(28);
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            // Centers each letter horizontally by its measured width.
            float x = (w / 2) - paint.measureText(LETTERS[i]) / 2;
            float y = interval * i + interval;
            canvas.drawText(LETTERS[i], x, y, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float curY = event.getY();
        int prevSeletedIndex = selectedIndex;
        // For example, y 260 on a height of 520 gives floor(0.5*26) = 13, which is "N". A y above
        // the view or past its bottom gives an index out of range, which the checks below reject.
        int index = (int) Math.floor(curY / getHeight() * LETTERS.length);
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Only a change of letter fires, so the listener isn't called repeatedly while the
                // finger stays on one row.
                if (prevSeletedIndex != index && index >= 0
                        && index < LETTERS.length) {
                    selectIndex(index);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (prevSeletedIndex != index && index >= 0
                        && index < LETTERS.length) {
                    selectIndex(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // super.dispatchTouchEvent is never called, so every event is consumed here and
        // onTouchEvent is not reached through this path.
        return true;
    }

    private void selectIndex(int index)
    {
        // invalidate redraws the highlight before the listener hears the new letter.
        selectedIndex = index;
        invalidate();

        // fire selected event
        String selected = LETTERS[index];
        if (listener != null)
            listener.onSelect(selected);
    }

    public final void selectLetter(String letter)
    {
        // Only the first character is used, uppercased: "apple" selects "A". An empty string
        // throws here. A letter that is already selected fires nothing, and a non-letter matches
        // no row.
        letter = letter.substring(0, 1).toUpperCase();
        // find index of the letter
        int total = LETTERS.length;
        for (int j = 0; j < total; j++) {
            for (int i = 0; i < LETTERS.length; i++) {
                if (letter.equals(LETTERS[i]) && i != selectedIndex) {
                    selectIndex(i);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public final void setOnLetterSelectedListener(SelectionListener lsn)
    {
        listener = lsn;
    }

    private void notifyListener(String letter) {
        if (listener != null) {
            listener.onSelect(letter);
        }
    }
}
