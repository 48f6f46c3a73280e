// Stand-in for the Baidu map SDK (com.baidu.mapapi): the coordinate systems a position can be given in.
package com.baidu.mapapi;

public enum CoordType {
	BD09LL, GCJ02
}
