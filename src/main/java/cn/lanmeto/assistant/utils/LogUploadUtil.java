/*
 * Runs a batch of file uploads through LogFileUpload, one AsyncTask per file, and collects the
 * URLs the server returns and the files that failed. The first upload call turns paths into
 * UpLoadFileBeans and starts their tasks. Later calls either report the outcome when nothing
 * failed or restart only the failed files. Each task's onPostExecute parses the reply, moves its
 * bean out of uploadingFiles (and into failedFiles on failure) and fires onFileUploading; when
 * uploadingFiles empties, onLogUploadComplete fires. Tasks read uploadUrl, headers and params when
 * they run, and a null uploadUrl makes every file fail.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 点位日志上传工具类
 *
 */
public abstract class LogUploadUtil {

    /**
     * Set false after the first non-empty call and never reset here. Later calls ignore the paths
     * they are given apart from the null or empty check, and only retry failures from the first
     * list.
     */
    protected boolean firstUpload = true;// 第一次上传
    protected Context context;
    protected String uploadUrl; // 上传url
    protected Map<String, Object> headers;
    protected Map<String, Object> params;
    protected String urlKey = "url";

    /**
     * Both sets depend on UpLoadFileBean's equals and hashCode, so a bean is found again by id and
     * path.
     */
    protected Set<UpLoadFileBean> uploadingFiles = new HashSet<UpLoadFileBean>();// 上传的文件
    protected Set<UpLoadFileBean> failedFiles = new HashSet<UpLoadFileBean>();// 上传失败的文件
    /**
     * A set, so duplicate URLs collapse into one and the order of completion is lost.
     */
    protected Set<String> uploadedUrls = new HashSet<String>();// 上传后图片url保存
    protected OnLogUploadComplete uploadListener;

    public LogUploadUtil(Context context) {
        this.context = context;
    }

    /**
     * 上传执行
     *
     * @param file 文件路径
     * @param l    结束监听
     */
    public void upload(String file, OnLogUploadComplete l) {
        // A null path is skipped by hashUploadFile, so on a first call no task starts and the
        // completion callback fires at once.
        upload(Arrays.asList(file), l);
    }

    /**
     * 上传执行
     *
     * @param files 文件路径
     * @param l     结束监听
     */
    public void upload(List<String> files, final OnLogUploadComplete l) {
        this.uploadListener = l;
        // The listener field is overwritten before this check, so a null listener also clears the
        // one an unfinished round would report to.
        if (uploadListener == null) {
            ShowMessage.ShowToast(context, "文件或监听不能为空");
            return;
        }
        if (files == null || files.size() == 0) {
            uploadListener.onLogUploadComplete(true, null, null);
            return;
        }
        if (firstUpload) {
            failedFiles.clear();
            List<UpLoadFileBean> fileBeans = hashUploadFile(files);
            firstUpload = false;
            if (fileBeans.isEmpty()) {
                uploadListener.onLogUploadComplete(true, new ArrayList<String>(uploadedUrls),
                        getFailedFilePaths());
                return;
            }
            addUploadTask(fileBeans);
            return;
        }
        // A round still running reports to the current listener when its last task finishes.
        if (!uploadingFiles.isEmpty()) {
            return;
        }
        // For example, if 1 of 3 files failed, this call retries that one. When a later round
        // finishes with nothing in failedFiles, the next call reports true.
        if (isAllUpload()) {
            uploadListener.onLogUploadComplete(true, new ArrayList<String>(uploadedUrls),
                    getFailedFilePaths());
        } else {
            // failedFiles is copied before it is cleared. Tasks deliver results in onPostExecute,
            // after this method returns, so new failures are added only after the clear.
            addUploadTask(new ArrayList<UpLoadFileBean>(failedFiles));
            failedFiles.clear();
        }
    }

    /**
     * 上传完成监听
     */
    public interface OnLogUploadComplete {

        /**
         * 文件上传时的监听 长传成功才会有url信息返回
         *
         * @param file 文件路径
         * @param code 返回代码
         * @param msg  返回消息
         */
        void onFileUploading(String file, int code, String msg);

        /**
         * 一次上传的结束监听
         *
         * @param isComplete 是否全部上传完成
         * @param urls       上传成功的图片的网络地址
         * @param uploadFail 上传失败的文件的路径
         */
        void onLogUploadComplete(boolean isComplete, List<String> urls, List<String> uploadFail);
    }

    /**
     * 查询是否完成
     *
     * @return
     */
    public boolean isAllUpload() {
        return failedFiles.size() == 0;
    }

    // 上传失败的文件路径
    private List<String> getFailedFilePaths() {
        List<String> paths = new ArrayList<String>();
        for (UpLoadFileBean bean : failedFiles) {
            paths.add(bean.file);
        }
        return paths;
    }

    private List<UpLoadFileBean> hashUploadFile(List<String> files) {
        List<UpLoadFileBean> fileBeans = new ArrayList<UpLoadFileBean>();
        for (int i = 0; i < files.size(); i++) {
            // The index in the caller's list is kept as id, so the same path at two positions
            // gives two separate beans, and empty paths are dropped.
            if (!StringUtils.isEmpty(files.get(i))) {
                fileBeans.add(new UpLoadFileBean(i, files.get(i)));
            }
        }
        return fileBeans;
    }

    private void addUploadTask(List<UpLoadFileBean> fileBeans) {
        // Clearing first makes the set hold exactly this round's beans, which handleResponse
        // counts down to zero.
        uploadingFiles.clear();
        for (UpLoadFileBean file : fileBeans) {
            uploadingFiles.add(file);
            // AsyncTask.execute must be called on the main thread; by default tasks started this
            // way run one after another, not in parallel.
            new UploadTask(file).execute();
        }
    }

    /**
     * 上传文件任务
     *
     */
    private class UploadTask extends AsyncTask<Integer, Void, LogFileUpload.UploadResponse> {
        private UpLoadFileBean fileBean;

        public UploadTask(UpLoadFileBean fileBean) {
            this.fileBean = fileBean;
        }

        @Override
        protected LogFileUpload.UploadResponse doInBackground(Integer... s) {
            return doUpload(s);
        }

        protected LogFileUpload.UploadResponse doUpload(Integer... s) {
            // Each task makes its own LogFileUpload, so tasks never share a connection or output
            // stream.
            return new LogFileUpload(uploadUrl, headers).uploadFile(fileBean.file, params);
        }

        @Override
        protected void onPostExecute(LogFileUpload.UploadResponse uploadResponse) {
            handleResponse(uploadResponse);
        }

        protected void handleResponse(LogFileUpload.UploadResponse uploadResponse) {
            String msg = uploadResponse.message;
            // Only a 200 reply with a non-empty body is parsed. Any other code or an empty body
            // counts as a failure and passes on the raw message.
            if (uploadResponse.code == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(uploadResponse.message)) {
                msg = parseUploadResult(uploadResponse);
            } else {
                Log.e("----", "Error:[" + uploadResponse.message + "]");
                failedFiles.add(fileBean);
            }
            // The bean is removed after any failure has been recorded, so failedFiles is complete
            // when the count reaches zero.
            uploadingFiles.remove(fileBean);
            uploadListener.onFileUploading(fileBean.file, uploadResponse.code, msg);
            if (uploadingFiles.size() == 0) {
                uploadListener.onLogUploadComplete(isAllUpload(), new ArrayList<String>(uploadedUrls),
                        getFailedFilePaths());
            }
        }

        protected String parseUploadResult(LogFileUpload.UploadResponse uploadResponse) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // 解析上传返回结果，业务逻辑错误时错误消息在message中
            String msg = uploadResponse.message;
            Type requestType = new TypeToken<BaseResponsePageObj<Object, String>>() {
            }.getType();
            BaseResponsePageObj<Object, String> response;
            try {
                response = gson.fromJson(uploadResponse.message, requestType);
            } catch (JsonParseException e) {
                response = null;
            }
            // A null or unparsable result from Gson is treated as a failed upload.
            if (response == null) { // 服务返回参数错误
                failedFiles.add(fileBean);
                // 201 marks an HTTP 200 reply that held no usable result. The code is changed in
                // the response object, so onFileUploading receives 201.
                uploadResponse.code = 201;
                msg = "未获取到上传返回的url";
            } else if (response.getCode() == AppApi.HTTP_RESPONSE_STATE_SUCCESS) { // 业务逻辑处理成功
                // The business object is taken as the uploaded file's URL and added to the
                // results.
                msg = response.getBusinessObj();
                uploadedUrls.add(msg);
            } else { // 业务逻辑处理失败
                failedFiles.add(fileBean);
                uploadResponse.code = response.getCode();
                msg = "上传失败";
                if (response.getMessage() != null && response.getMessage().getMsg() != null)
                    msg = response.getMessage().getMsg();
            }
            return msg;
        }
    }

    /**
     * 上传文件的简单bean
     *
     */
    public static class UpLoadFileBean {
        /**
         * Position of the path in the list given to the first upload call.
         */
        public Integer id;
        public String file;

        public UpLoadFileBean(Integer id, String file) {
            this.id = id;
            this.file = file;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }

            if (o instanceof UpLoadFileBean) {
                UpLoadFileBean file = (UpLoadFileBean) o;
                if (file.id == this.id && file.file.equals(this.file)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public int hashCode() {
            return this.id.hashCode() * this.file.hashCode();
        }
    }

}
