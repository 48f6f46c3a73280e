// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): makes marker pictures.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
