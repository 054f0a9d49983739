/*
 * Two ways to persist values in SharedPreferences. putValue and getValue store primitives and
 * Strings in the fixed file PREF_NAME, picking the typed accessor from the runtime class name.
 * saveObject and readObject take a file name per call and store any Serializable object as a
 * Base64 string. An object must be read back from the same file and key it was saved under.
 */
package com.pritarel.labeltec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences帮助类
 */
public class PreferenceUtil {
	private static final String PREF_NAME = "ilabel_data";

	/**
	 * The typed put is chosen by the value's simple class name. Any other type writes nothing,
	 * though commit still runs. A null object throws at getClass().
	 */
	public static void putValue(Context context, String key, Object object) {
		String type = object.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}

	/**
	 * The default's class picks the accessor, so it must match the type stored under key, or the
	 * SharedPreferences getter throws ClassCastException. Unsupported default types return null.
	 */
	public static Object getValue(Context context, String key, Object defaultObject) {
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sharedPreferences.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sharedPreferences.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	/**
	 * Java serialization turns value into bytes, which are Base64-encoded into a String entry. A
	 * non-Serializable value fails with IOException, which is printed, and nothing is stored.
	 */
	public static void saveObject(Context context, String spName, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		OutputStream os = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(os);
			oos.writeObject(value);
			// Base64.DEFAULT inserts line breaks, and readObject decodes with the same flag.
			String base64Temp = new String(Base64.encode(((ByteArrayOutputStream) os).toByteArray(), Base64.DEFAULT));
			editor.putString(key, base64Temp);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing or empty entry returns null, and so do stream or class-lookup failures. Malformed
	 * Base64 throws IllegalArgumentException from decode, which is not caught here.
	 */
	public static Object readObject(Context context, String spName, String key) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		String base64Temp = sp.getString(key, "");
		if (base64Temp == null || "".equals(base64Temp)) {
			return null;
		}
		Object value = null;
		byte[] base64 = Base64.decode(base64Temp.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream objectStream = null;
		try {
			objectStream = new ObjectInputStream(bais);
			value = objectStream.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectStream != null) {
					objectStream.close();
				}
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
