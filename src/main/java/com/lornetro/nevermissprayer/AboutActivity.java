/*
 * Runs the About screen, which has a header, a clickable banner image and an AdView. onResume
 * loads the purchase flag into GlobalClass once. If the app is purchased it hides every ad view;
 * otherwise it picks a banner and starts a thread on this class's run. run sleeps, then posts
 * message 0 to bannerHandler, and onPause interrupts the thread and drops the message. The click
 * handlers open web or market pages.
 */
package com.lornetro.nevermissprayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calveto.BillingPrefs;

/**
 * Shows a banner image for non-purchasers; a background thread waits bannerDelay ms, then signals
 * bannerHandler with message 0.
 */
public class AboutActivity extends Activity implements Runnable
{
    
    TextView headerText;
    Context context = this;
    Thread bannerThread;
    AdView adView;
    
    ImageView adImage;
    int bannerIndex = 1;
    int bannerDelay = 3000; 
    Boolean adFailed=false;
    
	RelativeLayout adLayout;
    @SuppressLint("HandlerLeak")
	private Handler bannerHandler = new AboutBannerHandler(this);
    
    Boolean showTutorAd = false;

    /**
     * Maps the four AdRequest error codes to short text; any other code yields an empty string.
     */
    final String getErrorMessage(int errorCode)
    {
        String errorMessage="";
        switch(errorCode)
        {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorMessage=("Internal error");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorMessage=("Invalid request");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorMessage=("Network Error");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorMessage=("No fill");
                    break;                    
        }
        return errorMessage;
    }

    /**
     * True only when an active network exists and reports both connected and available; a null
     * NetworkInfo from the ConnectivityManager counts as offline.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable())
        {
            return true;
        } else
        {
            return false;
        }
    }
    
    /**
     * The page follows the same showTutorAd flag that onResume used to pick the banner image, so
     * the page opened matches the image shown.
     */
    public void onClickAdImage(View v) {    	
    	if (showTutorAd==false) 
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-publisher.example/")));
        else
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner-site.example/")));
    	
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
    
        adImage = (ImageView) findViewById(R.id.adimg);
        adView = (AdView) this.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AboutBannerListener(this));
        
        headerText = (TextView)findViewById(R.id.Header_TextSplash);
        
        adLayout= (RelativeLayout) findViewById(R.id.AdLayout);

    }
    
	public void onMoreAppsClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));
	}
    
    @Override
	protected void onPause() {
		super.onPause();

        // bannerThread is only created in onResume when not purchased, so this guard keeps
        // interrupt off a null thread. Interrupting ends the sleep in run() without sending the
        // message; a message it already sent is removed.
        if (!((GlobalClass) this.getApplication()).purchased)
        {
		    bannerThread.interrupt();
		    bannerHandler.removeMessages(0);
        }
		
	}

    
    @Override
    protected void onResume()
    {
        super.onResume();

        // BillingPrefs is created lazily on the application object, and purchased is copied from
        // it only on that first creation. Later visits reuse the cached flag rather than rereading
        // the file.
        if (((GlobalClass) this.getApplication()).billingPrefs == null)
        {
            ((GlobalClass) this.getApplication()).billingPrefs = new BillingPrefs (getApplicationContext());
            ((GlobalClass) this.getApplication()).purchased = ((GlobalClass) this.getApplication()).billingPrefs.getPurchased();
        }
      
    	if (((GlobalClass) this.getApplication()).purchased)
    	{
    		adImage.setVisibility(View.GONE);
    		adView.setVisibility(View.GONE);
    		adLayout.setVisibility(View.GONE);
    	}
    	else
    	{
        	// The tutor flag is copied into this activity, so onClickAdImage later uses the value
        	// seen at resume time. It also selects bannerIndex 5 with the q_banner image instead
        	// of bannerIndex 1 with adbanner1.
        	showTutorAd = ((GlobalClass) this.getApplication()).showTutorAd;
        	if (showTutorAd==false)
        	{
                bannerIndex = 1;
        		adImage.setImageResource(R.drawable.adbanner1);
        	}
            else
            {
                bannerIndex = 5;
        		adImage.setImageResource(R.drawable.q_banner);
            }
                
            // A new thread is created on every resume because a Thread can be started only once;
            // onPause interrupts the thread from this cycle.
            bannerDelay = 3000;
    		
    		bannerThread = new Thread(this);
    		bannerThread.start();
    		
    	}
    }
	@Override
	public void run()
	{
		// Checks purchased again on the worker thread. With the 3000 ms delay, message 0 reaches
		// bannerHandler three seconds after onResume. If onPause interrupts the sleep first,
		// control lands in the catch, the stack trace is printed and no message is sent.
		if (((GlobalClass) this.getApplication()).purchased == false)
		{
    		try {
    			Thread.sleep(bannerDelay);
    			bannerHandler.sendEmptyMessage(0);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
		}
	}
}
