// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map model. It keeps its heat map layer
// (one; a new one takes the old one's place), the camera status and the status listener, and
// reports them; it draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private HeatMap heatMap;
	private boolean myLocationEnabled;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private OnMapStatusChangeListener statusListener;

	public synchronized void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public synchronized boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public synchronized void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public synchronized OnMapStatusChangeListener getOnMapStatusChangeListener() {
		return statusListener;
	}

	/** Moves the camera to the update's status and tells the status listener. */
	public void animateMapStatus(MapStatusUpdate update) {
		OnMapStatusChangeListener listener;
		MapStatus status;
		synchronized (this) {
			mapStatus = update.status;
			status = mapStatus;
			listener = statusListener;
		}
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public synchronized MapStatus getMapStatus() {
		return mapStatus;
	}

	public synchronized void addHeatMap(HeatMap layer) {
		if (heatMap != null && heatMap != layer) {
			heatMap.map = null;
		}
		layer.map = this;
		heatMap = layer;
	}

	synchronized void removeHeatMap(HeatMap layer) {
		if (heatMap == layer) {
			heatMap = null;
		}
	}

	/** The heat map layer on the map now, or null. */
	public synchronized HeatMap getHeatMap() {
		return heatMap;
	}
}
