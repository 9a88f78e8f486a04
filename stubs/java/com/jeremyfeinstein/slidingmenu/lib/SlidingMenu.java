// Stand-in for the SlidingMenu library's SlidingMenu view: the window's root, the menu ("behind")
// pane beside the content pane, hidden until toggled or swiped open.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	/** The menu sits left of the content (the only mode here). */
	public static final int LEFT = 0;
	/** A horizontal swipe anywhere over the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final View shadow;
	private final FrameLayout content;
	private final GestureDetector swipe;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean slidingEnabled = true;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		behind = new FrameLayout(context);
		shadow = new View(context);
		content = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY) || (velocityX > 0) == isMenuShowing()) {
					return false;
				}
				toggle();
				return true;
			}
		});
		showMenu(false);
	}

	/** Puts the layout into the content pane, replacing what was there. */
	public void setContent(int layoutResId) {
		content.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		content.removeAllViews();
		content.addView(view, params);
	}

	/** Puts the layout into the menu pane, replacing what was there. */
	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("only SlidingMenu.LEFT is supported: " + mode);
		}
	}

	public void setShadowWidthRes(int dimenResId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(dimenResId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int drawableResId) {
		shadow.setBackgroundResource(drawableResId);
	}

	/** Width of the menu pane in pixels. */
	public void setBehindWidth(int width) {
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	/** How much the content dims (0..1) while the menu shows. */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalArgumentException("fade degree must be between 0 and 1: " + degree);
		}
		fadeDegree = degree;
		showMenu(isMenuShowing());
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** Whether swipes open and close the menu; toggle() works either way. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	public void toggle() {
		showMenu(!isMenuShowing());
	}

	private void showMenu(boolean show) {
		behind.setVisibility(show ? VISIBLE : GONE);
		shadow.setVisibility(show ? VISIBLE : GONE);
		content.setAlpha(show ? 1 - fadeDegree : 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingEnabled && touchModeAbove == TOUCHMODE_FULLSCREEN && swipe.onTouchEvent(ev)) {
			// The swipe is taken: the views under it see their gesture cancelled, not a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
