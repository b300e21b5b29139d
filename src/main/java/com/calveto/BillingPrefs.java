/*
 * Reads the purchase flag from the private "BillingPref" preferences file; when nothing has been
 * stored it reports false, meaning not purchased.
 */
package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

public class BillingPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;
	
public BillingPrefs(Context context) {
	this.context=context;
	prefs=this.context.getSharedPreferences("BillingPref",mode);
	editor=prefs.edit();
}

public boolean getPurchased(){
	return prefs.getBoolean("purchased", false);	
}

}
