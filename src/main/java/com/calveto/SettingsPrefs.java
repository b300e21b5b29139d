/*
 * Holds eight integer app settings plus a device string in the private "SettingsPref" file. Values
 * can be written one at a time, all at once through setAll, or restored by resetDefaults. Each of
 * these calls commits once, so setAll and resetDefaults save all eight values in a single commit.
 * Reads come either from the individual getters or as one map from getAllSettings, and both use
 * the same per-key defaults.
 */
package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SettingsPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;
	public SettingsPrefs(Context context) {
		this.context=context;
		prefs=context.getSharedPreferences("SettingsPref",mode);
		editor=prefs.edit();
	}
/**
 * Writes the same defaults the getters fall back to: questions and juristics get 1, and the other
 * six keys get 0. After a reset, stored and unset values therefore read alike.
 */
public void resetDefaults(){
	editor.putInt("format", 0);
	editor.putInt("alarm", 0);
	editor.putInt("shakes", 0);
	editor.putInt("taps", 0);
	editor.putInt("questions", 1);
	editor.putInt("juristics", 1);
	editor.putInt("calc_method", 0);
	editor.putInt("lat_adjustment", 0);	
	editor.commit();
	
}
public void setFormat(int format){
	editor.putInt("format", format);
	editor.commit();
}
public void setAll(int format,int alarm,int shakes,int taps,int questions,int juristics,int calc_method,int lat_adjustment){
	editor.putInt("format", format);
	editor.putInt("alarm", alarm);
	editor.putInt("shakes", shakes);
	editor.putInt("taps", taps);
	editor.putInt("questions", questions);
	editor.putInt("juristics", juristics);
	editor.putInt("calc_method", calc_method);
	editor.putInt("lat_adjustment", lat_adjustment);	
	editor.commit();
}
public void setDevice(String device){
	editor.putString("device", device);
	editor.commit();
}
/**
 * Returns a raw map from key name to boxed Integer, so callers must cast the values; for example
 * map.get("questions") gives 1 when it was never set.
 */
public HashMap getAllSettings(){
	HashMap map = new HashMap();
	map.put("format", prefs.getInt("format", 0));
	map.put("alarm", prefs.getInt("alarm", 0));
	map.put("shakes", prefs.getInt("shakes", 0));
	map.put("taps", prefs.getInt("taps", 0));
	map.put("questions", prefs.getInt("questions", 1));
	map.put("juristics", prefs.getInt("juristics", 1));
	map.put("calc_method", prefs.getInt("calc_method", 0));		
	map.put("lat_adjustment", prefs.getInt("lat_adjustment", 0));
	
	return map;
}
public void setAlarm(int alarm){
	editor.putInt("alarm", alarm);
	editor.commit();
}
public int getFormat(){
	return prefs.getInt("format", 0);
}
public int getAlarm(){
	return prefs.getInt("alarm", 0);
}
public int getShakes(){
	return prefs.getInt("shakes", 0);
}
public int getTaps(){
	return prefs.getInt("taps", 0);
}
public int getQuestions(){
	return prefs.getInt("questions", 1);
}
public int getJuristics(){
	return prefs.getInt("juristics", 1);
}
public int getCalcMethod(){
	return prefs.getInt("calc_method", 0);
}
public int getLatAdjustment(){
	return prefs.getInt("lat_adjustment", 0);
}

}
