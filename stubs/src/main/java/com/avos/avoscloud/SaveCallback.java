// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud): result of a background save.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
