package com.melnodex.interfaces;

/**
 * A screen that needs runtime permissions: it names them and hears whether they were granted.
 */
public interface PermissionRequestListener {

    String[] getNeedPermissions();

    void permissionGrantedSuccess();

    void permissionGrantedFail();
}
