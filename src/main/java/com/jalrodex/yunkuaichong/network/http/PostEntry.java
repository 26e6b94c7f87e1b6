/*
 * Builds the JSON body of a type-1 post from a header map of fixed empty fields and a body map of
 * string parameters. setCommon must run before params2Json, because it fills the header and picks
 * the mode. params2Json then emits {"header":{..},"body":{..}}, or in secure mode signs the body
 * JSON together with a timestamp and nonce, adds these to the header, and AES-encrypts the whole
 * header-and-body object.
 */
package com.jalrodex.yunkuaichong.network.http;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.utils.HMacMD5;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.utils.encrypt.aes.AESKeys;
import com.jalrodex.yunkuaichong.utils.encrypt.aes.AESUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 网络请求的通用参数
 * 
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class PostEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private HashMap<String, String> mapHeader;
	private HashMap<String, String> mapBody;
	/**
	 * True only when setCommon received exactly 1.
	 */
	private boolean isSec;

	public PostEntry() {
		mapHeader = new HashMap<String, String>();
		mapBody = new HashMap<String, String>();
	}

	/**
	 * @param isSec 1 = 加密传输
	 * @param isZip 未使用
	 */
	public void setCommon(int isSec, int isZip) {
		if (1 == isSec) {
			this.isSec = true;
		} else {
			this.isSec = false;
		}

		mapHeader.put("version", "");
		mapHeader.put("token", "");
		mapHeader.put("isSecurity", "");
		mapHeader.put("security", "");
		mapHeader.put("businessID", "");
		mapHeader.put("isSync", "");
		mapHeader.put("syncSignal", "");
		mapHeader.put("expendTime", "");
		mapHeader.put("resultCode", "");
		mapHeader.put("resultDesc", "");
	}

	public void addParam(String key, String value) {
		// A repeated key replaces the earlier value.
		mapBody.put(key, value);
	}
	
	public String getParam(String key) {
		return mapBody.get(key);
	}

	public String params2Json() {
		String result = null;
		if (isSec) {
			String rdomStr = Utils.fourBitNostr();
			String tsStr = Utils.getTimestamp();
			Gson bodyGson = new Gson();
			String bodyStr = bodyGson.toJson(mapBody);
			// The signature covers the body JSON followed by the timestamp and the nonce, in that
			// order, so the body string signed here is the same string placed in PostParams.
			String signata = HMacMD5.encode(bodyStr + tsStr+ rdomStr);

			mapHeader.put("timestamp", tsStr);
			mapHeader.put("nonce", rdomStr);
			mapHeader.put("sign", signata);
			mapHeader.put("accessKey","YOUR_ACCESS_KEY");
			PostParams params = new PostParams(mapHeader, bodyStr);

			Gson gson = new Gson();
			String encryptStr = gson.toJson(params);
			result = AESUtils.encrypt(AESKeys.getKey(), AESKeys.getIv(), encryptStr);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("header", mapHeader);
			map.put("body", mapBody);
			Gson gson = new Gson();
			result = gson.toJson(map);
		}
	
		return result;
	}
	
	/**
	 * Gson writes this as {"header":{..},"body":"<body JSON>"}, with the body nested as a string
	 * rather than an object.
	 */
	private class PostParams implements Serializable {
		private final HashMap<String,String> header;
		private final String body;

		public PostParams(HashMap<String, String> header, String body) {
			this.header = header;
			this.body = body;
		}
	}
	
}
