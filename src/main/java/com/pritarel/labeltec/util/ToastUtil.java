/*
 * Keeps one Toast, built on the application context. A new message replaces the text and duration
 * of the current one instead of queuing another toast.
 */
package com.pritarel.labeltec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast工具类
 */
public class ToastUtil {
	/**
	 * Created on first use and reused by both methods afterwards.
	 */
	private static Toast toast;
	
    /**
     * 显示短Toast
     */
	public static void showShortToast(Context context, CharSequence message) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
    /**
     * 显示长Toast
     */
	public static void showLongToast(Context context, CharSequence message) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message,
					Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
