package com.ralrorix.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK请求参数的替代实现：地址和请求头。
 */
public class RequestParams {
	private String url;
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public RequestParams(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
