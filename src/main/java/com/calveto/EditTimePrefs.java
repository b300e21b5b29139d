/*
 * Generic string and boolean storage in the private "EditTimePrefs" file, keyed by the caller;
 * each setter commits immediately through the shared editor.
 */
package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

public class EditTimePrefs {

	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;
	public EditTimePrefs(Context context) {
		this.context=context;
		prefs=this.context.getSharedPreferences("EditTimePref",mode);
		editor=prefs.edit();
	}
	/**
	 * Unset keys read as an empty string here and as false in getBooleanValue.
	 */
	public String getStringValue(String key){
		return prefs.getString(key, "");
	}
	public void setStringValue(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}
	public void setBooleanValue(String key,boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
	public boolean getBooleanValue(String key){
		return prefs.getBoolean(key, false);
	}
}
