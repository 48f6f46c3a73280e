// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a heat map layer; keeps its weighted points
// and gradient.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMap {

	private final List<WeightedLatLng> data;
	private final Gradient gradient;
	BaiduMap map;

	private HeatMap(Builder builder) {
		this.data = builder.data;
		this.gradient = builder.gradient;
	}

	public List<WeightedLatLng> getData() {
		return data;
	}

	public Gradient getGradient() {
		return gradient;
	}

	/** Takes this layer off the map it was added to. */
	public void removeHeatMap() {
		BaiduMap m = map;
		if (m != null) {
			m.removeHeatMap(this);
			map = null;
		}
	}

	public static class Builder {
		private List<WeightedLatLng> data = new ArrayList<WeightedLatLng>();
		private Gradient gradient;

		public Builder weightedData(Collection<WeightedLatLng> points) {
			if (points == null || points.isEmpty()) {
				throw new IllegalArgumentException("data set is empty");
			}
			this.data = new ArrayList<WeightedLatLng>(points);
			return this;
		}

		public Builder gradient(Gradient gradient) {
			this.gradient = gradient;
			return this;
		}

		public HeatMap build() {
			return new HeatMap(this);
		}
	}
}
