/*
 * Downloads one URL into a file by writing a sibling ".tmp" file and renaming it once the stream
 * ends; with mode 1 it resumes from the temp file's length through an HTTP Range header. The task
 * is the HttpCallback of its own HttpRequest. start hands the task to the shared DownloadManager,
 * and onResponse, on a 200 code, sets state 2 and streams the body in writeFile. Errors go to
 * tryToRecoverDownload, which builds a fresh request through retry up to maxRetries times before
 * setting state 5. Each state change goes through setState, which informs the manager and the
 * listener.
 */
package com.ralrorix.download;

import android.content.Context;

import com.ralrorix.http.HttpCallback;
import com.ralrorix.http.HttpRequest;
import com.ralrorix.http.HttpRequestImpl;
import com.ralrorix.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * 断点下载
 */
public class DownloadTask implements HttpCallback {
	
	
	/**
	 * Replaced on each retry, so writeFile keeps a local reference to close the request it
	 * actually read from.
	 */
	private HttpRequest request;
	
	/**
	 * With 3, failures arriving with retryCount 0, 1 and 2 each retry; the fourth consecutive
	 * failure sets state 5 and resets the count.
	 */
	private int maxRetries = 3;
	private int retryCount; // 重试次数

	/**
	 * -1 until getTotalSize parses a Content-Range header.
	 */
	private int totalSize; // 总大小
	private int downloadedSize; // 已下载部分

	private int state; // 下载状态
	private DownloadManager manager;
	private File file;
	private BufferedInputStream input;	

	private String url;

	private String fileName;
	private String info;

	private int mode; // 下载模式 0：覆盖 1：断点续传
	/**
	 * ETag of the last response; on resume it is compared with the new one to detect a changed
	 * server file.
	 */
	private String eTag;
	private DownloadListener listener;
	private Object tag;
	
	/**
	 * Rebuilds a task from a stored record; unlike the public constructor it does not call
	 * initRequest, so no callback or Range header is set here.
	 */
	DownloadTask(Context context, DownloadRecord data) {		
		RequestParams url = new RequestParams(data.url);
		request = new HttpRequestImpl(context, url);
		manager = DownloadManager.getInstance();

		this.url = data.url;		
		this.file = new File(data.path);
		

		downloadedSize = data.downloadedSize;
		totalSize = data.totalSize;
		state = data.state;
		
		fileName = data.fileName;
		info = data.info;
		mode = data.mode;
		eTag = data.eTag;
	}

	/**
	 * Starts in state 0 with totalSize -1; initRequest then sets the callback and the Range header
	 * from mode.
	 */
	public DownloadTask(String url, File file, int mode) {		
		this.file = file;
		this.url = url;
		
		request = new HttpRequestImpl(DownloadManager.getInstance().context, new RequestParams(url));

		totalSize = -1;
		state = 0;
		this.mode = mode;

		initRequest();
	}

	private void writeFile(InputStream input) {
		com.ralrorix.util.Logger.log("kuzai__log","-------------writeFile with mode : "+this.mode);
		RandomAccessFile accessFile = null;
		// 本次响应的请求：重试会换掉this.request，finally要关闭的是这一个
		HttpRequest request = this.request;
		try {
			File temp = new File(file.getAbsolutePath() + ".tmp");
			accessFile = new RandomAccessFile(temp, "rw");

			// In resume mode the response must advertise byte ranges; otherwise mode drops to 0
			// and the thrown exception reaches the catch, whose retry then asks for "bytes=0-".
			if (mode == 1) {
				// 针对没有断点的服务器进行整体重新下载，从而变更为覆盖模式，由下面的catch重试
				String acc = request.getHeaders().get("Accept-Ranges");
				if (!"bytes".equalsIgnoreCase(acc)) {
					com.ralrorix.util.Logger.log("kuzai__log", "re download this app !!! ");
					mode = 0;
					throw new RuntimeException("服务器不支持断点，重新下载");
				} else {
					// eTag发生变化，只能重新下载
					if (eTag != null && eTag.length() != 0) {
						// A changed ETag means the partial data belongs to an older file, so the
						// temp file is deleted and eTag cleared; the retry then finds a temp
						// length of 0.
						if (!eTag.equals(request.getHeaders().get("ETag"))) {
							deleteTempFile();
							eTag = null;
							throw new RuntimeException("服务器中文件eTag发生变化，重新下载!");
						}
					}

					String range = request.getHeaders().get("Content-Range");
					if (range != null) {
						// For "bytes 2048-4095/8192", substring(6) gives "2048-4095/8192" and the
						// split gives start 2048. Writing appends only when this start equals the
						// temp length, so the new bytes continue exactly where the old ones
						// stopped.
						int start = Integer.valueOf(range.substring(6).split("[-/]")[0]);
						if (start == accessFile.length())
							accessFile.seek(accessFile.length());
						else
							throw new RuntimeException("网络返回断点数据不正确");
					}
				}
			}

			// Saves the response's ETag and persists the task when resuming with no stored ETag or
			// a different one, so a later resume can check it.
			if (mode == 1 && (eTag == null || eTag.length() == 0 || !eTag.equals(request.getHeaders().get("ETag")))) {
				eTag = request.getHeaders().get("ETag");
				manager.updateTask(this);
			}

			com.ralrorix.util.Logger.log("kuzai__log","-----------------downloadsize == "+getDownloadedSize());
			com.ralrorix.util.Logger.log("kuzai__log","-----------------totalsize == "+getTotalSize());
			com.ralrorix.util.Logger.log("kuzai__log","url------------ " + request.getParams().getUrl());
			com.ralrorix.util.Logger.log("kuzai__log","----------------mode == "+mode);
			
			byte[] buffer = new byte[4096];
			int flag = 0;
			// The loop leaves as soon as state is no longer 2. Only when read returned -1 does the
			// temp file become the target and state 4 is set.
			while (state == 2) {
				if ((flag = input.read(buffer)) == -1) {
					break;
				} else {

					accessFile.write(buffer, 0, flag);
					downloadedSize += flag;
					if (listener != null)
						listener.onProgress(this, flag);
				}
			}
			// flag is -1 only when the loop reached end of stream; if the state left 2 during the
			// loop, the temp file stays in place for a later resume.
			if (flag == -1) {
				temp.renameTo(file);
				setState(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tryToRecoverDownload(e);
		} finally {
			try {
				if (accessFile != null) {
					accessFile.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Closes the request captured at entry, even if a retry has already replaced the
			// field.
			request.close();
		}
	}

	private void tryToRecoverDownload(Exception e) {
		com.ralrorix.util.Logger.log("kuzai__log","trytorecoverdownload");
		if (retryCount++ < maxRetries) {
			retry();
		} else {
			retryCount = 0;
			setState(5);
		}
	}

	/**
	 * In mode 1 a temp file of 2048 bytes gives "bytes=2048-" and downloadedSize 2048; mode 0
	 * always asks for "bytes=0-" and counts from 0.
	 */
	private void initRequest() {
		request.setCallback(this);

		if (mode == 1) {
			long position = getTempFileLength();
			downloadedSize = (int) position;
			String header = "bytes=" + position + "-";
			request.getParams().setHeader("Range", header);
		} else {
			downloadedSize = 0;
			request.getParams().setHeader("Range", "bytes=0-");
		}
		manager = DownloadManager.getInstance();
	}

	/**
	 * setHeaders and initRequest both set Range from the current temp length; the task then
	 * returns to state 1 and the manager restarts it.
	 */
	private void retry() {
		request = new HttpRequestImpl(DownloadManager.getInstance().context, new RequestParams(url));
		setHeaders();
		initRequest();
		setState(1);
		manager.restartTask(this);
	}

	private void deleteTempFile() {
		File temp = new File(file.getAbsoluteFile() + ".tmp");
		if (temp.exists() && temp.isFile()) {
			temp.delete();
		}
	}

	private void setHeaders() {
		if (request != null) {
			String accept = "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
			String ua = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";
			String lang = "zh-CN";
			String filecharset = "UTF-8";
			request.getParams().setHeader("Accept", accept);
			request.getParams().setHeader("Accept-Language", lang);
			request.getParams().setHeader("Charset", filecharset);

			if (mode == 1) {
				long position = getTempFileLength();
				downloadedSize = (int) position;
				String header = "bytes=" + position + "-";
				request.getParams().setHeader("Range", header);

			} else {
				request.getParams().setHeader("Range", "bytes=0-");
				downloadedSize = 0;
			}

			request.getParams().setHeader("User-Agent", ua);

			request.getParams().setHeader("Connection", "Keep-Alive");
		}
	}

	
	public String getETag() {
		return eTag;
	}
	
	/**
	 * A repeated state is ignored. Reaching 4 or 5 while the manager removes such tasks calls
	 * stop, which first sets state 0 and notifies; the listener then also gets the original 4 or 5
	 * while getState returns 0.
	 */
	void setState(int state) {		
		com.ralrorix.util.Logger.log("kuzai__log","DownloadTask.java setState() "+state);		
		if (state != this.state) {
			this.state = state;
			if(state == 4 && manager.shouldRemoveFinished() || 
					state == 5 && manager.shouldRemoveFailed()) {
				stop();
			} else {
				manager.updateTask(this);
			}
			if(listener != null) {
				listener.onStateChanged(this, state);
			}			
		}
	}	

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(HttpRequest httpRequest, int state) {
		// Responds only while the task is in state 1 or 2. On the response code, -3 and -4 go to
		// recovery, -2 is ignored, 200 streams the body, and any other code closes the request.
		switch (this.state) {
		case 1:
		case 2:
			switch (state) {
			case -4:
			case -3:
				// 请求出错，尝试重新下载
				tryToRecoverDownload(httpRequest.getException());
				break;
			case -2:
				break;
			case 200:
				setState(2);
				InputStream inputStream = httpRequest.getInputStream();
				input = new BufferedInputStream(inputStream, 4096);
				// Reset so that getTotalSize parses the total again from this response.
				totalSize = -1;
				getTotalSize();
				// Returns only when the stream ends, an error occurs or the state leaves 2.
				writeFile(input);
				break;
			default:
				httpRequest.close();
				break;
			}
			break;		
		}
	}

	public void setTag(Object tag){
		com.ralrorix.util.Logger.log("kuzai__log","setTag : "+tag);
		this.tag = tag;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}	
	
	public HttpRequest getRequest(){
		return request;
	}
	
	public File getFile() {
		return file;
	}
	
	public void start() {
		// An existing target file moves the task straight to state 4 without a request.
		if (isFileExists()) {
			setState(4);
			return;
		}

		switch (state) {
		case 0:
			// Only state 0 proceeds: the task is added when the manager knows no equal task, or
			// when the known one is not running or ended in 4 or 5.
			DownloadTask temp = manager.findTask(this);						
			if(temp == null) {
				downloadedSize = 0;
				setState(1);
				manager.addTask(this);
		
			} else if (!manager.isTaskRunning(this) || temp.state == 4 || temp.state == 5){
				if(file != null) {					
					downloadedSize = 0;
					setState(1);
					manager.addTask(this);
				}
			}
			break;
		}
	}

	public void resume() {
		com.ralrorix.util.Logger.log("kuzai__log","-------------task resume ++++++++"+this.state);
		// Only states 3 and 5 resume, through retry with a fresh request.
		switch (state) {
		case 5:
		case 3:
			retry();
			break;
		}

	}
	
	@Override
	public boolean equals(Object o) {
		// Tasks are equal when both URL and file match; a task with a null URL or file equals
		// nothing, not even itself.
		if (o instanceof DownloadTask) {
			DownloadTask other = (DownloadTask) o;
			String url = getUrl();
			if (url != null && file != null) {
				return url.equals(other.getUrl()) && file.equals(other.getFile());
			}
		}
		return false;
	}
	
	/**
	 * Setting state 0 before removal lets the manager and listener see the change first.
	 */
	public void stop() {
		setState(0);
		manager.removeTask(this);
	}

	public int getState() {
		return state;
	}

	public int getTotalSize() {
		if (request == null) {
			return totalSize;
		}

		// Parses only once per response and only on code 200: "bytes 0-1023/8192" yields 8192.
		if (totalSize == -1 && request.getResponseCode() == 200) {
			Map<String, String> map = request.getHeaders();
			if (map != null) {
				String range = map.get("Content-Range");
				if (range != null) {
					range = range.substring(range.lastIndexOf("/") + 1).trim();
					totalSize = Integer.valueOf(range);
				}
			}
		}

		return totalSize;

	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public String getFileName() {
		if (fileName == null) {
			// Reads a "filename" response header on code 200 and keeps it for later calls.
			if (request.getResponseCode() == 200) {
				Map<String, String> map = request.getHeaders();
				if (map != null) {
					fileName = map.get("filename");
				}
			}
		}
		return fileName;
	}

	public String getInfo() {
		return info;
	}

	public int getMode() {
		return mode;
	}

	public String getUrl() {
		return url;
	}	
	
	public Object getTag(){
		com.ralrorix.util.Logger.log("kuzai__log","getTag : "+tag);
		return tag;
	}

	public long getTempFileLength() {
		long position = 0;
		// A missing temp file or a directory at that path counts as length 0.
		File temp = new File(file.getAbsoluteFile() + ".tmp");
		if (!temp.exists())
			position = 0;
		else if (!temp.isFile()) {
			position = 0;
		} else {
			position = temp.length();
		}
		return position;
	}

	public boolean isFileExists() {
		return file != null ? file.exists() : false;
	}

	@Override
	public String toString() {
		return "[" + getUrl() + " " + file + " " + state + " " + downloadedSize + " " + totalSize + "]";
	}
}
