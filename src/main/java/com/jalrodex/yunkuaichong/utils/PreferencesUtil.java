/*
 * Static key-value access to the app's main private SharedPreferences file. Unlike
 * PreferencesH5Util, it also offers long values. Each write commits synchronously. PermissionUtil
 * keeps two kinds of state here: per-permission "asked before" flags and the last time a
 * permission group was checked. Objects are serialized, passed through Base64.encode and stored as
 * strings, with null kept as an empty string.
 */
package com.jalrodex.yunkuaichong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PreferencesUtil {
	private static final String TAG = "PreferencesUtil";

	/**
	 * Set from the first Context passed and reused for every later call.
	 */
	private static String sSharedName;

	private static String getSharedName(Context context) {
		if(sSharedName == null) {
			// For a package name a.b.c this gives A_B_C, with no _H5 suffix.
			sSharedName = context.getPackageName().replace(".", "_").toUpperCase();
		}

		return sSharedName;
	}

	public static void clearAll(Context context) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		// commit writes synchronously; clearing here also erases PermissionUtil's flags and
		// timestamps.
		editor.commit();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String readString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**
	 * PermissionUtil keys these flags by the permission name itself, for example
	 * android.permission.CAMERA. A null value throws when unboxed.
	 */
	public static void saveBoolean(Context context, String key, Boolean value) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean readBoolean(Context context, String key, Boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int readInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	/**
	 * The default is unboxed for getLong, so passing null throws NullPointerException.
	 * PermissionUtil passes 0 so that a missing key reads as never checked.
	 */
	public static Long readLong(Context context, String key, Long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	/**
	 * PermissionUtil saves System.currentTimeMillis() here under its prefName before prompting.
	 */
	public static void saveLong(Context context, String key, Long value) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	//object
	public static void saveObject(Context context, String key,Object obj){
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (editor == null) return;
		// The null object is stored as an empty string, which readObject treats as absent and
		// returns null.
		if (obj == null) {
			editor.putString(key, "");
			editor.commit();
			return;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Every object reached from obj must be Serializable. NotSerializableException is an
			// IOException, so it is caught silently and the key keeps its old value.
			oos.writeObject(obj);
			String objStr = new String(Base64.encode(baos.toByteArray()));
			editor.putString(key, objStr);
			editor.commit();
		} catch(IOException e) {
		}
	}

	/**
	 * Returns null for a null context, an empty or missing value, or any decode or deserialization
	 * error; the caller casts the result.
	 */
	public static Object readObject(Context context, String key){
		if(context == null){
			return null;
		}

		Object obj = null;
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		try {
			String objStr = settings.getString(key, "");
			if(Utils.isStringEmpty(objStr)){
				return null;
			}
			// Base64.decode reverses the Base64.encode step in saveObject.
			byte[] objBytes = Base64.decode(objStr.getBytes());

			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);

			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				try {
					obj = ois.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
}
