package com.ralrorix.http;

import java.io.InputStream;
import java.util.Map;

/**
 * SDK的HTTP请求接口（替代实现），HttpRequestImpl用HttpURLConnection实现它。
 */
public interface HttpRequest {

	/** 在当前线程发出GET请求，结束时调用回调一次 */
	void execute();

	void setCallback(HttpCallback callback);

	RequestParams getParams();

	/** 206也当作200 */
	int getResponseCode();

	/** 响应头，名字不分大小写 */
	Map<String, String> getHeaders();

	InputStream getInputStream();

	Exception getException();

	void close();
}
