/*
 * Helpers for SharedPreferences. Typed reads and writes use the default preferences, and a missing
 * key reads as "", 0 or false. A capped list of recent entries is stored as one comma-joined
 * string, and Serializable objects are stored as Base64 text. Every write uses commit, which
 * writes synchronously.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talvatia.mgr.FyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PreferenceUtils {

	public static void setData(Context context, String key, String value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putString(key, value);
		e.commit();
	}

	public static void setIntData(Context context, String key, int value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putInt(key, value);
		e.commit();
	}

	public static int getIntData(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static String getData(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * Works on any preferences file the caller passes, not only the default one.
	 */
	public static void saveValue(SharedPreferences preferences, String name, String value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putString(name, value);
		e.commit();
	}

	public static int getInteger(Context context, String name) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		int value = shared.getInt(name, 0);
		return value;
	}

	public static void saveInteger(Context context, String name, int value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putInt(name, value);
		e.commit();
	}

	public static String getValue(SharedPreferences preferences, String name) {
		String value = preferences.getString(name, "");
		return value;
	}

	public static void saveBoolean(Context context, String name, boolean value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putBoolean(name, value);
		e.commit();
	}

	public static boolean getBoolean(Context context, String name) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
	}

	/***
	 * 从SharedPreferences中获取缓存
	 * 
	 * @param sp
	 * @param key
	 * @return 逗号分隔的缓存记录列表
	 */
	public static List<String> getSPMembers(SharedPreferences sp, String key) {
		// Returns an empty list when the key is missing; entries are split on commas, so an entry
		// that contains a comma comes back split in two.
		List<String> list = new ArrayList<String>();
		String[] arr = null;

		String spValues = sp.getString(key, "");
		if (spValues != "") {
			if (spValues.contains(",")) {
				arr = spValues.split(",");
				for (String s : arr) {
					list.add(s);
				}
			} else {
				list.add(spValues);
			}
		}
		return list;
	}

	/**
	 * 将输入记录加入到缓存中
	 * 
	 * @param name
	 */
	public static void saveSPMember(SharedPreferences sp, String key, String name) {
		// checkUnique can grow the list to five entries; one removal brings it back to four. For
		// example, "a,b,c,d" plus "e" becomes [a,b,c,d,e], and dropping "a" gives "b,c,d,e".
		int maxNum = 4;
		String memberName = "";
		List<String> list = checkUnique(name, getSPMembers(sp, key));
		// 最多记录四条，超过时删除最早的那条
		if (null != list && list.size() > maxNum)
			list.remove(0);

		// 将list写入sp文件
		for (String s : list) {
			if (memberName == "") {
				memberName = s;
			} else {
				memberName += ("," + s);
			}
		}

		SharedPreferences.Editor e = sp.edit();
		e.putString(key, memberName);
		e.commit();
	}

	/**
	 * Changes and returns the same list, moving a repeat to the end. For example, [a,b,c] with "a"
	 * becomes [b,c,a]; only the first match is removed.
	 */
	public static List<String> checkUnique(String value, List<String> list) {
		if (list.size() == 0) {
			list.add(value);
			return list;
		}

		// 检查是否name在数组中已存在(排重用)
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			String v = list.get(i);
			if (v.equals(value)) {
				index = i;
				break;
			}
		}

		if (index >= 0) {// 若在数组中有重复，把其位置上的记录删除
			list.remove(index);
		}
		// 添加当前name
		list.add(value);

		return list;
	}

	/**
	 * 序列化对象 保存
	 * 
	 * @param obj
	 */
	public static void savaObject(Object obj, String key) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		// Stays "" if serializing throws, for example when obj is not Serializable, so a failure
		// stores an empty value.
		String personBase64 = "";// 将对象序列化之后用base64编码转成字符串进行保存
		try {
			if (obj == null) {
				// Storing null writes "", which getObject reads back as null.
				setData(FyApplication.getInstance(), key, "");
				return;
			}
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (oos != null)
					oos.close();
			} catch (Exception e) {

			}
		}
		setData(FyApplication.getInstance(), key, personBase64);
	}

	/**
	 * 反序列化对象，获取对象
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(String key) {
		// Uses the application context, so it reads the same default preferences that savaObject
		// wrote.
		String personBase64 = getData(FyApplication.getInstance(), key);
		if (TextUtils.isEmpty(personBase64))
			return null; // 没数据
		Object obj = null;
		byte[] object = Base64.decode(personBase64, Base64.NO_WRAP);
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(object);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
		} catch (Exception e) {
			// If reading the object fails, the error is printed and null is returned.
			e.printStackTrace();
		}
		if (obj != null) {
			// The cast is unchecked; a wrong type only fails at the caller's assignment.
			return (T) obj;
		}
		return null;
	}
}
