/*
 * Wraps one named, private SharedPreferences file with a single Editor created in the constructor
 * and reused; each put writes through that editor and commits at once, while gets read the file
 * directly.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件
 */
public class PrefsHelper {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PrefsHelper(Context context, String prefsName){
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void putInt(String name, int value){
		editor.putInt(name, value);
		commit();
	}

	public void putBoolean(String name, boolean value){
		editor.putBoolean(name, value);
		commit();
	}

	public void putString(String name, String value){
		editor.putString(name, value);
		commit();
	}

	/**
	 * The Float is unboxed for the editor, so a null value throws NullPointerException.
	 */
	public void putFloat(String name, Float value){
		editor.putFloat(name, value);
		commit();
	}

	/** 提交 */
	public void commit(){
		// Synchronous write to disk; the boolean result is discarded.
		editor.commit();
	}

	public int getInt(String name, int defValue){
		return prefs.getInt(name, defValue);
	}

	public boolean getBoolean(String name, boolean defValue){
		return prefs.getBoolean(name, defValue);
	}

	public String getString(String name, String defValue){
		return prefs.getString(name, defValue);
	}

}
