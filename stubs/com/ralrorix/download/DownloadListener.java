package com.ralrorix.download;

/**
 * SDK下载监听接口（替代实现）：下载进度和状态变化。
 */
public interface DownloadListener {

	void onProgress(DownloadTask task, int bytes);

	void onStateChanged(DownloadTask task, int state);
}
