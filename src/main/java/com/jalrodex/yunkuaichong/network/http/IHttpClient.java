package com.jalrodex.yunkuaichong.network.http;

import java.util.HashMap;

/**
 * Calls only start the request and return nothing. The result reaches the caller later, through
 * the listener the implementation was built with.
 */
public interface IHttpClient {

	/**
	 * get 方式  不需要解析返回参数
	 * @param url
	 */
	public void get(String url);
	/**
	 * get 方式  需要解析返回参数
	 * @param url
	 * @param clazzResponse
	 * @param params
	 */
	public void get(String url, Class<?> clazzResponse,HashMap<String, String> params);
	/**
	 * post 方法
	 * @param url
	 * @param clazzResponse
	 * @param params
	 */
	public void post(String url, Class<?> clazzResponse,HashMap<String, String> params);

	public void post(String url, Class<?> clazzResponse,HashMap<String, String> params,String token);
	/**
	 * post方法
	 * @param url
	 * @param clazzResponse
	 * @param params
	 */
	public void post1(String url, Class<?> clazzResponse, HashMap<String, Object> params);

	/**
	 * 需要headtoken
	 * @param url
	 * @param headerToken
	 * @param params
	 */
	public void post(String url,String headerToken,String params);

}
