/*
 * Keeps one integer database version in the private "ArrVersionPreferences" file and commits it on
 * each set.
 */
package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseVersionPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;
	
public DatabaseVersionPrefs(Context context) {
	this.context=context;
	prefs=this.context.getSharedPreferences("ArrVersionPreferences",mode);
	editor=prefs.edit();
}

/**
 * An unset version reads as 1, so a first run behaves as version 1.
 */
public int getDatabaseVersion(){
	return prefs.getInt("databaseversion",1);
}
public void setDatabaseVersion(int version){
	editor.putInt("databaseversion", version);
	editor.commit();
}

}
