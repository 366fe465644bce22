/*
 * Downloads the file at mReqUrl, sending the headers from mReqHeaders, and saves the body through
 * LocalResManager.saveFile under the name given to the constructor. It reports start, percentage
 * progress, success with the saved LocalResModel, or failure to mListener. start may run only
 * once: it creates the request kept in mTask and hands off to doDownload, whose receiver callbacks
 * drive every later listener call. cancel acts only after start has created the request.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import taurus.CacheDirProvider;
import taurus.Logger3;

public class CommonFileDownloader extends FileDownloader {

	private static final String TAG = "CommonFileDownloader";

	public static final int ERR_CODE_FILE_DOWNLOAD_FAILED = -1;

	/**
	 * Set by the first start call and never cleared, so it serves both as the guard against a
	 * second start and as the handle cancel uses; before start, cancel finds it null and does
	 * nothing.
	 */
	private Request mTask;

	private String mFileName;

	public CommonFileDownloader(String fileName) {
		this.mFileName = fileName;
	}

	@Override
	public void start() {
		if (mTask != null) {
			if (null != mListener) {
				onError("cannot start file downloader more than once");
			}
			return;
		}
		mTask = (Request) Doraemon.getArtifact("REQUEST");
		doDownload();
	}

	@Override
	public void cancel() {
		if (null != mTask && !mTask.isCanceled()) {
			Logger3.log("lightapp", TAG, "cancel task url: " + mReqUrl);
			mTask.cancel(false);
		}

	}

	private void doDownload() {
		if (TextUtils.isEmpty(mReqUrl)) {
			if (null != mListener) {
				mListener.onError(ERR_CODE_FILE_DOWNLOAD_FAILED, "request url is empty!",
								  new Exception("request url is empty!"));
			}
			Logger3.log("lightapp", TAG, "request url is empty!");
			return;
		}

		// The suffix comes from the file name when one was given, otherwise from the URL.
		final String finalFileNameSuffix = TextUtils.isEmpty(mFileName) ? CacheDirProvider.getFileSuffix(mReqUrl)  : CacheDirProvider.getFileSuffix(mFileName);

		// The cache key joins the URL with the current time and a random number, so two downloads
		// of the same URL never share a key.
		mTask.setRequestUrl(mReqUrl).setRequestHeaders(jsonToMap(mReqHeaders)).setCacheKey(mReqUrl + "-" + System.currentTimeMillis() + "-" + Math.random()).setCacheable(false).setResponseReceiver(new ResponseReceiver() {
			@Override
			public void onRequestFinsh(Request request, Response response) {
				if (response == null) {
					onError("response is null");
					return;
				}
				if (!response.isSuccess()) {
					onError("response is unsuccessful: " + response.getErrorDescription());
					return;
				}
				int statusCode = response.getStatusCode();
				// Only 2xx codes save the body; a 304, for example, reaches the else branch and is
				// reported as "download failed statusCode=304".
				if (statusCode >= 200 && statusCode < 300) {
					LocalResModel localResModel = LocalResManager.getInstance().saveFile(
							response.getResponseBody(), mFileName, finalFileNameSuffix);
					if (localResModel == null) {
						onError("save temp file failed");
						return;
					}
					if (null != mListener) {
						Result result = new Result();
						result.localResModel = localResModel;
						mListener.onSuccess(result);
					}
				}
				else {
					onError("download failed statusCode=" + statusCode);
				}
			}

			@Override
			public void onRequestStarted(Request request) {
				if (null != mListener) {
					mListener.onStart();
				}
			}

			@Override
			public void onProgressChange(Request request, long total, long current) {
				// A zero total is skipped to avoid dividing by zero; multiplying before dividing
				// keeps integer precision, e.g. current 512 of total 2048 gives 51200 / 2048 = 25.
				if (null != mListener && total != 0) {
					int progress = (int) (current * 100 / total);
					mListener.onProgress(progress);
				}
			}
		}).start();
	}

	/**
	 * Every failure found after the request starts uses ERR_CODE_FILE_DOWNLOAD_FAILED with no
	 * exception object.
	 */
	private void onError(String error) {
		if (null != mListener) {
			mListener.onError(ERR_CODE_FILE_DOWNLOAD_FAILED, error, null);
		}
	}
}
