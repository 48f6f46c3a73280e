package com.newland.umsswipe.cardbin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks a card number up in the BIN tables the caller passes as JSON:
 * {"binAList":[{"bank":..,"bins":["62..",..]}],"binBList":[..]}. "tableA" reads binAList, "tableB"
 * binBList; a card is in a table when its number starts with one of the BINs.
 */
public class ReadExcel {

    public boolean readBins(String table, String pan, String binTables) {
        if (pan == null || binTables == null || binTables.isEmpty()) {
            return false;
        }
        try {
            JSONArray groups = new JSONObject(binTables).optJSONArray("tableA".equals(table) ? "binAList" : "binBList");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONArray bins = groups.getJSONObject(i).optJSONArray("bins");
                for (int j = 0; bins != null && j < bins.length(); j++) {
                    if (pan.startsWith(bins.getString(j))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
