/*
 * Callback pair through which request results reach the caller, keyed by action.
 */
package cn.lanmeto.assistant.http;

public interface ApiRequestListener {
    public void onError(AppApi.Action actionId, int errorCode, String errorMsg, Object result);

    public void onSuccess(final AppApi.Action actionId, Object result);
}
