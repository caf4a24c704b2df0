/*
 * Static helpers shared across the app: a global list of activities, reading, writing and clearing
 * strings in a SharedPreferences file chosen by name, encoding a Bitmap as JPEG or PNG, and Java
 * serialization of one object to and from a private app file. The preference helpers open the
 * named file in MODE_PRIVATE on every call and commit synchronously. loadDataFromLocate and
 * saveDataToLocate pair up by file name, and VpnActivity uses the VpnAccount class's simple name
 * for both, so its saved account is read back on the next load.
 */
package com.pelbetec.product.service.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Const {
	/**
	 * Public, mutable and static, so it lives as long as the process and is shared by every
	 * caller; getListAc returns this same list, not a copy.
	 */
	public static List<Activity> listAc = new ArrayList<Activity>();
	public static final String userToken_values = "userToken_values";
	public static final String userToken_info = "userToken_info";

	/**
	 * Removes every key in the preferences file named by value; commit() writes synchronously on
	 * the calling thread.
	 */
	public static void deleteToSP(Context context, String value) {
		SharedPreferences.Editor se = context.getSharedPreferences(value, Context.MODE_PRIVATE).edit();
		se.clear().commit();
	}

	/**
	 * value names the preferences file, key names the entry and date is the string stored; each
	 * call opens a new editor and commits at once.
	 */
	public static void saveToSP(Context context, String value, String key, String date) {
		SharedPreferences.Editor se = context.getSharedPreferences(value, Context.MODE_PRIVATE).edit();
		se.putString(key, date);
		se.commit();
	}

	public static String getFromSP(Context context, String value, String key) {
		SharedPreferences se = context.getSharedPreferences(value, Context.MODE_PRIVATE);
		if (se == null) {
			return null;
		} else {
			// A missing key and a stored empty string both come back as null, so callers cannot
			// tell them apart.
			String token = se.getString(key, "");
			if (token.equals("")) {
				return null;
			}
			return token;
		}
	}

	public static List<Activity> getListAc() {
		return listAc;
	}

	public static byte[] bitmapToByteArray(Bitmap bit) {
		byte[] imageBt = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 100; if compress throws, the catch encodes the same
			// bitmap as PNG into a fresh stream. With a null bitmap the PNG attempt throws too,
			// and that exception leaves the method.
			bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imageBt = baos.toByteArray();
		} catch (Exception e) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageBt = baos.toByteArray();
		}
		return imageBt;

	}

	/**
	 * Returns the object deserialized from the private file, or null when the file is missing,
	 * unreadable or its class cannot be resolved; every failure is only printed, and callers cast
	 * the result themselves.
	 */
	public static Object loadDataFromLocate(Context context, String file) {
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Serializes object into a private file, replacing its contents, and returns a status string.
	 * The result is the initial message unless closing the streams throws an IOException, which
	 * swaps in the second message; an IOException while opening or writing is only printed.
	 */
	public static String saveDataToLocate(Context context, String file, Object object) {
		String s = "保存成功";
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// object must be Serializable; a NotSerializableException is an IOException and is
			// caught below.
			oos.writeObject(object);
			System.out.println(fos+"fos");
			System.out.println(oos+"oos");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
				fos.close();
			} catch (IOException e) {
				s = "没有数据";
				e.printStackTrace();
			}
		}
		return s;
	}
}
