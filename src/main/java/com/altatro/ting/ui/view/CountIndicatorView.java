/*
 * Draws a row of count filled circles, painting the one at selectedIndex in selectedColor and the
 * rest in normalColor. XML attributes override the defaults set in the constructor. Setters that
 * change geometry request a new layout, while color and index setters only redraw. An index
 * outside 0..count-1 highlights no dot.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altatro.ting.StyleAttrs;
import com.altatro.ting.ViewIds;

public class CountIndicatorView extends View {
	protected int count;
	protected int spacing;
	protected int radius;
	private int selectedIndex;
	private int normalColor;
	private int selectedColor;

	public CountIndicatorView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		count = 6;
		spacing = 10;
		radius = 4;
		selectedIndex = 3;
		normalColor = ctx.getResources().getColor(android.R.color.white);
		selectedColor = ctx.getResources().getColor(ViewIds.indicator_selected);
		// Each attribute falls back to the default assigned just above when it is absent.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				StyleAttrs.CountIndicatorView);
		radius = ta.getInt(StyleAttrs.CountIndicatorView_radius, radius);
		count = ta.getInt(StyleAttrs.CountIndicatorView_count, count);
		selectedIndex = ta.getInt(StyleAttrs.CountIndicatorView_selectedIndex, selectedIndex);
		spacing = ta.getInt(StyleAttrs.CountIndicatorView_spacing, spacing);
		selectedColor = ta.getColor(StyleAttrs.CountIndicatorView_selectedColor, selectedColor);
		normalColor = ta.getColor(StyleAttrs.CountIndicatorView_normalColor, normalColor);
		// The TypedArray must be recycled once every value has been read.
		ta.recycle();
	}

	/**
	 * Code-only constructor: defaults only, no styled attributes.
	 */
	public CountIndicatorView(Context ctx) {
		super(ctx);
		count = 6;
		spacing = 10;
		radius = 4;
		selectedIndex = 3;
		normalColor = ctx.getResources().getColor(android.R.color.white);
		selectedColor = ctx.getResources().getColor(ViewIds.indicator_selected);
	}

	public final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	public final int getRadius() {
		return radius;
	}

	public final void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public final int getNormalColor() {
		return normalColor;
	}

	public final void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		invalidate();
	}

	public final int getSelectedColor() {
		return selectedColor;
	}

	public final void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		invalidate();
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
		requestLayout();
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < count; i++) {
			// Dot i is centred at radius + i*(2*radius + spacing) plus left padding. With radius 4
			// and spacing 10, dot 2 sits at x = 40.
			canvas.drawCircle(radius + (spacing * i) + (radius * 2 * i)
					+ getPaddingLeft(), getPaddingTop() + radius, radius,
					createDotPaint(i));
		}

	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// Overrides whatever super measured and ignores both specs. Count 6, radius 4 and spacing
		// 10 give 6*8 + 5*10 = 98 px wide and 8 px high, plus padding.
		setMeasuredDimension(count * (2 * radius) + ((spacing)*(count - 1))
				+ getPaddingLeft() + getPaddingRight(), (2 * radius)
				+ getPaddingBottom() + getPaddingTop());
	}

	/**
	 * flag is the dot index. A new Paint is built for every dot on every draw.
	 */
	private Paint createDotPaint(int flag) {
		int color;
		if (flag == selectedIndex)
			color = selectedColor;
		else
			color = normalColor;
		Paint paint = new Paint();
		// color is an ARGB value: the styled attributes (and the theme) give values, not ids.
		paint.setColor(color);
		paint.setAntiAlias(true);
		return paint;
	}
}
