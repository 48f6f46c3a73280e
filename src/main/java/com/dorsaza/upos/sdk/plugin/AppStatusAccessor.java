/*
 * Lets script callers read and set boolean status flags for a named app, stored as one JSON object
 * in that app's App.Status.json under a fixed resource directory. exec routes setAppStatus and
 * getAppStatus to handlers that check the arguments, confine the app name with
 * isInsideResourceDir, then call one reader or writer per key. Readers parse the file through
 * readFile and JSONTokener and treat a missing file as false; writers read, change one key and
 * rewrite the whole object, so other keys survive. Outcomes go back as a code and message on a
 * HermesPluginResult: 0 success, 1 JSON or read failure, 2 bad parameter, 8 unknown command, 10
 * I/O error.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppStatusAccessor extends HermesPluginEntry
{
    private static final String LOG_TAG = "AppStatusAccessor";
    /**
     * Each app has its own subdirectory here; the status path is RESOURCE_DIR + appName +
     * STATUS_FILE_SUFFIX, so appName Pay gives /Share/UmsTssMaster/resource/Pay/App.Status.json.
     */
    private final String RESOURCE_DIR = "/Share/UmsTssMaster/resource/";
    /**
     * Starts with a separator because appName sits between it and the trailing separator of
     * RESOURCE_DIR.
     */
    private final String STATUS_FILE_SUFFIX = "/App.Status.json";

    public AppStatusAccessor()
    {
        super("aa0bdc5b6b80f779518646bf4b400b4b", "app-status-accessor", "0.1.0");
    }

    /**
     * Dispatches on the exact, case-sensitive command name and returns the result synchronously;
     * any other command gets code 8.
     */
    @Override
    public HermesPluginResult exec(String instanceId, String command, JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res;

        if (command.equals("setAppStatus"))
            res = setAppStatus(args, callbackContext);
        else if (command.equals("getAppStatus"))
            res = getAppStatus(args, callbackContext);
        else
        {
            res = new HermesPluginResult();
            res.setCode(8);
            res.setMessage("Command not support");
        }

        return res;
    }

    /**
     * Expects args as [key, appName, value] and checks them in order: all three present, appName
     * stays inside the resource directory, value is a JSON boolean, key is NeedSettle or
     * NeedUploadTx. Each failed check logs and returns code 2 before any file is touched. A string
     * "true" fails the Boolean test, and NeedUpdate is rejected here although getAppStatus can
     * read it.
     */
    private HermesPluginResult setAppStatus(JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res = new HermesPluginResult();
        String key;
        String appName;
        Object value;

        try
        {
            key = args.getString(0);
            appName = args.getString(1);
            value = args.get(2);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "setAppStatus failed: bad key param");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        if (!isInsideResourceDir(appName))
        {
            Log.e(LOG_TAG, "setAppStatus failed: bad app name");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        // Checked here so the boolean casts in setNeedSettle and setNeedUploadTx always succeed.
        if (!(value instanceof Boolean))
        {
            Log.e(LOG_TAG, "setAppStatus failed: bad value");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        if (key.equals("NeedSettle"))
        {
            setNeedSettle(res, appName, value);
        }
        else if (key.equals("NeedUploadTx"))
        {
            setNeedUploadTx(res, appName, value);
        }
        else
        {
            Log.e(LOG_TAG, "setAppStatus failed: unknown key");
            res.setCode(2);
            res.setMessage("Bad param");
        }

        return res;
    }

    /**
     * Expects [key, appName]; after the same path check as setAppStatus it accepts NeedUpdate,
     * NeedSettle and NeedUploadTx, each answered by its own reader that fills res, and gives code
     * 2 for any other key.
     */
    private HermesPluginResult getAppStatus(JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res = new HermesPluginResult();
        String key;
        String appName;

        try
        {
            key = args.getString(0);
            appName = args.getString(1);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "getAppStatus failed: bad param");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        if (!isInsideResourceDir(appName))
        {
            Log.e(LOG_TAG, "getAppStatus failed: bad app name");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        if (key.equals("NeedUpdate"))
        {
            getNeedUpdate(res, appName);
        }
        else if (key.equals("NeedSettle"))
        {
            getNeedSettle(res, appName);
        }
        else if (key.equals("NeedUploadTx"))
        {
            getNeedUploadTx(res, appName);
        }
        else
        {
            Log.e(LOG_TAG, "getAppStatus failed: unknown key");
            res.setCode(2);
            res.setMessage("Bad param");
        }

        return res;
    }

    /**
     * Returns the NeedUpdate flag of the app's status file as data, with optBoolean giving false
     * when the key is absent. A missing file also yields false with code 0; unparsable JSON gives
     * code 1 and other read failures code 10.
     */
    private void getNeedUpdate(HermesPluginResult res, String appName)
    {
        try
        {
            String jsonStr = readFile(RESOURCE_DIR + appName + STATUS_FILE_SUFFIX);
            JSONObject jsonObject = (JSONObject)new JSONTokener(jsonStr).nextValue();

            if (null != jsonObject)
            {

                res.setData(jsonObject.optBoolean("NeedUpdate"));
                res.setCode(0);
                res.setMessage("Success");
            }
            else
            {
                Log.e(LOG_TAG, "getNeedUpdate failed: read failed");
                res.setCode(1);
                res.setMessage("Fail");
            }
        } catch (JSONException ex)
        {
            Log.e(LOG_TAG, "getNeedUpdate failed: json exception when get");
            res.setCode(1);
            res.setMessage("Json exception");
        } catch (FileNotFoundException ex)
        {
            Log.w(LOG_TAG, "getNeedUpdate warn: file not found, false as default");
            res.setData(false);
            res.setCode(0);
            res.setMessage("Success");
        } catch (IOException ex)
        {
            Log.e(LOG_TAG, "getNeedUpdate failed: io exception when read");
            res.setCode(10);
            res.setMessage("IO Exception");
        }
    }

    /**
     * Read-modify-write of the status file: load the current object, or start from an empty one if
     * the file is absent, set NeedSettle, then overwrite the file with the whole object. A file
     * holding {"NeedUploadTx":true} thus ends up with NeedUploadTx true and NeedSettle false after
     * setting false.
     */
    private void setNeedSettle(HermesPluginResult res, String appName, Object value)
    {
        boolean needSettle = (boolean)value;
        String statusFileName = RESOURCE_DIR + appName + STATUS_FILE_SUFFIX;
        JSONObject jsonObject = null;

        try
        {
            String jsonStr = readFile(statusFileName);
            jsonObject = (JSONObject)new JSONTokener(jsonStr).nextValue();

            if (null == jsonObject)
            {
                Log.e(LOG_TAG, "setNeedSettle failed: read failed");
                res.setCode(1);
                res.setMessage("Fail");
                return;
            }
        } catch (JSONException ex) {
            Log.e(LOG_TAG, "setNeedSettle failed: json exception when read");
            res.setCode(1);
            res.setMessage("Json exception");
            return;
        } catch (FileNotFoundException ex) {
            // A missing file means this is the first write for the app; the app directory must
            // already exist, or opening the output stream below fails with code 10.
            jsonObject = new JSONObject();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "setNeedSettle failed: ioexception when get");
            res.setCode(10);
            res.setMessage("IO Exception");
            return;
        }

        try
        {
            jsonObject.put("NeedSettle", needSettle);
        } catch (JSONException ex) {
            Log.e(LOG_TAG, "setNeedSettle failed: json exception when put");
            res.setCode(1);
            res.setMessage("Json exception");
            return;
        }

        byte[] buf;
        // getBytes uses the platform charset, which is UTF-8 on Android and matches the UTF-8
        // decode in readFile.
        buf = jsonObject.toString().getBytes();
        FileOutputStream fileOutputStream = null;

        try
        {
            // FileOutputStream truncates an existing file, so the new object fully replaces the
            // old contents; success is set only after write returns.
            fileOutputStream = new FileOutputStream(statusFileName);
            fileOutputStream.write(buf);
            res.setCode(0);
            res.setMessage("Success");
        } catch (IOException e) {
            Log.e(LOG_TAG, "setNeedSettle failed: ioexception when write");
            res.setCode(10);
            res.setMessage("IO Exception");
        } finally {
            // Handles the null left by a failed open, and a close error is only logged, leaving
            // the code already set.
            closeQuietly(fileOutputStream);
        }
    }

    private void getNeedSettle(HermesPluginResult res, String appName)
    {
        String statusFileName = RESOURCE_DIR + appName + STATUS_FILE_SUFFIX;

        try
        {
            String jsonStr = readFile(statusFileName);
            JSONObject jsonObject = (JSONObject)new JSONTokener(jsonStr).nextValue();

            if (null != jsonObject)
            {

                res.setData(jsonObject.optBoolean("NeedSettle"));
                res.setCode(0);
                res.setMessage("Success");
            }
            else
            {
                Log.e(LOG_TAG, "read failed when getNeedSettle");
                res.setCode(1);
                res.setMessage("Fail");
            }
        } catch (JSONException ex)
        {
            Log.e(LOG_TAG, "getNeedSettle failed: json exception when get");
            res.setCode(1);
            res.setMessage("Json exception");
        } catch (FileNotFoundException ex)
        {
            Log.w(LOG_TAG, "getNeedSettle warn: file not found, false as default");
            res.setData(false);
            res.setCode(0);
            res.setMessage("Success");
        } catch (IOException ex) {
            Log.e(LOG_TAG, "getNeedSettle failed: io exception when read");
            res.setCode(10);
            res.setMessage("IO Exception");
        }
    }

    /**
     * Same steps as setNeedSettle for the NeedUploadTx key; read or parse failures return before
     * anything is written.
     */
    private void setNeedUploadTx(HermesPluginResult res, String appName, Object value)
    {
        boolean needUploadTx = (boolean)value;
        String statusFileName = RESOURCE_DIR + appName + STATUS_FILE_SUFFIX;
        JSONObject jsonObject = null;

        try
        {
            String jsonStr = readFile(statusFileName);
            jsonObject = (JSONObject)new JSONTokener(jsonStr).nextValue();
            if (null == jsonObject)
            {
                Log.e(LOG_TAG, "setNeedUploadTx failed: read failed");
                res.setCode(1);
                res.setMessage("Fail");
                return;
            }
        } catch (JSONException ex)
        {
            Log.e(LOG_TAG, "setNeedUploadTx failed: json exception when read");
            res.setCode(1);
            res.setMessage("Json exception");
            return;
        } catch (FileNotFoundException ex)
        {
            jsonObject = new JSONObject();
        } catch (IOException ex)
        {
            Log.e(LOG_TAG, "setNeedUploadTx failed: ioexception when get");
            res.setCode(10);
            res.setMessage("IO Exception");
            return;
        }

        try
        {
            jsonObject.put("NeedUploadTx", needUploadTx);
        } catch (JSONException ex)
        {
            Log.e(LOG_TAG, "setNeedUploadTx failed: json exception when put");
            res.setCode(1);
            res.setMessage("Json exception");
            return;
        }

        byte[] buf;
        buf = jsonObject.toString().getBytes();
        FileOutputStream fileOutputStream = null;

        try
        {
            fileOutputStream = new FileOutputStream(statusFileName);
            fileOutputStream.write(buf);
            res.setCode(0);
            res.setMessage("Success");
        } catch (IOException e) {
            Log.e(LOG_TAG, "setNeedUploadTx failed: ioexception when write");
            res.setCode(10);
            res.setMessage("IO Exception");
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Reader paired with setNeedUploadTx; like the other readers it reports false with code 0 when
     * the app has no status file yet.
     */
    private void getNeedUploadTx(HermesPluginResult res, String appName)
    {
        String statusFileName = RESOURCE_DIR + appName + STATUS_FILE_SUFFIX;

        try
        {
            String jsonStr = readFile(statusFileName);
            JSONObject jsonObject = (JSONObject)new JSONTokener(jsonStr).nextValue();
            if (null != jsonObject)
            {

                res.setData(jsonObject.optBoolean("NeedUploadTx"));
                res.setCode(0);
                res.setMessage("Success");
            }
            else
            {
                Log.e(LOG_TAG, "getNeedUploadTx: read failed");
                res.setCode(1);
                res.setMessage("Fail");
            }
        } catch (JSONException ex)
        {
            Log.e(LOG_TAG, "getNeedUploadTx failed: json exception when get");
            res.setCode(1);
            res.setMessage("Json exception");
        } catch (FileNotFoundException ex)
        {
            Log.w(LOG_TAG, "getNeedUploadTx warn: file not found, false as default");
            res.setData(false);
            res.setCode(0);
            res.setMessage("Success");
        } catch (IOException ex) {
            Log.e(LOG_TAG, "getNeedUploadTx failed: io exception when read");
            res.setCode(10);
            res.setMessage("IO Exception");
        }
    }

    /**
     * Both paths are made canonical, resolving . and .. segments and symbolic links, and the
     * target must start with the base plus a separator. Pay resolves to
     * .../resource/Pay/App.Status.json and passes; ../Other resolves to
     * /Share/UmsTssMaster/Other/App.Status.json and fails; ../resourceX/a matches the bare base as
     * a prefix but not base plus separator, so it fails too. An IOException while resolving counts
     * as outside.
     */
    private boolean isInsideResourceDir(String appName) {
        try {
            String base = new File(RESOURCE_DIR).getCanonicalPath();
            String target = new File(RESOURCE_DIR + appName + STATUS_FILE_SUFFIX).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked, writing at offset plus the running
     * total until byteCount bytes arrive; 100 bytes delivered as 64 then 36 take two calls. A -1
     * before that, as when the file shrank after its length was taken, throws IOException.
     */
    private void readFully(InputStream in, byte[] dst, int offset, int byteCount) throws IOException {
        int bytesRead;
        for (int bytesReadTotal = 0; bytesReadTotal < byteCount; bytesReadTotal += bytesRead) {
            bytesRead = in.read(dst, offset + bytesReadTotal, byteCount - bytesReadTotal);
            if (bytesRead < 0) {
                throw new IOException("End of stream");
            }
        }
    }

    /**
     * Loads a whole file as UTF-8, sizing the buffer from file.length() before opening. A missing
     * path or a directory throws FileNotFoundException, which callers treat as an absent status
     * file. Every IOException after that, including a FileNotFoundException from opening an
     * unreadable file, is rethrown as a plain IOException, so callers report code 10 rather than
     * the missing-file default.
     */
    private String readFile(String filename) throws FileNotFoundException, IOException {
        File file = new File(filename);
        byte[] buf;
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        if (file.isDirectory()) {
            throw new FileNotFoundException();
        }

        buf = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            readFully(in, buf, 0, buf.length);
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            throw new IOException();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing useful to do when closing after a read
                }
            }
        }
    }

    /**
     * Ignores null and logs close failures instead of propagating them, so it can run in a finally
     * block without replacing the write's result.
     */
    public static final void closeQuietly(OutputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "error to close output stream", e);
            }
        }
    }
}
