// Stand-in for LeanCloud's push SDK (com.avos.avoscloud): result of sending a push.
package com.avos.avoscloud;

public abstract class SendCallback {
    public abstract void done(AVException e);
}
