/*
 * Status response carrying a FastHandData payload and a message string that getMssage returns in
 * re-parsed form.
 */
package cn.lanmeto.assistant.bean;

import org.json.JSONException;
import org.json.JSONTokener;

public class FastHandResponse extends StatusResponse {
    private String mssage;

    private FastHandData data;

    /**
     * Parses the stored text with org.json's JSONTokener and returns the parsed value's toString,
     * so JSON text comes back re-serialised, e.g. {"a": 1} becomes {"a":1}. Null stays null, and
     * on a JSONException the stack trace is printed and the raw text is returned.
     */
    public String getMssage() {
        Object json ;
        if (this.mssage == null) {
            return null;
        }
        try {
             json = new JSONTokener(this.mssage).nextValue();
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mssage;
    }

    public void setMssage(String mssage) {
        this.mssage = mssage;
    }

    public FastHandData getData()
    {
        return data;
    }

    public void setData(FastHandData data)
    {
        this.data = data;
    }
}
