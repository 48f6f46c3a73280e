/*
 * Builds a JSON object describing card track reads. Type and slot sit at the top level, while
 * per-track entries collect in a separate inner object that appears under "data" only once putData
 * is called, so getData returns null before putData.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.cardslot.LrcEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackResultJson extends JSONObject{
    private final String TYPE_KEY = "type";
    private final String SLOT_KEY = "slot";
    private final String DATA_KEY = "data";
    private JSONObject dataObject = new JSONObject();

    public void setType(String type) throws JSONException {
        try {
            put(TYPE_KEY, type);
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * getString throws JSONException when type has not been set yet.
     */
    public String getType() throws JSONException {
        try {
            return getString(TYPE_KEY);
        } catch (JSONException e) {
            throw e;
        }
    }

    public void setSlot(String slot) throws JSONException {
        try {
            put(SLOT_KEY, slot);
        } catch (JSONException e) {
            throw e;
        }
    }

    public String getSlot() throws JSONException {
        try {
            return getString(SLOT_KEY);
        } catch (JSONException e) {
            throw e;
        }
    }

    public void putData(){
        try {
            put(DATA_KEY,dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData(){
        return  this.optJSONObject(DATA_KEY);
    }

    /**
     * Adds or replaces the entry for trackNo. A null trackInfo gives only {"errMsg":"get track
     * info fail"}, because put with a null value removes the key, and lrcEnum is then not read.
     * Otherwise flag and errMsg are SUCCESS, or FAILED when lrcEnum.toInt() is 1, for example
     * {"flag":"FAILED","errMsg":"FAILED","data":"1234"}.
     */
    public void putTrackInfo(String trackNo,String trackInfo,LrcEnum lrcEnum) throws JSONException {
        JSONObject object = new JSONObject();
        try {
            if (trackInfo == null){
                object.put("flag",null);
                object.put("data",null);
                object.put("errMsg","get track info fail");
            }else {
                object.put("flag","SUCCESS");
                object.put("errMsg","SUCCESS");
                if (1 == lrcEnum.toInt()){
                    object.put("flag","FAILED");
                    object.put("errMsg","FAILED");
                }
                object.put("data",trackInfo);
            }

            dataObject.put(trackNo,object);
        } catch (JSONException e) {
            throw  e;
        }
    }


}
