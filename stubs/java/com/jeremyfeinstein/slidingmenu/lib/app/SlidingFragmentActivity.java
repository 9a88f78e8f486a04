// Stand-in for the SlidingMenu library's SlidingFragmentActivity (ActionBarSherlock flavour): the
// window holds a SlidingMenu whose content pane gets setContentView and whose menu pane gets
// setBehindContentView.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean installed;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** The menu layout goes into the window at once, so its views (fragment containers) can be found. */
	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(layoutResId);
		install();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void setContentView(int layoutResId) {
		getSlidingMenu().setContent(layoutResId);
		install();
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view, params);
		install();
	}

	private void install() {
		if (!installed) {
			installed = true;
			super.setContentView(getSlidingMenu(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Current platforms hand layout {@code <fragment>} tags to the framework's own fragments; the
	 * support library of this app only answers the older callback, so the tag is routed there.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}
