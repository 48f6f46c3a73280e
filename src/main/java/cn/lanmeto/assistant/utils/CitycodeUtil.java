package cn.lanmeto.assistant.utils;

import cn.lanmeto.assistant.bean.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns CityPicker's province and city data into the name lists its wheels show.
 */
public class CitycodeUtil {

    private static CitycodeUtil singleton;

    private ArrayList<String> province_list_name = new ArrayList<>();

    public static synchronized CitycodeUtil getSingleton() {
        if (singleton == null) {
            singleton = new CitycodeUtil();
        }
        return singleton;
    }

    /** The province names, in order; getProvince_list_name keeps them for the city look-up. */
    public ArrayList<String> getProvince(List<Cityinfo> provinces) {
        province_list_name = new ArrayList<>();
        if (provinces != null) {
            for (Cityinfo info : provinces) {
                province_list_name.add(info.getCity_name());
            }
        }
        return province_list_name;
    }

    public ArrayList<String> getProvince_list_name() {
        return province_list_name;
    }

    /** The city names of a province (the map is keyed by province name); empty if it has none. */
    public ArrayList<String> getCity1(HashMap<String, List<String>> cityMap, String province) {
        ArrayList<String> cities = new ArrayList<>();
        if (cityMap != null && cityMap.get(province) != null) {
            cities.addAll(cityMap.get(province));
        }
        return cities;
    }
}
