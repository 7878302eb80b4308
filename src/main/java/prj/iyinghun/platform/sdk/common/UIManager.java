/*
 * Looks up resource IDs by name in the app's own package at runtime, with one method per resource
 * type, and converts between dp and pixels using the display density. Resources.getIdentifier
 * returns 0 when no resource of that name and type exists.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;

public class UIManager {

	public static int getID(Context context, String id) {
		return context.getResources().getIdentifier(id, "id",
				context.getPackageName());
	}

	public static int getLayout(Context context, String layout) {
		return context.getResources().getIdentifier(layout, "layout",
				context.getPackageName());
	}

	public static int getAttr(Context context, String attr) {
		return context.getResources().getIdentifier(attr, "attr",
				context.getPackageName());
	}

	public static int getColor(Context context, String color) {
		return context.getResources().getIdentifier(color, "color",
				context.getPackageName());
	}

	public static int getDimen(Context context, String dimen) {
		return context.getResources().getIdentifier(dimen, "dimen",
				context.getPackageName());
	}

	public static int getDrawable(Context context, String drawable) {
		return context.getResources().getIdentifier(drawable, "drawable",
				context.getPackageName());
	}

	public static int getMenu(Context context, String menu) {
		return context.getResources().getIdentifier(menu, "menu",
				context.getPackageName());
	}

	public static int getString(Context context, String string) {
		return context.getResources().getIdentifier(string, "string",
				context.getPackageName());
	}

	public static int getStyle(Context context, String style) {
		return context.getResources().getIdentifier(style, "style",
				context.getPackageName());
	}

	public static int dip2px(Context context ,float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5, plus 0.5 is 5.0, so 5 rather than the 4 that plain truncation would give.
		return (int) (dpValue*scale + 0.5f);  
    }  
  
	public static int px2dip(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Same rounding in reverse: 5 px at density 1.5 gives 3.33, plus 0.5 is 3.83, cast to 3.
		return (int) (pxValue/scale + 0.5f);  
	}
}
