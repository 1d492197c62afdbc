package com.melvebex.ccardpurse.Utils;

import android.content.Context;

public class UnitConversionUtils {
	// dp转px
	public static int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
