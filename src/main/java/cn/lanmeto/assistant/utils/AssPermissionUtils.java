/*
 * Reports whether any of the given permissions appears, by exact match, in the comma-separated
 * refusal list stored under "refusePermission"; an empty array gives false.
 */
package cn.lanmeto.assistant.utils;

import java.util.Arrays;
import java.util.List;

public class AssPermissionUtils {
	
	public static boolean hasRefusePermission(String[] permissionArrays) {
		if(permissionArrays.length == 0)
			return false;
		List<String> tempList = Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(","));
		if(tempList.size() > 0) {
			for(int i = 0; i < permissionArrays.length; i++) {
				if(tempList.contains(permissionArrays[i]))
					return true;
			}
		}
		return false;
	}
}
