/*
 * Uploads a list of files in parallel with one AsyncTask and one FileUpload per file, tracking
 * which files are in flight, which succeeded and which failed. watch holds the beans still
 * running, and the round ends when it empties. success collects the URLs read from the JSON
 * replies, and error holds the failed beans. isFisrt decides whether an upload call starts a fresh
 * round or retries only the previous failures. Groups of lists are sent one group at a time,
 * chaining through the single-list callback and removing each group once it succeeds.
 */
package com.melnodex.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileUploadUtil {

	protected Map<String, Object> header;
	protected Map<String, Object> params;
	protected Context context;

	protected String url;
	protected String responseKey;

	/**
	 * While false, upload ignores the list it is given and works only on the beans in error.
	 */
	protected boolean isFisrt = true;

	protected Set<UpLoadFileBean> watch;
	protected Set<UpLoadFileBean> error;
	protected Set<String> success;

	/**
	 * Maps a group key to its paths. A group is removed only when every file in it succeeds.
	 */
	protected Map<Integer, List<String>> fileGroup;
	protected OnFileGroupUploadComplete gListener;
	protected OnFileUploadComplete sListener;

	public FileUploadUtil(Context context) {
		this.responseKey = "url";
		this.context = context;

		watch = new HashSet<FileUploadUtil.UpLoadFileBean>();
		error = new HashSet<FileUploadUtil.UpLoadFileBean>();
		success = new HashSet<String>();
	}

	/** Asks for a watermark on the uploaded pictures; an uploader that can request one overrides this. */
	public void openWaterMark() {
	}

	/**
	 * success is not cleared here, so URLs from earlier rounds and retries accumulate until
	 * resetUpload.
	 */
	public void upload(List<String> files, OnFileUploadComplete listener) {
		sListener = listener;
		if (sListener == null) {
			ShowMessage.ShowToast(context, "文件或监听不能为空");
			return;
		}
		if (files == null || files.size() == 0) {
			// An empty list counts as complete success and both lists are null.
			sListener.onUploadComplete(true, null, null);
			return;
		}
		if (isFisrt) {
			error.clear();
			List<UpLoadFileBean> beans = hashUploadFile(files);
			// Only blank paths: nothing can be uploaded, so the call fails at once.
			if (beans.size() == 0) {
				sListener.onUploadComplete(false, new ArrayList<String>(success), files);
				return;
			}
			addUploadTask(beans);
			isFisrt = false;
		} else {
			if (isAllUpload()) {
				sListener.onUploadComplete(true, new ArrayList<String>(success), errorFiles());
			} else {
				// The copy is taken before clearing. onPostExecute runs on the main thread, so if
				// upload is called there, new failures reach error only after this clear.
				addUploadTask(new ArrayList<UpLoadFileBean>(error));
				error.clear();
			}
		}
	}

	/**
	 * Without reset, a non-empty stored map is resumed and group is ignored. For example, after a
	 * failed group, calling again continues from that same group.
	 */
	public void uploadFileGroup(Map<Integer, List<String>> group, OnFileGroupUploadComplete listener, boolean reset) {
		if (reset || fileGroup == null || fileGroup.isEmpty()) {
			fileGroup = group;
		}
		this.gListener = listener;

		uploadFileGroup();
	}

	private void uploadFileGroup() {
		// gListener must be non-null here, even for an empty map.
		if (fileGroup == null || fileGroup.size() == 0 || fileGroup.keySet().size() == 0) {
			gListener.onUploadComplete(true, null, null);
			return;
		}
		// Takes the first key in the map's iteration order, so group order depends on the Map
		// implementation passed in.
		Object[] keys = fileGroup.keySet().toArray();
		Integer pos = (Integer) keys[0];
		List<String> files = fileGroup.get(pos);

		if (files == null || files.size() == 0) {
			beginNextGroup(pos);
			return;
		}
		uploadFileGroup(files, pos);
	}

	/**
	 * On failure, reports the group key and its failed paths and stops. The group stays in
	 * fileGroup and isFisrt stays false, so a later call without reset re-sends only the failed
	 * files.
	 */
	private void uploadFileGroup(List<String> files, final int pos) {
		upload(files, new OnFileUploadComplete() {
			public void onUploadComplete(boolean over, List<String> success, List<String> error) {
				if (!over) {
					gListener.onUploadComplete(false, pos, error);
					return;
				}
				beginNextGroup(pos);
			}

			public void onFileUploading(String file, int code, String msg) {
				gListener.onFileUploading(file, pos, code, msg);
			}
		});
	}

	public void resetUpload() {
		isFisrt = true;
		error.clear();
		success.clear();
	}

	private void beginNextGroup(int key) {
		// Setting isFisrt lets the next group's list be uploaded as a fresh round instead of as a
		// retry.
		isFisrt = true;
		fileGroup.remove(key);
		uploadFileGroup();
	}

	public boolean isAllUpload() {
		return error.size() == 0;
	}

	// Paths of the files whose upload failed
	private List<String> errorFiles() {
		List<String> files = new ArrayList<String>();
		for (UpLoadFileBean bean : error) {
			files.add(bean.file);
		}
		return files;
	}

	/**
	 * id is the index in the original list, so equal paths at different positions stay distinct.
	 * Blank paths are skipped.
	 */
	private List<UpLoadFileBean> hashUploadFile(List<String> files) {
		List<UpLoadFileBean> beans = new ArrayList<UpLoadFileBean>();
		for (int i = 0; i < files.size(); i++) {
			if (StringUtils.isEmpty(files.get(i))) {
				continue;
			}
			beans.add(new UpLoadFileBean(i, files.get(i)));
		}
		return beans;
	}

	private void addUploadTask(List<UpLoadFileBean> files) {
		// Starts a new round: only the beans queued here decide when the round completes.
		watch.clear();
		for (UpLoadFileBean bean : files) {
			watch.add(bean);
			new UploadTask(bean).execute();
		}
	}

	private class UploadTask extends AsyncTask<Integer, Integer, FileUpload.UploadResponse> {
		private UpLoadFileBean fileBean;

		public UploadTask(UpLoadFileBean bean) {
			this.fileBean = bean;
		}

		@Override
		protected FileUpload.UploadResponse doInBackground(Integer... params) {
			// Each task builds its own FileUpload because that object keeps per-request connection
			// state in fields.
			return new FileUpload(url, header).uploadFile(fileBean.file, FileUploadUtil.this.params);
		}

		@Override
		protected void onPostExecute(FileUpload.UploadResponse result) {
			FileUpload.UploadResponse response = result;
			String msg = null;
			// A file succeeds only with HTTP 200, a non-empty body and a JSON object containing
			// responseKey. The value stored under that key is added to success.
			if (response.code == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(response.message)) {
				JSONObject jobj = null;
				try {
					jobj = JSONObject.parseObject(response.message);
				} catch (RuntimeException e) {
					jobj = null;
				}
				boolean isOk = jobj != null && !jobj.isEmpty() && jobj.containsKey(responseKey);
				if (isOk) {
					msg = jobj.getString(responseKey);
					success.add(msg);
				} else {
					error.add(fileBean);
					msg = "未获取到上传返回的url";
					// 201 marks an HTTP 200 whose body is no JSON object or lacks responseKey.
					response.code = 201;
				}
			} else {
				error.add(fileBean);
				msg = response.message;
			}
			// The result is recorded before the bean is removed, so when watch empties, success
			// and error already cover every file of the round.
			watch.remove(fileBean);
			sListener.onFileUploading(fileBean.file, response.code, msg);
			if (watch.size() == 0) {
				// over is true only when no file failed.
				sListener.onUploadComplete(isAllUpload(), new ArrayList<String>(success), errorFiles());
			}
		}
	}

	/**
	 * Two beans are equal when both id and path match. hashCode multiplies the two hash codes.
	 */
	public static class UpLoadFileBean {
		public Integer id;
		public String file;

		public UpLoadFileBean(Integer id, String file) {
			this.id = id;
			this.file = file;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if (this == o)
				return true;
			if (o instanceof UpLoadFileBean) {
				UpLoadFileBean pp = (UpLoadFileBean) o;
				boolean is = (pp.id == null ? id == null : pp.id.equals(id)) && pp.file.equals(file);
				return is;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return id.hashCode() * file.hashCode();
		}
	}

	public interface OnFileUploadComplete {
		/**
		 * over is true when no file in the round failed. error lists the failed paths.
		 */
		public void onUploadComplete(boolean over, List<String> success, List<String> error);

		public void onFileUploading(String file, int code, String msg);
	}

	public interface OnFileGroupUploadComplete {
		/**
		 * group is the key of the group that failed; it is null when every group is done.
		 */
		public void onUploadComplete(boolean over, Object group, List<String> error);

		public void onFileUploading(String file, Object group, int code, String msg);
	}
}
