/*
 * Wraps Android runtime-permission checks and requests for one host, either an Activity or a
 * support Fragment, chosen once in the constructor. checkPermission collects the listed
 * permissions that count as denied and requests only those under PERMISSION_REQUEST_CODE. The
 * host's permission-result callback can then pass its grant array to verifyPermissions.
 * getFirstDeniedPermissionLabel turns the first still-denied permission into a display label
 * through PERMISSION_MAP, and startAppSettings opens the app's system settings page for granting
 * by hand.
 */
package com.melnodex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtils {

    /**
     * Sent with every request, so the host's result callback should match on this code before
     * calling verifyPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x10;

    /**
     * Besides the two location permissions, this group also holds the storage and phone-state
     * permissions.
     */
    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] PERMISSIONS_SMS = {
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
    };

    public static final String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
    };

    /**
     * An anonymous HashMap subclass filled by an instance initializer; grouped permissions share
     * one label. get returns null for any permission without an entry.
     */
    public static final HashMap<String ,String> PERMISSION_MAP = new HashMap<String ,String>(){{
        put(Manifest.permission.CAMERA, "照相");
        put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        put(Manifest.permission.READ_PHONE_STATE, "电话");
        put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        put(Manifest.permission.READ_CONTACTS, "读取联系人");
        put(Manifest.permission.READ_SMS, "短信");
        put(Manifest.permission.RECEIVE_SMS, "短信");
        put(Manifest.permission.READ_CALENDAR, "日历");
        put(Manifest.permission.WRITE_CALENDAR, "日历");
        // READ_EXTERNAL_STORAGE gets a label only on API levels above ICE_CREAM_SANDWICH_MR1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        }
    }};

    /**
     * After construction exactly one of activity and fragment is non-null, and every wrapper below
     * branches on which one it is.
     */
    private String[] permissions;
    private Activity activity;
    private Fragment fragment;

    /**
     * Takes Object so either host type fits; any other type throws at once, and a framework
     * Fragment fails the support Fragment instanceof check.
     */
    public PermissionUtils(Object cxt, String[] permissions){
        this.permissions = permissions;
        if(cxt instanceof Activity){
            this.activity = (Activity)cxt;
        }else if(cxt instanceof Fragment){
            this.fragment = (Fragment)cxt;
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

    /**
     * Returns true only when nothing counts as denied, and an empty permissions array gives true.
     * Otherwise it fires an asynchronous request and returns false, and the outcome arrives later
     * in the host's callback.
     */
    public boolean checkPermission(){
        List<String> deniedPermission = findDeniedPermissions();
        if(deniedPermission.size() > 0){
            requestPermissionsWrapper(deniedPermission.toArray(new String[deniedPermission.size()]));
            return false;
        }else{
            return true;
        }
    }

    private boolean checkSelfPermissionWrapper(String permission){
        if(activity != null){
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }else if(fragment != null){
            // The Fragment branch checks through the fragment's context, so the fragment has to be
            // attached.
            return ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

    private boolean shouldShowRequestPermissionRationaleWrapper(String permission){
        if(activity != null){
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }else if(fragment != null){
                return fragment.shouldShowRequestPermissionRationale(permission);
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

    private void requestPermissionsWrapper(String[] permissions){
        if(activity != null){
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }else if(fragment != null){
                fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

    /**
     * A permission is added if it is not granted or if the rationale check returns true, keeping
     * the order of the permissions array.
     */
    private List<String> findDeniedPermissions(){
        List<String> result = new ArrayList<>();
        for (String permission : permissions ){
            if(!checkSelfPermissionWrapper(permission) || shouldShowRequestPermissionRationaleWrapper(permission)){
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * An empty array returns false. Otherwise every entry must equal PERMISSION_GRANTED (0), so
     * [0, -1] returns false at the second entry.
     */
    public boolean verifyPermissions(int[] grantResults){
        if(grantResults.length < 1){
            return false;
        }
        for (int grantResult : grantResults){
            if( grantResult!= PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Re-queries the current permission state rather than the last grant results. It returns ""
     * when nothing is denied, and null if the first denied permission has no map entry.
     */
    public String getFirstDeniedPermissionLabel(){
        List<String> deniedPermissions = findDeniedPermissions();
        if(deniedPermissions.size() > 0){
            return PERMISSION_MAP.get(deniedPermissions.get(0));
        }else{
            return "";
        }
    }

    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own details screen by building a "package:" URI from the context's
        // package name.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
