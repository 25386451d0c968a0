package com.velbetix.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The SDK's built-in images (it ships no resources): plain placeholders, one colour each.
 */
public class DrawableAssets {

	/** The small ad mark: orange. */
	public static Drawable getIconDrawable() {
		return new ColorDrawable(0xFFFF9800);
	}

	/** The sliding banner label: dark blue. */
	public static Drawable getBannerDrawable() {
		return new ColorDrawable(0xFF1A237E);
	}
}
