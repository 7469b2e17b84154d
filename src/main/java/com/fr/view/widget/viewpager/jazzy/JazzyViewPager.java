package com.fr.view.widget.viewpager.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager with a selectable page transition. Only the Standard transition (plain paging) exists.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** Plain paging: pages slide side by side. */
		Standard
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final Map<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect == null ? TransitionEffect.Standard : effect;
	}

	/**
	 * Remembers the page object an adapter created for the position (called from the adapter's
	 * instantiateItem).
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}
}
