package com.ralrorix.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK下载管理器的替代实现：记住任务和下载记录，在一个后台线程上依次执行任务的请求。
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();

	/** 调用者在开始下载前设置 */
	public Context context;

	private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private Map<String, DownloadRecord> records = new HashMap<String, DownloadRecord>();
	private ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "download");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static DownloadManager getInstance() {
		return instance;
	}

	public synchronized void addTask(DownloadTask task) {
		tasks.remove(task);
		tasks.add(task);
		restartTask(task);
	}

	/** 把任务当前的请求排进队列 */
	public void restartTask(DownloadTask task) {
		queue.execute(task.getRequest()::execute);
	}

	public synchronized void removeTask(DownloadTask task) {
		tasks.remove(task);
		records.remove(task.getFile().getPath());
	}

	public synchronized DownloadTask findTask(DownloadTask task) {
		int index = tasks.indexOf(task);
		return index < 0 ? null : tasks.get(index);
	}

	public synchronized boolean isTaskRunning(DownloadTask task) {
		DownloadTask known = findTask(task);
		return known != null && (known.getState() == 1 || known.getState() == 2);
	}

	public synchronized void updateTask(DownloadTask task) {
		DownloadRecord record = new DownloadRecord();
		record.url = task.getUrl();
		record.path = task.getFile().getPath();
		record.downloadedSize = task.getDownloadedSize();
		record.totalSize = task.getTotalSize();
		record.state = task.getState();
		record.fileName = task.getFileName();
		record.info = task.getInfo();
		record.mode = task.getMode();
		record.eTag = task.getETag();
		records.put(record.path, record);
	}

	/** 完成和失败的任务都留在列表里 */
	public boolean shouldRemoveFinished() {
		return false;
	}

	public boolean shouldRemoveFailed() {
		return false;
	}
}
