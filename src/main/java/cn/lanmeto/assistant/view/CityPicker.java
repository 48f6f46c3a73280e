/*
 * Two-wheel province and city picker view. Its constructors parse province names and a
 * province-to-city-names map from JSON strings kept in shared preferences. Later, onFinishInflate
 * inflates the wheels and fills the province wheel and, for the first province, the city wheel
 * through CitycodeUtil. When the province wheel settles on a new index, the city wheel is reloaded
 * with that province's cities. When either wheel settles, a REFRESH_VIEW message is posted, so the
 * OnSelectingListener gets selected(true) from the handler's queue after the wheel callback
 * returns. getCity_string joins the two selected texts.
 */
package cn.lanmeto.assistant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.Cityinfo;
import cn.lanmeto.assistant.utils.CitycodeUtil;
import cn.lanmeto.assistant.utils.SharePrefUitl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityPicker extends LinearLayout {
	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * Used to read the shared preferences that hold the province and city JSON.
	 */
	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private OnSelectingListener onSelectingListener;

	private CitycodeUtil citycodeUtil;

	private String city_string;
	private String city_code_string;
	/**
	 * Last province index that endSelect fully handled. Starting at -1 makes the first settle
	 * count as a change.
	 */
	private int tempProvinceIndex = -1;
	/**
	 * Last city index that endSelect fully handled. It starts at -1 for the same reason.
	 */
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();

	/**
	 * Provinces parsed from the "province_info_sp_name" preference; each entry's id is the JSON
	 * key and its name is the JSON value.
	 */
	private List<Cityinfo> bankProvince_list = new ArrayList<Cityinfo>();
	/**
	 * Province key mapped to its list of city names, parsed from the
	 * "province_and_city_info_sp_name" preference.
	 */
	private HashMap<String, List<String>> bankCityAndProvince_map = new HashMap<String, List<String>>();

	private static final int REFRESH_VIEW = 0x001;

	/**
	 * Runs from both constructors, before onFinishInflate reads these fields. Both preferences
	 * must already hold a JSON object with a "businessObj" object member; otherwise Gson parsing
	 * throws and the view cannot be constructed.
	 */
	private void getaddressinfo() {
		JSONParser jsonParser = new JSONParser();
		bankProvince_list = jsonParser.getJSONParserResult(SharePrefUitl.getStringData(context, "province_info_sp_name", ""),
				"businessObj");
		bankCityAndProvince_map = jsonParser.getJSONParserResultNames(SharePrefUitl.getStringData(context, "province_and_city_info_sp_name", ""),
                "businessObj");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view, so
	 * selected(true) is delivered on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_VIEW) {
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				Log.e("test", "city_string2:"+getCity_string());
			}
		}
	};

	/**
	 * 回调接口
	 */
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSeletingListener) {
		this.onSelectingListener = onSeletingListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with this view as root attaches the wheels as children, which the findViewById
		// calls below need.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		citycodeUtil = CitycodeUtil.getSingleton();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		provincePicker.setData(citycodeUtil.getProvince(bankProvince_list));
		provincePicker.setDefault(0);
		// The city wheel starts with the cities of the first province name, so at least one
		// province must have been loaded.
		cityPicker.setData(citycodeUtil.getCity1(bankCityAndProvince_map,citycodeUtil.getProvince_list_name().get(0)));
		cityPicker.setDefault(0);

		/**
		 * 选中省的回调
		 */
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				Log.e("test", "id:"+id+":"+text);
				if (text.equals("") || text == null)
					return;
				// 如果没有变化，就不刷新下级表单
				if (tempProvinceIndex != id) {
					String selectedText = cityPicker.getSelectedText();
					// If the city wheel has no selected text, the method returns before
					// tempProvinceIndex is updated, so the next settle is treated as a change
					// again.
					if (selectedText == null || selectedText.equals(""))//当更改省的时候重新设置城市
					{
						return;
					}
					else {
						// The wheel index is used to look up the province name in the utility's
						// name list, so that list must be in the same order as the data given to
						// the province wheel.
						cityPicker.setData(citycodeUtil.getCity1(bankCityAndProvince_map,
								citycodeUtil.getProvince_list_name().get(id)));
						cityPicker.setDefault(0);

						int lastIndex = Integer.valueOf(provincePicker.getListSize());
						
						// Moves the province wheel back to its last entry when the reported index
						// is larger than the list size.
						if (id  > lastIndex) {
							provincePicker.setDefault(lastIndex-1);
						}
					}
				}
				// Recorded only after the reload, so a later settle on the same index skips it.
				tempProvinceIndex = id;
				// Posting through the handler defers the listener call until after this wheel
				// callback has returned.
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				refreshHandler.sendMessage(msg);
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// A city change only checks that a province is selected and clamps the index; it
				// reloads nothing.
				if (temCityIndex != id) {
					String selectedText = provincePicker.getSelectedText();
					if (selectedText == null || selectedText.equals(""))
						return;
					else {
						int lastIndex = Integer.valueOf(cityPicker.getListSize());
						// If the index is larger than the city list size, the wheel is set to its
						// last entry; for example, with size 10 and id 12, setDefault(9).
						if (id  > lastIndex) {
							cityPicker.setDefault(lastIndex-1);
						}
					}
				}
				temCityIndex = id;
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				refreshHandler.sendMessage(msg);
			}
		});
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	/**
	 * 获取选择的省市名称
	 * @return
	 */
	public String getCity_string() {
		// No separator is added; for example, province "浙江" and city "杭州" give "浙江杭州".
		city_string = provincePicker.getSelectedText() + ""+ cityPicker.getSelectedText();
		return city_string;
	}

	/**
	 * Gson-based parser. The public name lists accumulate across calls on the same instance, so
	 * one parser collects names from every result it parses.
	 */
	public static class JSONParser {
		public JSONParser() {}

		/**
		 * Reads the root object, takes its member named flag, and turns each key/value pair into a
		 * Cityinfo (key as id, value as name) in the object's entry order. It also appends each
		 * name to province_list_name.
		 */
		public  List<Cityinfo> getJSONParserResult(String JSONResult, String flag) {
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(JSONResult).getAsJsonObject()
					.getAsJsonObject(flag);
			Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
			Cityinfo Cityinfo;
			List<Cityinfo> list = new ArrayList<Cityinfo>();
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				Cityinfo = new Cityinfo();
				Cityinfo.setCity_name(entry.getValue().getAsString());
				Cityinfo.setId(entry.getKey());
				province_list_name.add(entry.getValue().getAsString());
				list.add(Cityinfo);
			}
			System.out.println(province_list_name.size());
			return list;
		};

		public ArrayList<String> province_list_code = new ArrayList<String>();
		public ArrayList<String> city_list_code = new ArrayList<String>();
		/**
		 * Filled by getJSONParserResult with every province name it has parsed.
		 */
		public ArrayList<String> province_list_name = new ArrayList<String>();
		/**
		 * Filled by both map parsers with every city name they have parsed, across all provinces.
		 */
		public ArrayList<String> city_list_name = new ArrayList<String>();

		/**
		 * Each member value must be an array of [id, name] pairs; for example, "33":
		 * [["3301","杭州"]] maps key "33" to one Cityinfo with id 3301 and name 杭州. The returned
		 * HashMap does not keep member order, but each list keeps its array order.
		 */
		public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String JSONResult, String flag) {
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(JSONResult).getAsJsonObject().getAsJsonObject(flag);
			Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
			JsonArray array;
			HashMap<String, List<Cityinfo>> map = new HashMap<String, List<Cityinfo>>();
			List<Cityinfo> list;
			Cityinfo Cityinfo;
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				list = new ArrayList<Cityinfo>();
				array = entry.getValue().getAsJsonArray();
				for (int i = 0; i < array.size(); i++) {
					Cityinfo = new Cityinfo();
					Cityinfo.setCity_name(array.get(i).getAsJsonArray().get(1).getAsString());
					Cityinfo.setId(array.get(i).getAsJsonArray().get(0).getAsString());
					city_list_name.add(array.get(i).getAsJsonArray().get(1).getAsString());
					list.add(Cityinfo);
				}
				map.put(entry.getKey(), list);
			}
			return map;
		}

		/**
		 * Each member value must be an array of plain strings. Each key maps to its strings in
		 * array order, and every string is also appended to city_list_name.
		 */
		public HashMap<String, List<String>> getJSONParserResultNames(String JSONResult, String flag) {
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(JSONResult).getAsJsonObject().getAsJsonObject(flag);
			Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
			JsonArray array;
			HashMap<String, List<String>> map = new HashMap<String, List<String>>();
			List<String> list;
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				list = new ArrayList<String>();
				array = entry.getValue().getAsJsonArray();
				for (int i = 0; i < array.size(); i++) {
					list.add(array.get(i).getAsString());
					city_list_name.add(array.get(i).getAsString());
				}
				map.put(entry.getKey(), list);
			}
			return map;
		}
	}
}
