/*
 * Plays one bundled audio clip behind a looping slideshow, with a seek bar, elapsed and remaining
 * time labels, banner and interstitial ads, and a phone-call listener. onCreate builds all of this
 * and starts a half-second ticker that copies the player position into the seek bar. The seek bar
 * listener then refreshes both time labels from the player. A tap on the image or the play menu
 * item goes through PlayPause, which switches the player, the menu icon and the isLoaded flag; the
 * call listener reads that flag to decide whether to resume after a call.
 */
package com.ap.azaan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
	private AdView mAdView;
	private InterstitialAd interstitial;
	//defined animation drawable
	private AnimationDrawable animation;
	//defined image view instance
	ImageView imageAnim ;
	/**
	 * Created in onCreate and built again by InitAudio only when null; onDestroy stops and
	 * releases it.
	 */
	public MediaPlayer mPlayer;
	SeekBar sbMusic;
	private TextView tvPassed, tvRemaining;
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so the
	 * ticker runs where it can touch the seek bar.
	 */
	private final Handler seekHandler = new Handler();
	private Menu menu;	
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why every icon change checks it first.
	 */
	MenuItem menu_play;
    TelephonyManager mgr;	
    PhoneStateListener phStateListener;	  
    /**
     * Set true only when PlayPause resumes an existing player and false when it pauses; the
     * call-idle branch restarts playback only while it is true.
     */
    boolean isLoaded = false;  
    
	@Override
	public void onCreate(Bundle savedInstanceState) {           	 		
		// If any setup step throws, its message is shown in a toast and the remaining setup steps
		// are skipped.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
	        
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						
			//instantiate the imageanimation
			animation = new AnimationDrawable();
			//added images to sequential drawn 
			animation.addFrame(getResources().getDrawable(R.drawable.azaan0), 10000);
			// Each frame stays on screen for 10000 ms, so one slide lasts ten seconds.
			animation.addFrame(getResources().getDrawable(R.drawable.azaan1), 10000);
			animation.addFrame(getResources().getDrawable(R.drawable.azaan2), 10000);
			animation.addFrame(getResources().getDrawable(R.drawable.azaan3), 10000);
			//Android version 3 or greater and fade in the image
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// setEnterFadeDuration exists only from API 11, so older devices switch frames
				// without a fade.
				animation.setEnterFadeDuration(500);
			}
			animation.setOneShot(false);        
			//instantiate the imageview	    
			imageAnim = findViewById(R.id.imageView1);
			tvPassed = this.findViewById(R.id.tvPassed);
			tvRemaining = this.findViewById(R.id.tvRemaining);  	 
			//added animated drawable to img view 	     
			imageAnim.setBackgroundDrawable(animation);	    
			//initialize the animation	     
			animation.start();    
			//setup animatiom drawable	        
			animation.addFrame(getResources().getDrawable(R.drawable.azaan4), 10000);
			animation.addFrame(getResources().getDrawable(R.drawable.azaan5), 10000);	   	
			// The first tick comes after one second; from then on the runnable reposts itself
			// every 500 ms.
			seekHandler.postDelayed(onEverySecond, 1 * 1000);
			
			sbMusic=findViewById(R.id.sbMusic);			
			// create returns a prepared player but does not start it, so sound waits for the first
			// tap or the play menu item.
			mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan);
			mPlayer.setLooping(false);
			// The seek bar range is the clip length in milliseconds, so progress values and seekTo
			// share one unit.
			sbMusic.setMax(mPlayer.getDuration());		
			sbMusic.setProgress(mPlayer.getCurrentPosition());
			
		    // App Rating				         	      
			AppRater.app_launched(this);		    
			
			// Look up the AdView as a resource and load a request.      
			mAdView = this.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder()			      
		    	.build();
			mAdView.loadAd(adRequest);		         	
	       	
			// Create the interstitial and load a request.
		    interstitial = new InterstitialAd(this);		    
		    interstitial.setAdUnitId(this.getResources().getString(R.string.ad_unit_id_intr));
		    AdRequest interstitialRequest = new AdRequest.Builder()
		        .build();
		    interstitial.loadAd(interstitialRequest);
		 	
		    Toast.makeText(getApplicationContext(),this.getResources().getString(R.string.msg_pause), Toast.LENGTH_LONG).show();
		    
			sbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			    	
			    	// The labels come from the player, not from progress, so every setProgress
			    	// call the ticker makes also refreshes them.
			    	int passedMillis = mPlayer.getCurrentPosition();
			    	long minutes = TimeUnit.MILLISECONDS.toMinutes(passedMillis);
			    	// Seconds are the total seconds minus whole minutes, so 125000 ms gives 2 and
			    	// 5, shown with two-digit seconds as "2:05".
			    	long seconds = TimeUnit.MILLISECONDS.toSeconds(passedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(passedMillis));
			    	tvPassed.setText(String.format("%d:%02d", minutes, seconds));
			    	
			    	// For a 180000 ms clip at position 125000, this gives 55000 ms, shown as
			    	// "0:55".
			    	int remainingMillis = mPlayer.getDuration() - passedMillis;
			    	long remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
			    	long remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMillis));
			    	tvRemaining.setText(String.format("%d:%02d", remainingMinutes, remainingSeconds));		  

			    	// Only drags by the user move the player; the ticker's own updates arrive with
			    	// fromUser false, so they do not feed back into playback.
			    	if(fromUser){	   
				    	mPlayer.seekTo(progress);
				    }
			    }
			    public void onStartTrackingTouch(SeekBar seekBar) {
			    }
			    public void onStopTrackingTouch(SeekBar seekBar) {
			    }
			});
					   
			View.OnClickListener listener = new View.OnClickListener() 	       
		    {			 
				@Override			
				public void onClick(View v) { 
					try
					{
						// The image view is the only view given this listener, and a tap on it
						// works like the play menu item.
						if (v.getId()==R.id.imageView1) {
							PlayPause();
						}
					}
					catch (Exception e)				{
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}					
				}		        
		    };	      
			imageAnim.setOnClickListener(listener);
			// Pause on an incoming call and resume once the call ends
		    phStateListener = new PhoneStateListener() 
		    {	  		    	
		    	public void onCallStateChanged(int state, String number) { 
		    		// A ringing call pauses playback without touching isLoaded, so the idle state
		    		// can resume a clip the user had started.
		    		if (state == TelephonyManager.CALL_STATE_RINGING){	      
		    			//Receiving a call
		    			if (mPlayer != null){
		    				mPlayer.pause();
		    				if (menu_play !=null) { 
		    					menu_play.setIcon(getResources().getDrawable(R.drawable.apollo_holo_dark_play));
		    				}
		    			}
		    		}else if (state == TelephonyManager.CALL_STATE_IDLE){
		    			//Not in call, not receiving a call		    			
		    			if(isLoaded)
		    			if (mPlayer != null){
		    				mPlayer.start();
		    				if (menu_play !=null){
		    					menu_play.setIcon(getResources().getDrawable(R.drawable.apollo_holo_dark_pause));
		    				}
		    			}
		    		}	     		      
		    		super.onCallStateChanged(state, number);  	      		
		    	}		      		      
		    }; 		    
		    // If the service lookup returns null, the call listener is never registered, and calls
		    // do not pause playback.
		    mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		    if(mgr != null) {
		    	mgr.listen(phStateListener,PhoneStateListener.LISTEN_CALL_STATE);      
		    }
		}	
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();			
		}
	}	
	
	@Override
	public void onBackPressed(){
		// Choosing yes shows the interstitial if it has loaded and then closes the activity;
		// choosing no only dismisses the dialog.
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(this.getResources().getString(R.string.msg_closetitle))
	    .setMessage(this.getResources().getString(R.string.msg_close))
	    .setPositiveButton(this.getResources().getString(R.string.msg_closeyes), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	displayInterstitial();	        	
	        	finish();
	        }
	    })
	    .setNegativeButton(this.getResources().getString(R.string.msg_closeno), null)
	    .show();	   
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ticker is removed, and the player is stopped and released here.
		seekHandler.removeCallbacks(onEverySecond);
		if (mPlayer != null) {
			mPlayer.stop();			
			mPlayer.release();
		}
		// LISTEN_NONE removes the call listener, so a call after the player is released cannot
		// reach it.
		if(mgr != null) {
				mgr.listen(phStateListener,PhoneStateListener.LISTEN_NONE);      
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (menu != null){
			// menu_play is taken as item 0 of the inflated menu, and the play icon and title
			// updates depend on that position.
			this.menu=menu;
		}		
		getMenuInflater().inflate(R.menu.activity_main, menu);
		if (this.menu !=null){
		menu_play = menu.getItem(0);
		}
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean result=true;
		switch (item.getItemId()) {
            case R.id.menu_play:
                  
            	PlayPause();            	
              	
                  break;
            	case R.id.menu_shareus:
		        // share the app
					  	String shareBody = this.getResources().getString(R.string.msg_share);							                  
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		   				sharingIntent.setType("text/plain");
		   				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,this.getResources().getString(R.string.app_name));
		   				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		                startActivity(Intent.createChooser(sharingIntent,this.getResources().getString(R.string.msg_sharetitle)));
			    break;
		    case R.id.menu_screen:
                // toggle keeping the screen on
                if (item.isChecked()){ 
                	item.setChecked(false);
                	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    item.setChecked(true);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }                 
                break;
            case R.id.menu_repeat:
                // toggle looping playback
                if (item.isChecked()){
                	item.setChecked(false);
                	mPlayer.setLooping(false);
                } else {
                    item.setChecked(true);
                    mPlayer.setLooping(true);
                }                
                break;             
		    case R.id.menu_rateus:			    	
		    	AppRater.RateUsOpener(this);	
	            break;
		    case R.id.menu_exit:
	    		// Exit goes through the same confirm dialog as the back key, so it shows the same
	    		// interstitial step.
	    		onBackPressed();
			    break;
		    default:
		    	// Items not handled here go to the framework, and its return value is passed on.
		    	result = super.onOptionsItemSelected(item);
		}
		return result;		
	}	
	
	/**
	 * Only PlayPause calls this, when mPlayer is null; it builds a player for the given raw
	 * resource and resets the seek bar range to that clip's length.
	 */
	private void InitAudio(int song_id)
	{		
		mPlayer = MediaPlayer.create(getApplicationContext(), song_id);
		mPlayer.setLooping(false);
		mPlayer.setScreenOnWhilePlaying(true);		
		sbMusic.setMax(mPlayer.getDuration());		
	}
	
	/**
	 * If the player is playing it is paused; otherwise an existing player is resumed, or a new one
	 * is built and started. Each path sets the menu icon to match.
	 */
	private void PlayPause()
	{	
		if (mPlayer != null && mPlayer.isPlaying()) {			
        	mPlayer.pause();
        	// A paused clip is not started again when a call ends.
        	isLoaded = false;
        	if (menu_play !=null) {
        		menu_play.setIcon(getResources().getDrawable(R.drawable.apollo_holo_dark_play));
        		// On pause the menu title is set back to the play item's own string.
        		menu_play.setTitle(R.string.menu_play);
        	}
        } else {
           // This path starts a new player but leaves isLoaded unchanged, unlike the resume path
           // below.
           if(mPlayer == null){
        	InitAudio(R.raw.azan);
        	mPlayer.start();
        	if (menu_play !=null) {
        		menu_play.setIcon(getResources().getDrawable(R.drawable.apollo_holo_dark_pause));
        	}            	            	
          } else{
        	  isLoaded = true;
        	  mPlayer.start();
        	  if (menu_play !=null) {
        		  menu_play.setIcon(getResources().getDrawable(R.drawable.apollo_holo_dark_pause));
          	 }
          }
        }		
	}

	// Keeps the seek bar in step with the playback position
	Runnable onEverySecond = new Runnable() {
	    @Override
	    public void run() {
	        // Removing any pending copy before reposting keeps a single tick in the queue.
	        seekHandler.removeCallbacks(onEverySecond);
	        if (sbMusic != null && mPlayer!=null) {
	        	sbMusic.setProgress(mPlayer.getCurrentPosition());
	        }	 
	        // This keeps posting until onDestroy removes it.
	        seekHandler.postDelayed(onEverySecond, 500);
	    }
	};
	
	// Shows the interstitial if it has finished loading.
	public void displayInterstitial() {
		  // If the ad has not loaded, nothing is shown and the caller still closes the activity.
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
	}
	
	/**
	 * Returns the display size, falling back to getWidth()/getHeight()
	 * where Display.getSize() is not available.
	 **/
	@SuppressWarnings("deprecation")
	public Point getDisplaySize(final Display display) 
	{
	    final Point point = new Point();
	    try 
	    {
	        // Devices without Display.getSize throw NoSuchMethodError here, and the width and
	        // height getters are used instead.
	        display.getSize(point);
	    } 
	    catch (java.lang.NoSuchMethodError ignore) 
	    { // Older device
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
}
