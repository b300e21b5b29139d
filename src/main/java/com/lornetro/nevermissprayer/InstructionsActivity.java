/*
 * Runs the Instructions screen with the same timed banner scheme as the About screen, but without
 * a header or ad layout. onResume caches the purchase flag in GlobalClass on first use and hides
 * the banner image and AdView when the app is purchased. Otherwise it chooses a banner and starts
 * a worker thread on run. run sleeps bannerDelay milliseconds and posts message 0 to
 * bannerHandler, which onPause cancels by interrupting the thread and removing the message.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calveto.BillingPrefs;

public class InstructionsActivity extends Activity implements Runnable
{
    
    Context context = this;
    Thread bannerThread;
    AdView adView;
    
    ImageView adImage;
    int bannerIndex = 1;
    int bannerDelay = 3000; 
    Boolean adFailed=false;
    
    @SuppressLint("HandlerLeak")
	private Handler bannerHandler = new InstructionsBannerHandler(this);
    
    Boolean showTutorAd = false;

    /**
     * Unknown error codes fall through the switch and return an empty string.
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
     * Returns false when there is no active network, so a null NetworkInfo never reaches
     * isConnected.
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
     * Opens the publisher page for the standard banner and the partner page for the tutor banner,
     * using the showTutorAd value captured in onResume.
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
        setContentView(R.layout.instructions);
    
        adImage = (ImageView) findViewById(R.id.adimg);
        adView = (AdView) this.findViewById(R.id.adView);
        // Hidden at start; onResume hides it again when purchased, and this class never makes it
        // visible.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new InstructionsBannerListener(this));

    }
    
	public void onMoreAppsClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));
	}
    
    @Override
	protected void onPause() {
		super.onPause();

        // The thread exists only when not purchased; interrupting stops the pending banner
        // message, and one already queued is removed.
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

        // purchased is loaded from the billing file only while billingPrefs is still null, so the
        // value read on first use stays cached for the life of the application object.
        if (((GlobalClass) this.getApplication()).billingPrefs == null)
        {
            ((GlobalClass) this.getApplication()).billingPrefs = new BillingPrefs (getApplicationContext());
            ((GlobalClass) this.getApplication()).purchased = ((GlobalClass) this.getApplication()).billingPrefs.getPurchased();
        }
      
    	if (((GlobalClass) this.getApplication()).purchased)
    	{
    		adImage.setVisibility(View.GONE);
    		adView.setVisibility(View.GONE);
    	}
    	else
    	{	    	   
        	showTutorAd = ((GlobalClass) this.getApplication()).showTutorAd;
        	if (showTutorAd==false)
        	{
                bannerIndex = 1;
        		adImage.setImageResource(R.drawable.adbanner1);
        	}
            else
            {
                // bannerIndex 5 and q_banner mark the tutor banner; otherwise bannerIndex is 1 and
                // the image is adbanner1.
                bannerIndex = 5;
        		adImage.setImageResource(R.drawable.q_banner);
            }
                
            bannerDelay = 3000;
    		
    		// A fresh thread is made on each resume, since a finished or interrupted Thread cannot
    		// be restarted.
    		bannerThread = new Thread(this);
    		bannerThread.start();
    		
    	}
    }
    
	@Override
	public void run()
	{
		// An interrupt during the 3000 ms sleep throws InterruptedException into the catch, so no
		// message is sent for that cycle.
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
