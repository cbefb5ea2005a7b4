/*
 * Shows a short toast, but debug messages only when DebugInfo.SHOW_DEBUG_TOAST is set.
 */
package com.brivorix.services;

import android.content.Context;
import android.widget.Toast;

import com.brivorix.debug.DebugInfo;

public class ToastUtil {

	public static void showToast(Boolean isDebugInfo,Context context,String text)
	{
		if(!isDebugInfo)
		{
			Toast.makeText(context, text,  Toast.LENGTH_SHORT).show();
		}else{
			if(DebugInfo.SHOW_DEBUG_TOAST)
			Toast.makeText(context, text,  Toast.LENGTH_SHORT).show();
		}
	}
}
