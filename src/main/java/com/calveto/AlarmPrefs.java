/*
 * Stores alarm settings in the private "AlarmPref" preferences file: integer values under
 * caller-given keys, a triggered flag, and one on/off flag per prayer name. Reads go straight to
 * the SharedPreferences object. Each setter writes through the one shared editor and commits at
 * once, so the value is on disk before the setter returns.
 */
package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;
	
public AlarmPrefs(Context context) {
	this.context=context;
	prefs=this.context.getSharedPreferences("AlarmPref",mode);
	editor=prefs.edit();
}
/**
 * Missing keys read as 3, except "stop_fajr_alarm", which reads as 0 when never set. On a fresh
 * install that key gives 0 and any other key gives 3.
 */
public int getAlarmValue(String key){
	int val;
	if(key.equals("stop_fajr_alarm"))
		val=prefs.getInt(key, 0);
	else
		val=prefs.getInt(key, 3);
	return val;
}
public void setAlarmValue(String key,int value){
	editor.putInt(key, value);
	editor.commit();
}
public void setTriggered(boolean is_triggered){
	editor.putBoolean("is_triggered", is_triggered);
	editor.commit();
}
public boolean getTriggered(){
	return prefs.getBoolean("is_triggered", false);	
}
public void setFajrAlarm(boolean AddFajrAlarm){
	editor.putBoolean("fajr_alarm", AddFajrAlarm);
	editor.commit();
}
/**
 * Fajr, Duhr, Asr, Maghrib and Isha alarms default to on when unset; only Ishraq defaults to off.
 */
public boolean getFajrAlarm(){
	return prefs.getBoolean("fajr_alarm", true);
}
public void setIshraqAlarm(boolean AddIshraqAlarm){ 
	editor.putBoolean("ishraq_alarm", AddIshraqAlarm);
	editor.commit();
}
public boolean getIshraqAlarm(){
	return prefs.getBoolean("ishraq_alarm", false);
}
public void setDuhrAlarm(boolean AddDuhrAlarm){
	editor.putBoolean("duhr_alarm", AddDuhrAlarm);
	editor.commit();
}
public boolean getDuhrAlarm(){
	return prefs.getBoolean("duhr_alarm", true);
}
public void setAsrAlarm(boolean AddAsrAlarm){
	editor.putBoolean("asr_alarm", AddAsrAlarm);
	editor.commit();
}
public boolean getAsrAlarm(){
	return prefs.getBoolean("asr_alarm", true);
}
public void setMaghribAlarm(boolean AddMaghribAlarm){
	editor.putBoolean("maghrib_alarm", AddMaghribAlarm);
	editor.commit();
}
public boolean getMaghribAlarm(){
	return prefs.getBoolean("maghrib_alarm", true);
}

public void setIshaAlarm(boolean AddIshaAlarm){
	editor.putBoolean("isha_alarm", AddIshaAlarm);
	editor.commit();
}
public boolean getIshaAlarm(){
	return prefs.getBoolean("isha_alarm", true);
}

}
