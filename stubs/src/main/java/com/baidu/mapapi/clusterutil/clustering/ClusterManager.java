// Stand-in for the Baidu map cluster utility (com.baidu.mapapi.clusterutil): keeps the items it is
// given for its map and reports them, with the camera status it last heard of; draws nothing.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {

	private final BaiduMap map;
	private final List<T> items = new ArrayList<T>();
	private MapStatus lastStatus;

	public ClusterManager(Context context, BaiduMap map) {
		this.map = map;
	}

	public BaiduMap getMap() {
		return map;
	}

	public synchronized void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	public synchronized void addItem(T item) {
		items.add(item);
	}

	public synchronized void clearItems() {
		items.clear();
	}

	public synchronized List<T> getItems() {
		return new ArrayList<T>(items);
	}

	public synchronized MapStatus getLastStatus() {
		return lastStatus;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public synchronized void onMapStatusChangeFinish(MapStatus status) {
		lastStatus = status;
	}
}
