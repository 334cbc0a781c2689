package com.ralrorix.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK HTTP请求的替代实现：用HttpURLConnection发出真正的GET请求，带上RequestParams里的请求头。
 */
public class HttpRequestImpl implements HttpRequest {
	private RequestParams params;
	private HttpCallback callback;
	private HttpURLConnection connection;
	private int responseCode;
	private Map<String, String> headers;
	private InputStream inputStream;
	private Exception exception;

	public HttpRequestImpl(Context context, RequestParams params) {
		this.params = params;
	}

	@Override
	public void execute() {
		try {
			connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			responseCode = connection.getResponseCode();
		} catch (IOException e) {
			exception = e;
			callback.onResponse(this, -3);
			return;
		}
		headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				headers.put(header.getKey(), header.getValue().get(0));
			}
		}
		// 断点请求的206部分内容按200处理
		if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
			responseCode = HttpURLConnection.HTTP_OK;
		}
		if (responseCode == HttpURLConnection.HTTP_OK) {
			try {
				inputStream = connection.getInputStream();
			} catch (IOException e) {
				exception = e;
				callback.onResponse(this, -4);
				return;
			}
		}
		callback.onResponse(this, responseCode);
	}

	@Override
	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	public RequestParams getParams() {
		return params;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	@Override
	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
