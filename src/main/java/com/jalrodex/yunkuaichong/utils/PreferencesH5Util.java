/*
 * Static key-value access to one private SharedPreferences file, separate from PreferencesUtil's
 * file. Each call opens the file, changes one key and commits synchronously, so writes are on disk
 * when the call returns. Objects are stored as Java-serialized bytes passed through Base64.encode
 * into a string. A null object is written as an empty string, which readObject reports back as
 * null. The file name is derived once and cached.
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

public class PreferencesH5Util {
	private static final String TAG = "PreferencesUtil";

	/**
	 * Set from the first Context passed and reused afterwards; later contexts' package names are
	 * never consulted.
	 */
	private static String sSharedName;

	private static String getSharedName(Context context) {
		if(sSharedName == null) {
			// For a package name a.b.c this gives A_B_C_H5, while PreferencesUtil uses A_B_C.
			sSharedName = context.getPackageName().replace(".", "_").toUpperCase() + "_H5";
		}

		return sSharedName;
	}

	public static void clearAll(Context context) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Removes every key, but only from this file.
		editor.clear();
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
	 * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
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
	//remove
	public static void removeByKey(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Removing a key that is absent leaves the file unchanged.
		editor.remove(key);
		editor.commit();
	}
	public static int readInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}
	//object
	public static void saveObject(Context context, String key,Object obj){
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (editor == null) return;
		// The key is kept with an empty value, so containKey still reports it even though
		// readObject returns null.
		if (obj == null) {
			editor.putString(key, "");
			editor.commit();
			return;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// obj and everything it references must be Serializable. Otherwise writeObject throws
			// NotSerializableException, an IOException, which is caught, and the key keeps its old
			// value.
			oos.writeObject(obj);
			String objStr = new String(Base64.encode(baos.toByteArray()));
			editor.putString(key, objStr);
			editor.commit();
		} catch(IOException e) {
		}
	}

	/**
	 * Returns null for a null context, a missing or empty value, or any decoding or
	 * deserialization failure. Otherwise it returns an Object that the caller must cast.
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
			// Reverses saveObject: the stored string goes back through Base64.decode to the
			// serialized bytes.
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


	/**
	 * Also true for keys that saveObject wrote as an empty string for a null object.
	 */
	public static boolean containKey(Context context, String key){
		SharedPreferences settings = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE);
		return settings.contains(key);
	}


}
