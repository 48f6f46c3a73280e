/*
 * Sends one API action's request, delivers its result to an ApiRequestListener, and can show a
 * cached copy of an earlier response first. postJson and post build the body and headers, skip
 * sending when offline, and start the HTTP call; onNetworkAvailable and onNetworkError may start a
 * loadCacheTask that reads a response cached under fromToCacheReadKey. A successful reply passes
 * through parserResponse, then ApiResponseFactory, then handleByCode, and ends at the listener.
 * The static isAuthority flag is shared by every instance, and isNeedUpdateUI is shared between
 * the network path and the cache task. post, postJson and downLoad need the four-argument
 * constructor; uploadErrorFile also works with the two-argument one.
 */
package cn.lanmeto.assistant.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.StatusResponse;
import cn.lanmeto.assistant.bean.FastHandErrorResponse;
import cn.lanmeto.assistant.utils.AppInfoUtils;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.ParamsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnodex.core.CompatibleAsyncTask;
import com.melnodex.exception.HttpException;
import com.melnodex.http.HttpHandler;
import com.melnodex.http.RequestParams;
import com.melnodex.http.ResponseInfo;
import com.melnodex.http.callback.FileDownProgress;
import com.melnodex.http.callback.RequestCallBack;
import com.melnodex.http.client.HttpRequest;
import com.melnodex.utils.AppUtils;
import com.melnodex.utils.HttpUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.vo.CacheData;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * api请求服务控制
 */
public class AppService {

    private Context mContext;
    private HttpUtils httpUtils;
    private AppApi.Action action;
    /**
     * Receives every outcome of this instance's requests (success, error, cached data and download
     * progress); only the four-argument constructor sets it.
     */
    private ApiRequestListener handler;
    /**
     * Request payload: postJson casts it to a HashMap, post passes it to ApiRequestFactory, and
     * fromToCacheReadKey serialises it into the cache key.
     */
    private Object mParameter;
    private HttpCacheManager httpCacheManager;
    /**
     * Static, so it is shared by all instances; on401Error sets it to false, and while it is false
     * handleByCode drops every parsed response without calling any listener.
     */
    public static boolean isAuthority = true;    //登录状态
    /**
     * Holds the handle returned by the last postJson or post send, which is what cancel stops;
     * downLoad and uploadErrorFile do not store theirs.
     */
    private HttpHandler<String> httpHandler;
    private UserInfo mUserInfo;
    private MyApplication myApplication;
    /**
     * Cleared once a network response is parsed as a StatusResponse, so a cache read that finishes
     * later no longer overwrites fresher data; loadCacheTask is only started, and only delivers,
     * while this is true.
     */
    private boolean isNeedUpdateUI = true;//是否需要更新UI


    /**
     * Leaves handler, mParameter and httpCacheManager null, so only uploadErrorFile, which uses
     * none of them, fits this constructor.
     */
    public AppService(Context context, AppApi.Action action) {
        this.mContext = context;
        this.action = action;
        mUserInfo = MyApplication.getUserInfo();
        myApplication = MyApplication.getInstance();
        httpUtils = new HttpUtils();
    }

    public AppService(Context context, AppApi.Action action, ApiRequestListener handler, Object parameter) {
        this.mContext = context;
        this.action = action;
        this.handler = handler;
        this.mParameter = parameter;
        mUserInfo = MyApplication.getUserInfo();
        httpUtils = new HttpUtils();
        myApplication = MyApplication.getInstance();
        // Needed by addHeaderForCache on the cache path of postJson and post.
        httpCacheManager = HttpCacheManager.getInstance(mContext);
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Before any send the handle is null, so cancel does nothing.
        if (httpHandler != null) {

            httpHandler.cancel(true);
            httpHandler.stop();
        }

    }


    /**
     * Read from loadCacheTask callbacks and the request setup, and written after parsing;
     * synchronized keeps these accesses consistent across threads.
     */
    public synchronized boolean isNeedUpdateUI() {
        return isNeedUpdateUI;
    }

    public synchronized void setNeedUpdateUI(boolean needUpdateUI) {
        isNeedUpdateUI = needUpdateUI;
    }

    public synchronized void setIsAuthority() {
    }



    public static final String CLIENT_AUTHORIZATION = "Authorization";    //系统token
    public static final String CLIENT_CLIENT_TYPE = "client-type";        //客户端类型
    public static final String CLIENT_CONTENT_TYPE = "content-type";    //内容类型
    public static final String APP_PLAT_FORM = "AppPlatform";    //应用平台
    public static final String SHOP_ONLY_CODE = "Auth-Scode";    //店铺唯一码
    public static final String USER_GEO = "User-GEO";    //用户定位
    public static final String USER_AGENT = "User-Agent";        //客户端
    public static final String DEVICEID = "deviceId";    //deviceId
    public static final String VERSION = "version";    //软件版本


    /**
     * Builds a fresh map on every call from the current app, shop and user info, so a token
     * changed after login shows up in the next request and callers can add their own headers.
     * USER_GEO is added only when the stored location is non-empty.
     */
    public static Map<String, Object> getBaseHeaderParams() {
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put(USER_AGENT, AppInfoUtils.getUserAgent());
        headerMap.put(DEVICEID, MyApplication.getAppInfo().getDeviceId());
        headerMap.put(VERSION, MyApplication.getAppInfo().getVersionName());
        headerMap.put(SHOP_ONLY_CODE, MyApplication.getShopInfo().getOnlyCode());
        headerMap.put(CLIENT_AUTHORIZATION, MyApplication.getUserInfo().getToken());

        if (!TextUtils.isEmpty(AppInfoUtils.getUserLocation())) {
            headerMap.put(USER_GEO, AppInfoUtils.getUserLocation());
        }
        return headerMap;
    }


    /**
     * 请求数据提交
     */
    public void postJson(final boolean useCache, boolean isMustDownload, boolean isEncrypt) {

        final String url = AppApi.API_URLS.get(action);
        LogUtils.e("" + url);
        try {
            if (AppApi.Action.API_SP_GET_BANNER_FORM == action) {
                Log.e("tester", "");
            }
            // mParameter must be a HashMap. Any exception while building or sending is logged in
            // the catch below and reported to the listener as an error.
            JSONObject jsonObject = new JSONObject((HashMap) mParameter);
            LogUtils.e("request url:" + action.name() + ":request params:" + jsonObject.toJSONString());
            StringEntity stringEntity = new StringEntity(jsonObject.toJSONString(), "UTF-8");
            final RequestParams params = new RequestParams();
            params.setBodyEntity(stringEntity);
            // Every header value is cast to String when copied into params, so any non-String
            // value put in this map makes the cast throw and ends in the catch below.
            Map<String, Object> headersMap = getBaseHeaderParams();
            headersMap.put(APP_PLAT_FORM, "android");
            headersMap.put(CLIENT_CONTENT_TYPE, "application/json");
            headersMap.put(CLIENT_CLIENT_TYPE, "android");
            Iterator<Map.Entry<String, Object>> iterator = headersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                params.addHeader(entry.getKey(), (String) entry.getValue());
            }

            // When offline the request is never sent; onNetworkError may still start a cache read,
            // then reports the timeout error.
            if (!AppUtils.isNetworkAvailable(mContext)) {
                onNetworkError(params, useCache, url, null);
                return;
            }
            // Must run before send, because it adds the cache and validation headers to params;
            // when a cached entry exists it also starts showing that data while the request is in
            // flight.
            onNetworkAvailable(params, useCache, url);

            if (isEncrypt) {
                params.addHeader("des", "true");
            }

            HttpRequest.HttpMethod method;
            // Only this action is sent as GET. Its response is not a StatusResponse, so
            // parserResponse handles it separately.
            if (AppApi.Action.API_PAY_FEI_GET_PAY_BACK_FORM == (action)) {
                method = HttpRequest.HttpMethod.GET;
            } else {
                method = HttpRequest.HttpMethod.POST;
            }
            // The handle is kept for cancel. Success goes to parserResponse; failure goes to
            // onNetworkError with the same params and url, so a cached copy can still be shown.
            httpHandler = httpUtils.send(method, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    parserResponse(responseInfo);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    onNetworkError(params, useCache, url, s);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.toString());
            handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, e.toString(), null);
        }
    }

    /**
     * 请求数据提交
     */
    public void post(final boolean useCache, boolean isMustDownload, boolean isEncrypt) {

        final String url = AppApi.API_URLS.get(action);
        LogUtils.e("" + url);
        try {
            if (AppApi.Action.API_SP_GET_BANNER_FORM == action) {
                Log.e("tester", "");
            }
            // The factory must return a StringEntity for this action, or the cast throws and the
            // failure is reported to the listener as an error.
            StringEntity stringEntity = (StringEntity) ApiRequestFactory.getRequestEntity(action, mParameter);

            final RequestParams params = new RequestParams();
            params.setBodyEntity(stringEntity);
            Map<String, Object> headersMap = getBaseHeaderParams();
            headersMap.put(APP_PLAT_FORM, "android");
            headersMap.put(CLIENT_CONTENT_TYPE, "application/x-www-form-urlencoded");
            headersMap.put(CLIENT_CLIENT_TYPE, "android");
            Iterator<Map.Entry<String, Object>> iterator = headersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                params.addHeader(entry.getKey(), (String) entry.getValue());
            }

            if (!AppUtils.isNetworkAvailable(mContext)) {
                onNetworkError(params, useCache, url, null);
                return;
            }
            onNetworkAvailable(params, useCache, url);

            if (isEncrypt) {
                params.addHeader("des", "true");
            }

            HttpRequest.HttpMethod method;
            if (AppApi.Action.API_PAY_FEI_GET_PAY_BACK_FORM == (action)) {
                method = HttpRequest.HttpMethod.GET;
            } else {
                method = HttpRequest.HttpMethod.POST;
            }
            httpHandler = httpUtils.send(method, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    parserResponse(responseInfo);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    onNetworkError(params, useCache, url, s);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.toString());
            handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, e.toString(), null);
        }
    }


    /**
     * 处理接口返回结果
     *
     * @param response
     */
    private void parserResponse(ResponseInfo<String> response) {

        // Checks run in a fixed order: a null result is reported as either a network timeout or an
        // empty response, depending on connectivity; a non-StatusResponse is treated as the pay
        // callback's raw JSON or as a parse error; a parsing exception has special cases for the
        // pay callback and the fast-hand card check.
        Object dataObject = null;
        try {
            dataObject = ApiResponseFactory.getResponse(action, response);

            if (dataObject == null) {
                if (!AppUtils.isNetworkAvailable(mContext)) {
                    handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, mContext.getString(R.string.network_error_timeout), null);
                } else {
                    handler.onError(action, AppApi.ERROR_CODE_EMPTY_RESPONSE, "无响应数据", null);
                }
                return;
            }
            if (!(dataObject instanceof StatusResponse)) {
                if (AppApi.Action.API_PAY_FEI_GET_PAY_BACK_FORM == (action)) {
                    onPayFeeGetCallBackResponse(response);
                    return;
                }
                handler.onError(action, AppApi.ERROR_CODE_PARSE_ERROR, "返回数据非标准响应", null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppApi.Action.API_PAY_FEI_GET_PAY_BACK_FORM == (action)) {
                // When parsing throws for the pay callback action, the listener still gets the raw
                // response string as a success.
                handler.onSuccess(action, response.result);
                return;
            }
            if (action == AppApi.Action.API_FAST_HAND_VERIFY_CARD_FORM) {
                // For the card-verify action, a body that does not parse as a standard response is
                // read as the error format instead.
                onFastHandError(response);
                return;
            }
            handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, "解析返回数据报错~", null);
            return;
        }

        StatusResponse responseModel = (StatusResponse) dataObject;
        handleByCode(responseModel);
        // Reached only after a StatusResponse was handled, so the early returns above leave a
        // still-running cache task free to deliver its data.
        setNeedUpdateUI(false);
    }

    /**
     * 根据接口code对解析后的返回结果进行处理
     *
     * @param responseModel
     */
    private void handleByCode(StatusResponse responseModel) {

        // Because the flag is static, after any instance receives a 401 every instance silently
        // drops its results, including errors.
        if (!isAuthority) {
            //如果是未登录直接返回
            return;
        }

        if (responseModel == null) {
            handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, "解析返回数据报错~", null);
            return;
        }

        // The success code passes the whole model to onSuccess; the auth code triggers logout; any
        // other code becomes an error carrying the server's message, or a fixed fallback text when
        // no message object or text is present.
        switch (responseModel.getCode()) {
            case AppApi.HTTP_RESPONSE_STATE_SUCCESS:
                handler.onSuccess(action, responseModel);
                break;
            case AppApi.ERROR_CODE_AUTHOR:
                //未认证
                on401Error(responseModel.getCode());
                break;
            default:
                    String msg = "";
                    if (responseModel.getMessage() == null || responseModel.getMessage().getMsg() == null) {
                        msg = "接口请求发生异常且无返回信息";
                    } else {
                        msg = responseModel.getMessage().getMsg();
                    }
                handler.onError(action, responseModel.getCode(), msg, null);
                break;
        }
    }

    /**
     * 支付时得到的回调数据
     *
     * @param response
     */
    private void onPayFeeGetCallBackResponse(ResponseInfo<String> response) {
        // The code is compared as a string. For example {"code":"200"} gives onSuccess with the
        // raw body, while {"code":"500","msg":"x"} gives onError with code 0, message "x" and the
        // raw body as the extra argument.
        JSONObject jsonObject = JSON.parseObject(response.result);
        String code = jsonObject.getString("code");
        if ("200".equals(code)) {
            handler.onSuccess(action, response.result);
        } else {
            String msg = jsonObject.getString("msg");
            handler.onError(action, 0, msg, response.result);
        }
    }

    private void onFastHandError(ResponseInfo<String> response) {
        // The error is reported with code 0 and an empty message; the parsed error body travels as
        // the fourth argument for the listener to inspect.
        FastHandErrorResponse errorResponse = JSONObject.parseObject(response.result, FastHandErrorResponse.class);
        handler.onError(action, 0, "", errorResponse);
    }

    /**
     * 处理401逻辑
     *
     * @param errCode
     */
    private void on401Error(int errCode) {
        // The flag is set first so responses still in flight are dropped. Then this request is
        // cancelled, in-memory app data is cleared, the login screen is opened and a toast shown,
        // and this listener still gets the error.
        isAuthority = false;
        cancel();
        String errorMsg = mContext.getResources().getString(R.string.authority_failure);
        MyApplication.getInstance().clearApp();//清除所有在内存中的信息
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        ShowMessage.ShowToast(mContext, errorMsg);
        handler.onError(action, errCode, errorMsg, null);
    }

    private void onNetworkError(RequestParams params, boolean useCache, String url, String
            errorInfo) {
        // The error below is reported at once whatever happens here, so with caching a listener
        // can get onError first and later onSuccess with cached data.
        if (useCache && this.isNeedUpdateUI()) {
            new loadCacheTask().execute(params, useCache, url);
        }
        String errorMsg = mContext.getString(R.string.network_error_timeout);
        handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, errorMsg, null);
    }

    /**
     * Runs only for cached requests and only when an entry exists for this URL and payload; in
     * that case the cached response is loaded in the background while the real request proceeds.
     */
    private void onNetworkAvailable(RequestParams params, boolean useCache, String url) {
        if (!useCache)
            return;

        String key = fromToCacheReadKey(params, useCache, url);
        boolean isCache = addHeaderForCache(params, key);
        if (!isCache) {
            return;
        }
        //当使用缓存数据时,后台读取缓存并更新UI
        if (this.isNeedUpdateUI()) {
            new loadCacheTask().execute(params, useCache, url);
        }
    }

    /**
     * execute is called with exactly (RequestParams, Boolean, String), and doInBackground unpacks
     * them by that position.
     */
    private class loadCacheTask extends CompatibleAsyncTask<Object, Void, Object> {
        RequestParams requestParams;
        boolean useCache;
        String url;


        @Override
        protected Object doInBackground(Object... params) {
            requestParams = (RequestParams) params[0];
            useCache = (boolean) params[1];
            url = (String) params[2];
            return readCache(requestParams, useCache, url);
        }


        @Override
        protected void onPostExecute(Object object) {
            // Skips delivery once a fresh network response has already been handled.
            if (!isNeedUpdateUI()) {
                return;
            }

            if (object == null) {
                // A missing cache entry is reported under the NETWORK_FAILED action, not this
                // instance's action.
                handler.onError(AppApi.Action.NETWORK_FAILED, AppApi.ERROR_CODE_NETWORK_FAILED, "网络失败", null);
            } else {
                handler.onSuccess(action, object);
            }
        }

        /**
         * Cached response text is stored under the request key plus "_value" and is parsed with
         * the same factory as live responses.
         */
        public Object readCache(RequestParams requestParams, boolean useCache, String url) {
            //先读取缓存数据
            String cacheKey = fromToCacheReadKey(requestParams, useCache, url);
            String cacheObject = null;
            cacheObject = (String) HttpCacheManager.getInstance(mContext).loadCacheData(cacheKey + "_value");
            if (cacheObject == null) {
                return null;
            }
            return ApiResponseFactory.parseResponse(action, cacheObject);
        }
    }


    /**
     * The key depends only on the URL and the JSON form of mParameter, so the same action with
     * equal parameters maps to the same cache entry.
     */
    public String fromToCacheReadKey(RequestParams params, boolean useCache, String url) {
        String json = (ParamsUtils.getJsonParamsString(mParameter));
        return AppUtils.getMD5(url + json);
    }

    /**
     * Always marks the request with a "cache: true" header, even when nothing is cached. A stored
     * entry under key + "_key", either a CacheData or a String, is split on ':'; for example
     * "abc:12345" sends key=abc and webtime=12345. The method returns true whenever an entry
     * exists, even if the split does not give exactly two parts.
     */
    public boolean addHeaderForCache(RequestParams params, String key) {
        params.addHeader("cache", "true");
        Object cacheHeader = httpCacheManager.loadCacheData(key + "_key");
        if (cacheHeader != null) {
            String cahceMd5 = "";
            if (cacheHeader instanceof CacheData) {
                cahceMd5 = ((CacheData) cacheHeader).getMd5();
            } else if (cacheHeader instanceof String) {
                cahceMd5 = (String) cacheHeader;
            }
            String[] cache = cahceMd5.split(":");
            if (cache != null && cache.length == 2) {
                params.setHeader("key", cache[0]);
                params.setHeader("webtime", cache[1]);
            }
            return true;
        }
        return false;
    }

    /**
     * Download progress is also reported through onSuccess as a FileDownProgress, so the listener
     * tells progress from the finished File by the result's type.
     */
    public void downLoad(String url, final String target) {
        httpUtils.download(url, target, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (responseInfo != null) {
                    handler.onSuccess(action, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handler.onError(action, AppApi.ERROR_CODE_NETWORK_FAILED, "下载失败", e);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                FileDownProgress progress = new FileDownProgress();
                progress.setLoading(isUploading);
                progress.setNow(current);
                progress.setTotal(total);
                handler.onSuccess(action, progress);
            }
        });
    }

    /**
     * 上传错误日志文件
     */
    public void uploadErrorFile() {
        // Zips crash.log from the app's file directory into crash.zip and posts it as the
        // multipart field "errorfile". A false zip result stops the upload, but an exception while
        // zipping is only logged and the upload still proceeds.
        final String url = AppApi.API_URLS.get(action);
        RequestParams params = new RequestParams();
        String path = AppUtils.getPath(mContext, AppUtils.StorageFile.file);
        final File errorFile = new File(path + "crash.log");
        final File zipFile = new File(path + "crash.zip");
        if (!errorFile.exists()) {
            return;
        }
        try {
            boolean isOk = AppUtils.zipFile(errorFile, zipFile, "error file upload");
            if (!isOk) {
                return;
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        // The zip is deleted after both success and failure; crash.log itself is left in place.
        params.addBodyParameter("errorfile", zipFile);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("文件上传成功");
                try {
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.e("文件上传失败");
                try {
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e1) {
                    LogUtils.e(e1.toString());
                }
            }
        });
    }
}
