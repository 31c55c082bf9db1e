/*
 * Replacement for an outside view helper that no registry serves.
 */
package com.yuhengapp.utils;

import android.view.View;

public class ViewUtils {

	/** The view's left offset inside the ancestor, summed over the parents between them. */
	public static int getRelativeLeft(View view, View ancestor) {
		int left = 0;
		for (View v = view; v != null && v != ancestor; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			left += v.getLeft();
		return left;
	}

	public static int getRelativeTop(View view, View ancestor) {
		int top = 0;
		for (View v = view; v != null && v != ancestor; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			top += v.getTop();
		return top;
	}
}
