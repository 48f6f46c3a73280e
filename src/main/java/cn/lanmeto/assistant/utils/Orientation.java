/*
 * Returns true only for landscape configuration; portrait, square or undefined orientations all
 * give false.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Orientation {

	public static boolean isLandScape(Context context){
		
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			return true;
		}
		else {
			return false;
		}
	}
}
