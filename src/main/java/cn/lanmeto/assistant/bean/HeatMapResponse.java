package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** The mall's heat map (zdprm/open/chart/dataAn); a status answer with the spots in data. */
public class HeatMapResponse extends StatusResponse {
    private List<HeatMapData> data;

    public List<HeatMapData> getData() {
        return data;
    }

    public void setData(List<HeatMapData> data) {
        this.data = data;
    }

    /** One spot of the heat map: position, visitors and their spending. */
    public static class HeatMapData implements Serializable {
        private double lat;
        private double lng;
        private double count;
        private double sum;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }

        public double getSum() {
            return sum;
        }

        public void setSum(double sum) {
            this.sum = sum;
        }
    }
}
