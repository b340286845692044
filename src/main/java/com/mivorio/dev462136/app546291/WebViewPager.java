package com.mivorio.dev462136.app546291;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the detail screen, whose pages hold web views.
 */
public class WebViewPager extends ViewPager {

	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
