/*
 * Backs the settings screen: it reads stored preferences into paired selected and saved fields,
 * shows them in labels, tick marks and highlighted buttons, and updates them as the user taps.
 * Every click handler reads the tapped view's tag as an integer and switches on it, so the tags in
 * the layout XML decide which branch runs. Alarm choices are previewed through one MediaPlayer
 * that is replaced for each sound and released when the activity is destroyed. Saving and clearing
 * run in async tasks. Each onResume starts a thread that waits and then signals bannerHandler, and
 * onPause cancels that wait.
 */
package com.lornetro.nevermissprayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calveto.SettingsPrefs;

/**
 * The activity is itself the Runnable for bannerThread, so run below executes on that worker
 * thread and not on the UI thread.
 */
public class Settings_Activity extends Activity implements Runnable{
	
	/**
	 * Created empty in onCreate, replaced by loadAlarmSound on each preview, and released in
	 * onDestroy.
	 */
	MediaPlayer mediaPlayer;
	Context context=this;
	TextView twelveHourText,twentyFourHourText,alarmSoundText,shakesCountText,tapsCountText,questionsCountText,
	juristicNameText,latitudeAdjustmentText,calculationMethodText;
	LinearLayout alarmSettingsLayout,shakesSettingsLayout,tapsSettingsLayout,questionsSettingsLayout,juristicSettingsLayout,
	calculationMethodSettingsLayout,latitudeAdjustmentSettingsLayout;	
	LinearLayout alarmSelectionPanel,shakesSelectionPanel,tapsSelectionPanel,questionsSelectionPanel,juristicSelectionPanel,
	calculationMethodSelectionPanel,latitudeSelectionPanel;
	
	/**
	 * These option arrays are indexed directly by the stored and selected indices, so a stored
	 * value out of range, such as a calculation method of 7, throws when loadSettings or a handler
	 * reads it.
	 */
	private String[] alarmSoundNames = {"Adhan 1","Adhan 2","Adhan 3","Sound 1","Sound 2","Sound 3"};
	private String[] shakesOptions = {"5","10","15"};
	private String[] tapsOptions = {"10","20","30"};
	private String[] questionsOptions = {"3","6","9"};
	private String[] juristicNames ={"Hanafi","Shafii"};
	private String[] calculationMethodNames = {"MWL","ISNA","Egypt","Makkah","Karachi","Tehran","Jafari"};
	private String[] latitudeAdjustmentNames = {"None", "Angle Based", "Midnight", "One Seventh"};
	
	/**
	 * The saved fields hold the values as loaded or as last confirmed, and the selected fields
	 * hold the pending choice. Only the alarm panel uses its saved value to undo a cancelled
	 * choice.
	 */
	int savedTimeFormat = 0,savedAlarmSound = 0,savedShakes = 0,savedTaps = 0,savedQuestions = 0,savedJuristic = 0,
			savedCalculationMethod = 0,savedLatitudeAdjustment = 0;
	int selectedTimeFormat=0,selectedAlarmSound=0,selectedShakes=0,selectedTaps=0,
	selectedQuestions=0,selectedJuristic=0,selectedCalculationMethod=0,selectedLatitudeAdjustment=0;
	boolean use12HourFormat = true;
	/**
	 * The array sizes match the option arrays: 7 methods, 4 adjustments and 6 sounds, one view per
	 * option.
	 */
	TextView methodTicks[] = new TextView[7];
	TextView adjustmentTicks[] = new TextView[4];
	TextView alarmSoundTicks[] = new TextView[6];
	
	/**
	 * Slides start 1000 px off-screen. onCreate sets both to 700 ms, and the same two instances
	 * are reused by every panel.
	 */
	Animation slideInFromLeft = new TranslateAnimation(-1000, 0, 0, 0);
	Animation slideInFromRight = new TranslateAnimation(1000, 0, 0, 0);
	
	SettingsPrefs settingsStore;
	
	AdView adView;
	ImageView adImage;
	/**
	 * onResume sets this to 1 or 5 to match the first banner image it shows.
	 */
	int bannerIndex=1;
	Boolean adLoaded=false;
	ScrollView scrollView;
	/**
	 * Number of milliseconds run sleeps before signalling the handler. It is reset to 3000 on
	 * every resume.
	 */
	int bannerDelay=3000;
	Boolean showTutorAd = false;
	
	/**
	 * soundNumber is 1-based while selectedAlarmSound is 0-based. For example, tag 2 sets index 0
	 * and plays sound 1.
	 */
	private void playAlarmPreview(int soundNumber) {
		stopAlarmSound();
		loadAlarmSound(soundNumber);
		mediaPlayer.start();
	}

	private void showAlarmPanel() {
		alarmSettingsLayout.setVisibility(View.VISIBLE);
		alarmSelectionPanel.setVisibility(View.GONE);
		alarmSettingsLayout.startAnimation(slideInFromLeft);
	}

	/**
	 * Looks up the raw resource by name at run time, so soundNumber 3 looks for "sound3". If no
	 * such resource exists, getIdentifier returns 0 and the current player is kept unchanged.
	 */
	private void loadAlarmSound(int soundNumber) {
		int rid = getResources().getIdentifier("sound" + soundNumber, "raw", getPackageName());
		if(rid > 0){
			// free the previous player before replacing it
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(Settings_Activity.this, rid);
			// The listener belongs to one player instance, so it has to be attached again to each
			// newly created player.
			mediaPlayer.setOnCompletionListener(new SettingsCompletionListener(this));
		}		
	}
	
	/**
	 * Receives message 0 from run after the banner delay. onPause removes any copy that is still
	 * queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new SettingsBannerHandler(this);

	/**
	 * Turns an AdRequest error code into short text. Any code not listed here gives an empty
	 * string.
	 */
	final String getErrorMessage(int errorCode) {
		String errorMessage = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:				
				errorMessage += "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:	
				errorMessage += "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:					
				errorMessage += "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorMessage += "No fill";
				break;
		}
		return errorMessage;
	}

 	private void showShakesPanel() {
		shakesSettingsLayout.setVisibility(View.VISIBLE);
		shakesSelectionPanel.setVisibility(View.GONE);
		shakesSettingsLayout.startAnimation(slideInFromLeft);
	}

	private void showTapsPanel() {
		tapsSettingsLayout.setVisibility(View.VISIBLE);
		tapsSelectionPanel.setVisibility(View.GONE);
		tapsSettingsLayout.startAnimation(slideInFromLeft);
	}

	private void showQuestionsPanel() {
		questionsSettingsLayout.setVisibility(View.VISIBLE);
		questionsSelectionPanel.setVisibility(View.GONE);
		questionsSettingsLayout.startAnimation(slideInFromLeft);
	}

	private void showJuristicPanel() {
		juristicSettingsLayout.setVisibility(View.VISIBLE);
		juristicSelectionPanel.setVisibility(View.GONE);
		juristicSettingsLayout.startAnimation(slideInFromLeft);
	}

	/**
	 * This also hides the method list itself. Selecting a method therefore collapses the list
	 * before showing the new tick.
	 */
	private void hideMethodTicks() {
		calculationMethodSelectionPanel.setVisibility(View.GONE);
		methodTicks[0].setVisibility(View.GONE);
		methodTicks[1].setVisibility(View.GONE);
		methodTicks[2].setVisibility(View.GONE);
		methodTicks[3].setVisibility(View.GONE);
		methodTicks[4].setVisibility(View.GONE);
		methodTicks[5].setVisibility(View.GONE);
		methodTicks[6].setVisibility(View.GONE);
	}

	/**
	 * As with hideMethodTicks, this also hides the adjustment list, so picking an option closes
	 * it.
	 */
	private void hideAdjustmentTicks() {
		latitudeSelectionPanel.setVisibility(View.GONE);
		adjustmentTicks[0].setVisibility(View.GONE);
		adjustmentTicks[1].setVisibility(View.GONE);
		adjustmentTicks[2].setVisibility(View.GONE);
		adjustmentTicks[3].setVisibility(View.GONE);
	}

	/**
	 * Acts only while sound is playing. A null or idle player is left untouched. Rewinding before
	 * pausing means that a later start of the same player begins from the start.
	 */
	private void stopAlarmSound() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
		}
	}

	/**
	 * Resets all six options to the plain background and then marks the selected one.
	 * selectedAlarmSound must be in 0..5.
	 */
	private void updateAlarmTicks() {
		alarmSoundTicks[0].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[1].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[2].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[3].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[4].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[5].setBackgroundResource(R.drawable.back_white);
		alarmSoundTicks[selectedAlarmSound].setBackgroundResource(R.drawable.back_time_format_unselected);
	}
	
	/**
	 * Each stored value is read twice, once for the pending choice and once for the confirmed one.
	 * This must run after onCreate has looked up every view and hidden all ticks, because it
	 * reveals only the stored tick.
	 */
	private void loadSettings() {
		selectedTimeFormat = settingsStore.getFormat();
		selectedAlarmSound = settingsStore.getAlarm();
		selectedShakes = settingsStore.getShakes();
		selectedTaps = settingsStore.getTaps();
		selectedQuestions = settingsStore.getQuestions();
		selectedJuristic = settingsStore.getJuristics();
		selectedCalculationMethod = settingsStore.getCalcMethod();
		selectedLatitudeAdjustment = settingsStore.getLatAdjustment();
		
		savedTimeFormat = settingsStore.getFormat();
		savedAlarmSound = settingsStore.getAlarm();
		savedShakes = settingsStore.getShakes();
		savedTaps = settingsStore.getTaps();
		savedQuestions = settingsStore.getQuestions();
		savedJuristic = settingsStore.getJuristics();
		savedCalculationMethod = settingsStore.getCalcMethod();
		savedLatitudeAdjustment = settingsStore.getLatAdjustment();
		// Only formats 0 and 1 are handled, and each branch writes its value back to the store.
		// Any other stored value leaves both buttons as the layout draws them.
		switch(savedTimeFormat){
			case 0:
				use12HourFormat = true;
				twelveHourText.setBackgroundResource(R.drawable.back_time_format_selected);
				twelveHourText.setText("12 hr  \u2714");
				twelveHourText.setTextColor(Color.parseColor("#ffffff"));
				twentyFourHourText.setBackgroundResource(R.drawable.back_time_format_unselected);
				twentyFourHourText.setText("24 hr");
				twentyFourHourText.setTextColor(Color.parseColor("#000000"));
				settingsStore.setFormat(0);
				break;
			case 1:
				use12HourFormat = false;
				twentyFourHourText.setBackgroundResource(R.drawable.back_time_format_selected);
				twentyFourHourText.setText("24 hr  \u2714");
				twentyFourHourText.setTextColor(Color.parseColor("#ffffff"));
				twelveHourText.setBackgroundResource(R.drawable.back_time_format_unselected);
				twelveHourText.setText("12 hr");
				twelveHourText.setTextColor(Color.parseColor("#000000"));
				settingsStore.setFormat(1);
				break;
		}
		// The stored indices are used without range checks. For example, a stored adjustment of 4
		// would throw here, because adjustmentTicks has only 4 entries.
		methodTicks[selectedCalculationMethod].setVisibility(View.VISIBLE);
		adjustmentTicks[selectedLatitudeAdjustment].setVisibility(View.VISIBLE);
		alarmSoundTicks[selectedAlarmSound].setBackgroundResource(R.drawable.back_time_format_unselected);
		alarmSoundText.setText(alarmSoundNames[selectedAlarmSound]);
		shakesCountText.setText(shakesOptions[selectedShakes]);
		tapsCountText.setText(tapsOptions[selectedTaps]);
		questionsCountText.setText(questionsOptions[selectedQuestions]);
		juristicNameText.setText(juristicNames[selectedJuristic]);
		calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
		latitudeAdjustmentText.setText(latitudeAdjustmentNames[selectedLatitudeAdjustment]);

	}
	
	/**
	 * Returns true only when there is an active network that reports both connected and available.
	 * With no active network, getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager 
		      = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}

	public void onAboutClick(View v){
		Intent intent = new Intent(context, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens one of two banner destinations in a browser, chosen by the showTutorAd value read in
	 * onResume.
	 */
	public void onClickAdImage(View view){
		if(!showTutorAd) {
			Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.banner-one.example/"));
			startActivity(i);
		}
		else{
			Intent iq = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.banner-two.example/"));
			startActivity(iq);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// requestWindowFeature has to come before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		// Picks the alternate layout for the listed pixel sizes. Because && binds tighter than ||,
		// the last two size pairs group correctly even without parentheses. For example, 1080x1920
		// matches the second test, while 1440x2560 fails it because its height exceeds 1920.
		if ( ((width==720)&&(height==1280)) || ((width>=1080)&&(height<=1920)) || (width==540)&&(height==960) || (width==480)&&(height==854)){
	
			setContentView(R.layout.settings_s3);
		}
		else
		{
			setContentView(R.layout.settings);
		}
		
		settingsStore = new SettingsPrefs(context);		
		// An empty player exists from the start, so stopAlarmSound and onDestroy have an instance
		// even if the user never previews a sound.
		mediaPlayer = new MediaPlayer();
		
		slideInFromLeft.setDuration(700);
		slideInFromRight.setDuration(700);
		
		scrollView = (ScrollView)findViewById(R.id.setting_scrollview);		
		twelveHourText = (TextView)findViewById(R.id.txt_12hour);
		twentyFourHourText=(TextView)findViewById(R.id.txt_24hour);
		alarmSettingsLayout=(LinearLayout)findViewById(R.id.Alarm_Settings_Layout);
		shakesSettingsLayout=(LinearLayout)findViewById(R.id.Shakes_Settings_Layout);
		tapsSettingsLayout=(LinearLayout)findViewById(R.id.Taps_Settings_Layout);
		questionsSettingsLayout=(LinearLayout)findViewById(R.id.Questions_Settings_Layout);
		juristicSettingsLayout=(LinearLayout)findViewById(R.id.Juristic_Settings_Layout);
		calculationMethodSettingsLayout=(LinearLayout)findViewById(R.id.CalculationMethod_Settings_Layout);
		latitudeAdjustmentSettingsLayout=(LinearLayout)findViewById(R.id.LatitudeAdjustment_Settings_Layout);
		alarmSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Alarm);
		shakesSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Shakes);
		tapsSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Taps);
		questionsSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Question);
		juristicSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Juristics);
		calculationMethodSelectionPanel=(LinearLayout)findViewById(R.id.Selection_CalcMethout);
		latitudeSelectionPanel=(LinearLayout)findViewById(R.id.Selection_Latitude_Adj);		
		alarmSoundText=(TextView)findViewById(R.id.txt_AlarmSound);
		shakesCountText=(TextView)findViewById(R.id.txt_ShakesNumbers);
		tapsCountText=(TextView)findViewById(R.id.txt_TapsNumbers);
		questionsCountText=(TextView)findViewById(R.id.txt_QuestionsNumbers);
		juristicNameText=(TextView)findViewById(R.id.txt_JuristicName);
		calculationMethodText=(TextView)findViewById(R.id.txt_CalculationMethod);
		latitudeAdjustmentText=(TextView)findViewById(R.id.txt_LatitudeAdjustment);
		methodTicks[0] = (TextView)findViewById(R.id.tick_Method_1);
		methodTicks[1] = (TextView)findViewById(R.id.tick_Method_2);
		methodTicks[2] = (TextView)findViewById(R.id.tick_Method_3);
		methodTicks[3] = (TextView)findViewById(R.id.tick_Method_4);	
		methodTicks[4] = (TextView)findViewById(R.id.tick_Method_5);
		methodTicks[5] = (TextView)findViewById(R.id.tick_Method_6);
		methodTicks[6] = (TextView)findViewById(R.id.tick_Method_7);
		// The ticks are hidden as soon as they are found, so that loadSettings can then show only
		// the stored one. This call also collapses the method list.
		hideMethodTicks();
		adjustmentTicks[0] = (TextView)findViewById(R.id.tick_Adjustment_1);
		adjustmentTicks[1] = (TextView)findViewById(R.id.tick_Adjustment_2);
		adjustmentTicks[2] = (TextView)findViewById(R.id.tick_Adjustment_3);
		adjustmentTicks[3] = (TextView)findViewById(R.id.tick_Adjustment_4);
		hideAdjustmentTicks();	
		alarmSoundTicks[0] = (TextView)findViewById(R.id.txtAlarmSound1);
		alarmSoundTicks[1] = (TextView)findViewById(R.id.txtAlarmSound2);
		alarmSoundTicks[2] = (TextView)findViewById(R.id.txtAlarmSound3);
		alarmSoundTicks[3] = (TextView)findViewById(R.id.txtAlarmSound4);
		alarmSoundTicks[4] = (TextView)findViewById(R.id.txtAlarmSound5);
		alarmSoundTicks[5] = (TextView)findViewById(R.id.txtAlarmSound6);
		
		// This must come after every findViewById above, because loadSettings writes into those
		// views.
		loadSettings();
		
		// Ad Controls Initiation
		adImage = (ImageView)findViewById(R.id.adimg);
		adView = (AdView)findViewById(R.id.adView);
		// The ad view starts hidden. The listener receives this activity so that it can act on the
		// activity's fields.
		adView.setVisibility(View.GONE);	
		adView.setAdListener(new SettingsBannerListener(this));
	  	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAlarmSound();
		// The player is stopped before release and is not used again afterwards.
		mediaPlayer.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause interrupts the delay thread. If it is still sleeping, the sleep throws, the
		// exception is caught in run, and no banner message is sent; one already sent is removed.
		bannerThread.interrupt();
		bannerHandler.removeMessages(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// showTutorAd is read again on each resume, so both the starting image and the click
		// destination follow the application's current flag.
		showTutorAd = ((GlobalClass) this.getApplication()).showTutorAd;
		
		if(!showTutorAd)
		{
			bannerIndex=1;
			adImage.setImageResource(R.drawable.adbanner1);
		}
		else
		{
			bannerIndex=5;
			adImage.setImageResource(R.drawable.q_banner);
		}
		
		bannerDelay = 3000;
		// A new thread is needed on each resume, because the previous one was interrupted in
		// onPause and a Java thread cannot be started twice.
		bannerThread = new Thread(this);
		bannerThread.start();

	}
	
	Thread bannerThread;

	/**
	 * Tag 1 runs the clear task and tag 2 runs the save task. Any other number does nothing, and a
	 * tag that is not numeric throws NumberFormatException. Any preview is stopped first so that
	 * it does not keep playing behind the task.
	 */
	public void onSaveSettings(View view) {		
		int tag = Integer.parseInt(view.getTag().toString());
		stopAlarmSound();
		switch(tag){
		case 1:
			new SettingsClearDataTask(this).execute(new String[] { "" });			
			break;
		case 2:
			new SettingsSaveTask(this).execute(new String[] { "" });						
			break;
		}
	}

	/**
	 * Tag 1 opens the sound list. Tags 2 to 7 choose index tag minus 2 and preview sound tag minus
	 * 1. Tag 8 confirms the choice and tag 9 cancels it.
	 */
	public void onSetAlarmClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
			case 1: // view sound panel
				alarmSettingsLayout.setVisibility(View.GONE);
				alarmSelectionPanel.setVisibility(View.VISIBLE);
				alarmSelectionPanel.startAnimation(slideInFromRight);
				stopAlarmSound();
				break;
			case 2:
				selectedAlarmSound = 0;
				playAlarmPreview(1);
				updateAlarmTicks();
				break;
			case 3:
				selectedAlarmSound = 1;
				playAlarmPreview(2);
				updateAlarmTicks();
				break;
			case 4:
				selectedAlarmSound = 2;
				playAlarmPreview(3);
				updateAlarmTicks();
				break;
			case 5:
				selectedAlarmSound = 3;
				playAlarmPreview(4);
				updateAlarmTicks();
				break;
			case 6:
				selectedAlarmSound = 4;
				playAlarmPreview(5);
				updateAlarmTicks();
				break;
			case 7:
				selectedAlarmSound = 5;
				playAlarmPreview(6);
				updateAlarmTicks();
				break;
			case 8:
				// Confirming updates the saved value and writes it to settingsStore at once,
				// unlike the other panels, whose handlers only change their selected value.
				savedAlarmSound = selectedAlarmSound;
				showAlarmPanel();
				stopAlarmSound();
				alarmSoundText.setText(alarmSoundNames[savedAlarmSound]);
				settingsStore.setAlarm(savedAlarmSound);
				break;				
			case 9:
				// Cancelling restores the last confirmed sound and redraws the ticks, so a sound
				// that was only previewed is dropped.
				selectedAlarmSound = savedAlarmSound;
				showAlarmPanel();
				updateAlarmTicks();
				stopAlarmSound();
				break;
		}
	}
	
	/**
	 * Tag 1 toggles the method list. Tags 2 to 8 choose method tag minus 2, and tag 9 closes the
	 * list. isShown is false if the list or any of its ancestors is hidden, so in that case the
	 * list opens.
	 */
	public void onSetCalculationMethodClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
			case 1: // toggle method panel
				if(!calculationMethodSelectionPanel.isShown()){
					calculationMethodSelectionPanel.setVisibility(View.VISIBLE);
					calculationMethodSelectionPanel.startAnimation(slideInFromRight);
					// The scroll is posted to the UI thread's queue, so it runs after this click
					// handler returns and not inside it.
					scrollView.post(new SettingsScrollToCenterTask(this));
				}else{
					calculationMethodSelectionPanel.setVisibility(View.GONE);
				}
				break;
			case 2:
				hideMethodTicks();
				methodTicks[0].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 0;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 3:
				hideMethodTicks();
				methodTicks[1].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 1;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 4:
				hideMethodTicks();
				methodTicks[2].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 2;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 5:
				hideMethodTicks();
				methodTicks[3].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 3;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 6:
				hideMethodTicks();
				methodTicks[4].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 4;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 7:
				hideMethodTicks();
				methodTicks[5].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 5;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 8:
				hideMethodTicks();
				methodTicks[6].setVisibility(View.VISIBLE);
				selectedCalculationMethod = 6;
				calculationMethodText.setText(calculationMethodNames[selectedCalculationMethod]);
				break;
			case 9:
				calculationMethodSelectionPanel.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Tag 1 opens the list, tags 2 and 3 choose index tag minus 2 and return to the summary row,
	 * and tag 4 returns without any change.
	 */
	public void onSetJuristicClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
			case 1: // view juristic panel
				juristicSettingsLayout.setVisibility(View.GONE);
				juristicSelectionPanel.setVisibility(View.VISIBLE);
				juristicSelectionPanel.startAnimation(slideInFromRight);
				break;
			case 2:
				showJuristicPanel();
				selectedJuristic = 0;
				juristicNameText.setText(juristicNames[selectedJuristic]);
				break;
			case 3:
				showJuristicPanel();
				selectedJuristic = 1;
				juristicNameText.setText(juristicNames[selectedJuristic]);
				break;
			case 4:				
				showJuristicPanel();
				break;
		}
	}
	
	/**
	 * This works the same way as the calculation method handler: tag 1 toggles the list, tags 2 to
	 * 5 choose adjustment tag minus 2, and tag 6 closes the list.
	 */
	public void onSetLatitudeAdjustmentClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
		case 1: // toggle adjustment panel
			if(!latitudeSelectionPanel.isShown()){
				latitudeSelectionPanel.setVisibility(View.VISIBLE);
				latitudeSelectionPanel.startAnimation(slideInFromRight);
				// As with the method list, the scroll runs later on the UI thread, after the list
				// has been made visible.
				scrollView.post(new SettingsScrollToBottomTask(this));
			}else{
				latitudeSelectionPanel.setVisibility(View.GONE);
			}
			break;
		case 2:
			hideAdjustmentTicks();
			adjustmentTicks[0].setVisibility(View.VISIBLE);
			selectedLatitudeAdjustment = 0;
			latitudeAdjustmentText.setText(latitudeAdjustmentNames[selectedLatitudeAdjustment]);
			break;
		case 3:
			hideAdjustmentTicks();
			adjustmentTicks[1].setVisibility(View.VISIBLE);
			selectedLatitudeAdjustment = 1;
			latitudeAdjustmentText.setText(latitudeAdjustmentNames[selectedLatitudeAdjustment]);
			break;
		case 4:
			hideAdjustmentTicks();
			adjustmentTicks[2].setVisibility(View.VISIBLE);
			selectedLatitudeAdjustment = 2;
			latitudeAdjustmentText.setText(latitudeAdjustmentNames[selectedLatitudeAdjustment]);
			break;
		case 5:
			hideAdjustmentTicks();
			adjustmentTicks[3].setVisibility(View.VISIBLE);
			selectedLatitudeAdjustment = 3;
			latitudeAdjustmentText.setText(latitudeAdjustmentNames[selectedLatitudeAdjustment]);
			break;
		case 6:
			latitudeSelectionPanel.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Tag 1 opens the list, tags 2 to 4 choose index tag minus 2 and return, and tag 5 returns
	 * without change. Here only selectedQuestions and the label change, and nothing is written to
	 * settingsStore.
	 */
	public void onSetQuestionsClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
			case 1: // view questions panel
				questionsSettingsLayout.setVisibility(View.GONE);
				questionsSelectionPanel.setVisibility(View.VISIBLE);
				questionsSelectionPanel.startAnimation(slideInFromRight);
				break;
			case 2:
				showQuestionsPanel();
				selectedQuestions = 0;
				questionsCountText.setText(questionsOptions[selectedQuestions]);
				break;
			case 3:
				showQuestionsPanel();
				selectedQuestions = 1;
				questionsCountText.setText(questionsOptions[selectedQuestions]);
				break;
			case 4:
				showQuestionsPanel();
				selectedQuestions = 2;
				questionsCountText.setText(questionsOptions[selectedQuestions]);	
				break;
			case 5:			
				showQuestionsPanel();
				break;
		}
	}
	
	/**
	 * The tags follow the same layout as the questions handler. For example, tag 3 selects index
	 * 1, which is "10" shakes.
	 */
	public void onSetShakesClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
		case 1: // view shakes panel
			shakesSettingsLayout.setVisibility(View.GONE);
			shakesSelectionPanel.setVisibility(View.VISIBLE);
			shakesSelectionPanel.startAnimation(slideInFromRight);
			break;
		case 2:
			showShakesPanel();
			selectedShakes = 0;
			shakesCountText.setText(shakesOptions[selectedShakes]);
			break;
		case 3:
			showShakesPanel();
			selectedShakes = 1;
			shakesCountText.setText(shakesOptions[selectedShakes]);
			break;
		case 4:
			showShakesPanel();
			selectedShakes = 2;
			shakesCountText.setText(shakesOptions[selectedShakes]);
			break;
		case 5:			
			showShakesPanel();
			break;
		}
	}
	
	/**
	 * The tags follow the same layout as the questions handler. For example, tag 4 selects index
	 * 2, which is "30" taps.
	 */
	public void onSetTapsClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
		case 1: // view taps panel
			tapsSettingsLayout.setVisibility(View.GONE);
			tapsSelectionPanel.setVisibility(View.VISIBLE);
			tapsSelectionPanel.startAnimation(slideInFromRight);
			break;
		case 2:
			showTapsPanel();
			selectedTaps = 0;
			tapsCountText.setText(tapsOptions[selectedTaps]);
			break;
		case 3:
			showTapsPanel();
			selectedTaps = 1;
			tapsCountText.setText(tapsOptions[selectedTaps]);
			break;
		case 4:
			showTapsPanel();
			selectedTaps = 2;
			tapsCountText.setText(tapsOptions[selectedTaps]);
			break;
		case 5:			
			showTapsPanel();
			break;
		}
	}

	/**
	 * Tag 1 selects format 0 (12 hr) and tag 2 selects format 1 (24 hr), and the buttons are drawn
	 * as in loadSettings. Unlike loadSettings, this writes nothing to settingsStore.
	 */
	public void onTimeFormateClick(View view){
		switch(Integer.parseInt(view.getTag().toString())){
		case 1:
			//12 hr
			use12HourFormat = true;
			twelveHourText.setBackgroundResource(R.drawable.back_time_format_selected);
			twelveHourText.setText("12 hr  \u2714");
			twelveHourText.setTextColor(Color.parseColor("#ffffff"));
			twentyFourHourText.setBackgroundResource(R.drawable.back_time_format_unselected);
			twentyFourHourText.setText("24 hr");
			twentyFourHourText.setTextColor(Color.parseColor("#000000"));
			selectedTimeFormat = 0;
			break;
		case 2:
			//24 hr
			use12HourFormat = false;
			twentyFourHourText.setBackgroundResource(R.drawable.back_time_format_selected);
			twentyFourHourText.setText("24 hr  \u2714");
			twentyFourHourText.setTextColor(Color.parseColor("#ffffff"));
			twelveHourText.setBackgroundResource(R.drawable.back_time_format_unselected);
			twelveHourText.setText("12 hr");
			twelveHourText.setTextColor(Color.parseColor("#000000"));
			selectedTimeFormat = 1;
			break;
		}
	}
	
	@Override
	public void run() {
		
		// Purchased users get no delayed banner message. For everyone else, the handler is sent
		// message 0 after bannerDelay, which is 3000 ms by default.
		if(!((GlobalClass)this.getApplication()).purchased)
		{
			try
			{
				// The message is sent only if the whole sleep completes. An interrupt skips
				// straight to the catch block.
				Thread.sleep(bannerDelay);				
				bannerHandler.sendEmptyMessage(0);

			}
			catch (Exception e)
			{		
				e.printStackTrace();
			}		

		}
	}
}
