package com.ralrorix.http;

/**
 * SDK的HTTP回调接口（替代实现）：请求结束时收到响应码，连接失败为-3，读取失败为-4。
 */
public interface HttpCallback {

	void onResponse(HttpRequest request, int state);
}
