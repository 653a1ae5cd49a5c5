/*
 * Runs a full-screen view whose two side curtains open by shrinking their widths, then plays a
 * chant, cycles images every five seconds, and closes the curtains again once the chant's duration
 * has passed. After closing it shows the ad and releases the wake lock 30 seconds later. All the
 * animation work is done by Runnables that repost themselves on mHandler; onDestroy removes the
 * pending ones and nulls mHandler. A daily wake-up broadcast is scheduled with AlarmManager
 * from a time picked in a TimePickerDialog. That time and the enabled flag persist in
 * SharedPreferences between launches.
 */
package bys.widgets.hpanthem;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.admob.android.ads.AdView;

import java.util.Calendar;
import java.util.Random;

public class FullScreenActivity extends Activity
{    
	/**
	 * Chant player. It is replaced by a fresh instance each time the curtains finish opening and
	 * is released in onDestroy.
	 */
	private MediaPlayer mMediaPlayerOhm = null;
	/**
	 * The main-thread handler on which every animation Runnable reposts itself; onDestroy sets it
	 * to null so the runnables that check it stop rescheduling.
	 */
	Handler mHandler = new Handler();
	Runnable m_taskGodImageSlideShow;
	Runnable m_taskCurtainClose;
    ImageView imgTopCurtain;
    ImageView imgSideLeftCurtain;
    ImageView imgSideRightCurtain;
    AnimationDrawable candleAnimation;
    AdView adView;
    PowerManager pm=null;
    /**
     * Full wake lock. It is acquired when the curtains finish opening and released 30 seconds
     * after they finish closing, or in onDestroy.
     */
    PowerManager.WakeLock wl=null;
    
    
    AlarmManager am=null;
    /**
     * Built once so that EnableDisableAlarm schedules and cancels the very same broadcast.
     */
    PendingIntent pi=null;
    
    int mintYear=0,mintMonth=0, mintDay=0;
    /**
     * mintHour holds a 12-hour value right after onTimeSet but a 24-hour value after
     * DisplayAlarmTime; mintAMPM is 0 for AM and 1 for PM.
     */
    int mintHour=0, mintMinute=0, mintSecond=0, mintAMPM=0;
    /**
     * First alarm trigger time; whenever the user picks a time its date becomes today's, and
     * enabling the alarm moves a time already passed on to its next day.
     */
    Calendar mcalFirstTriggerTime=null;
    TextView txtTime=null;
    LinearLayout layoutAlarmSetting;
    
    CheckBox chkEnableAlarm=null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.full_screen_layout);
        adView=(AdView)this.findViewById(R.id.ad);
                
        mMediaPlayerOhm=MediaPlayer.create(this,R.raw.chanting);
        pm=(PowerManager)getSystemService(POWER_SERVICE);
        wl=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, " HPAnthem");
        
        
        am=(AlarmManager) getSystemService(ALARM_SERVICE); 
        Intent intent = new Intent("INTENT_HP_ANTHEM_WAKEUP");
        
        pi=PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        
        
        
        chkEnableAlarm=(CheckBox) findViewById(R.id.chkEnableAlarm);
        
        txtTime=(TextView)findViewById(R.id.txtAlarmTriggerTime);
        // This must run before the checked-change listener below is attached, so restoring the
        // saved checked state neither reschedules nor resaves the alarm. It also creates
        // mcalFirstTriggerTime, which DisplayAlarmTime reads.
        GetSavedTriggerTime();
        DisplayAlarmTime();
        ImageButton btnTime=(ImageButton)findViewById(R.id.btnChangeAlarmTriggerTime);
        btnTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_TIME_PICK);
				
			}
		});
        
        chkEnableAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Schedules or cancels first, then persists both the time and the flag.
				EnableDisableAlarm();
				SaveTriggerTime();
				
			}
		});
        
                final View layoutMainHolder=this.findViewById(R.id.FrameAndImageHolder);
                Log.v("FullScreenActivity","In OnCreate");
                final ImageView imgGod = (ImageView) findViewById(R.id.ActivityGodImage);
                Log.v("FullScreenActivity","Stting On Click Listener to imgGod"+ imgGod);
                imgGod.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // nextInt(0,10) yields 0 to 10 inclusive, so about one tap in eleven
                            // opens the store listing instead of changing the image.
                            int intImageIndex=new RandomGenerator().nextInt(0,10);
                            if(intImageIndex==0)
                            {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri intentUri=Uri.parse("market://details?id=bys.tool.emi.screens");
                                i.setData(intentUri);
                                startActivity(i);
                            }
                            else
                                // god images are consecutive drawable ids starting at hpcl_image1
                                imgGod.setBackgroundResource(R.drawable.hpcl_image1 + intImageIndex);
                        }
                    });
    
        		
                final ImageView imgOhm = (ImageView) findViewById(R.id.imgOhm);
        		imgOhm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each tap toggles the chant and keeps the glowing or not-glowing image in
						// step with playback.
						if(mMediaPlayerOhm.isPlaying())
						{
							imgOhm.setBackgroundResource(R.drawable.not_glowing_ohm);
		        			mMediaPlayerOhm.pause();
						}
						else
						{
							imgOhm.setBackgroundResource(R.drawable.glowing_ohm);
		        			mMediaPlayerOhm.start();
						}
							
					}
				});
        		
        		
        		imgTopCurtain= (ImageView)findViewById(R.id.imgTopCurtain);
        		imgSideLeftCurtain= (ImageView)findViewById(R.id.imgSideLeftCurtain);
        		imgSideRightCurtain= (ImageView)findViewById(R.id.imgSideRightCurtain);
        		
        		// Changes the image every 5 s. lintImageIndex is used and then incremented, and
        		// after 10 it wraps to 0, so offsets 1 to 10 show once and then 0 to 10 repeat.
        		// The top curtain takes the incremented index mod 3: showing offset 4 sets curtain
        		// offset 5 % 3 = 2.
        		m_taskGodImageSlideShow=new Runnable() {
					int lintImageIndex=1;
					
					@Override
					public void run() {
						Log.v("HPAnthem Widget: m_taskGodImageSlideShow:Run","Setting image " + lintImageIndex);
						imgGod.setBackgroundResource(R.drawable.hpcl_image1 + lintImageIndex++);
						// three top curtain drawables with consecutive ids starting at top_curtain1
						imgTopCurtain.setBackgroundResource(R.drawable.top_curtain1 + lintImageIndex%3);
						
						if(lintImageIndex>10)
							lintImageIndex=0;
						
						
						// Reposting stops once onDestroy has nulled mHandler.
						if(mHandler!=null)
							mHandler.postAtTime(this, SystemClock.uptimeMillis()+5000);
						
						
					}
				};
				
				// Posted 30 s after the curtains finish closing, so the screen stays on briefly
				// while the ad shows.
				final Runnable m_taskUnlockSleep=new Runnable() {
					
					@Override
					public void run() {
						
						if(wl.isHeld())
							wl.release();
					}
				};
				
        		// Closes the curtains by widening both by 3 px every 100 ms until the left one
        		// reaches half the holder width. On a 480 px holder it stops at 240 px, about 80
        		// steps from 0.
        		m_taskCurtainClose=new Runnable() {
					
					@Override
					public void run() {
						ViewGroup.LayoutParams paramsLeftCurtain=  imgSideLeftCurtain.getLayoutParams();
						ViewGroup.LayoutParams paramsRightCurtain=  imgSideRightCurtain.getLayoutParams();
						if(paramsLeftCurtain.width<layoutMainHolder.getWidth()/2)
						{
							 paramsLeftCurtain=  imgSideLeftCurtain.getLayoutParams();
							  paramsRightCurtain=  imgSideRightCurtain.getLayoutParams();
							  paramsLeftCurtain.width+=3;
							  paramsRightCurtain.width+=3;
							  
							  // On the step that reaches half width, this shows and refreshes the
							  // ad, silences the chant and schedules the wake-lock release.
							  if(paramsLeftCurtain.width>=layoutMainHolder.getWidth()/2)
							  {
								  adView.setVisibility(View.VISIBLE);
								  adView.requestFreshAd();
								  
								  imgOhm.setBackgroundResource(R.drawable.not_glowing_ohm);
								  mMediaPlayerOhm.pause();
								  
								  mHandler.postDelayed(m_taskUnlockSleep, 30000);
							  }
							  
							  Log.v("FullScreenActivity","In run "+paramsLeftCurtain.width);
							  
							  // Setting the params back is what makes the views lay out again with
							  // the new width.
							  imgSideLeftCurtain.setLayoutParams(paramsLeftCurtain);
							  imgSideRightCurtain.setLayoutParams(paramsRightCurtain);
							   
							  if(mHandler!=null)
								  mHandler.postAtTime(this, SystemClock.uptimeMillis()+100);
						}
						
					}
				};
				
				// Opens the curtains by narrowing the left one by 3 px every 50 ms and copying its
				// width to the right. For example 8 becomes 5, then 2; since 2 is below 3, both
				// snap to 0. The next run then sees a width of 0, which is not above 2, and stops
				// reposting.
				final Runnable m_taskCurtainOpen=new Runnable() {
					
					@Override
					public void run() {
						ViewGroup.LayoutParams paramsLeftCurtain=  imgSideLeftCurtain.getLayoutParams();
						ViewGroup.LayoutParams paramsRightCurtain=  imgSideRightCurtain.getLayoutParams();
						if(paramsLeftCurtain.width>2)
						{
							paramsLeftCurtain=  imgSideLeftCurtain.getLayoutParams();
						    paramsRightCurtain=  imgSideRightCurtain.getLayoutParams();
							  paramsLeftCurtain.width-=3;
							  paramsRightCurtain.width=paramsLeftCurtain.width;
							  
							  // Runs once per opening: keeps the screen on, restarts the chant
							  // from a new player, and restarts the slideshow and close timers.
							  if(paramsLeftCurtain.width<3)
							  {
								  // A release still pending from the last close would let the screen
								  // sleep during this chant.
								  mHandler.removeCallbacks(m_taskUnlockSleep);
								  if(!wl.isHeld())
								  wl.acquire();
								  
								  paramsLeftCurtain.width=0;
								  paramsRightCurtain.width=0;
								  
								  imgOhm.setBackgroundResource(R.drawable.glowing_ohm);
									
									if(mMediaPlayerOhm!=null)
									{
										mMediaPlayerOhm.release();
										// Building a new player after release makes the chant
										// start from its beginning.
										mMediaPlayerOhm=MediaPlayer.create(getApplicationContext(),R.raw.chanting);
				        			
										mMediaPlayerOhm.start();
										
										// Removing pending copies first keeps repeated openings
										// from running two slideshows or two closes at once.
										mHandler.removeCallbacks(m_taskGodImageSlideShow);
										mHandler.removeCallbacks(m_taskCurtainClose);
										mHandler.postDelayed(m_taskGodImageSlideShow, 5000);
										
										
										// Closing starts once the chant's full duration has
										// elapsed from this point.
										mHandler.postDelayed(m_taskCurtainClose, mMediaPlayerOhm.getDuration());
									}
									
							  }
							  
							  
							  
							  
							  Log.v("FullScreenActivity","In run "+paramsLeftCurtain.width);
							  
							  imgSideLeftCurtain.setLayoutParams(paramsLeftCurtain);
							  imgSideRightCurtain.setLayoutParams(paramsRightCurtain);
							   
							  if(mHandler!=null)
								  mHandler.postAtTime(this, SystemClock.uptimeMillis()+50);
						}
						
					}
				};
				
        		
        		// Tapping either side curtain starts the opening; the ad hides immediately rather
        		// than when opening finishes.
        		imgSideRightCurtain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mHandler.postDelayed(m_taskCurtainOpen, 100);
						adView.setVisibility(View.GONE);
						
						
					}
				});
        		
        		imgSideLeftCurtain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mHandler.postDelayed(m_taskCurtainOpen, 100);
						adView.setVisibility(View.GONE);
						
					}
				});
        		
        		
        		imgTopCurtain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A left curtain wider than 10 px counts as closed or closing, so the tap
						// opens; otherwise the tap closes.
						if(imgSideLeftCurtain.getWidth()>10)
						{
							mHandler.postDelayed(m_taskCurtainOpen, 100);
							adView.setVisibility(View.GONE);
						}
						else
							mHandler.postDelayed(m_taskCurtainClose, 100);
						 
					}
				});
        		
        		
        		
        		layoutAlarmSetting=(LinearLayout)findViewById(R.id.layoutAlarmSetting);
        		
 
        		// The curtains start opening 100 ms after creation, so the chant begins without a
        		// tap.
        		mHandler.postDelayed(m_taskCurtainOpen, 100);
    }
    
    
    private final static int DIALOG_TIME_PICK = 1;
    
    @Override
    protected Dialog onCreateDialog(int id){
 
     Dialog dialog = null;
 
     switch(id) {
 
      case DIALOG_TIME_PICK:
 
    	  // Uses 12-hour mode and starts at mintHour:mintMinute. The Activity builds this dialog
    	  // on the first showDialog and reuses it on later calls.
    	  dialog = new TimePickerDialog(
    	   this,
    	   new TimePickerDialog.OnTimeSetListener() {
 
    	    @Override
    	    public void onTimeSet(TimePicker view, int hourOfDay,
    	      int minute) {
    	     // Converts the 24-hour pick to a 12-hour hour plus an AM/PM flag. For 18:30, mintHour
    	     // is 6, and 1110 minutes is at least 720, so mintAMPM is 1; SetDateAndTime adds the
    	     // 12 back to get 18.
    	     mintHour=(hourOfDay>=12)?hourOfDay-12:hourOfDay;
    	     mintMinute=minute;
    	     mintAMPM=((hourOfDay*60+minute) <720)?0:1;
    	     SetDateAndTime();
    	    }
    	   }, mintHour, mintMinute, false
       );
 
      break;
  }
 
  return dialog;
 }
    
    
    
    
    /**
     * Formats 12-hour text from the stored trigger time and pads the minutes, so 18:05 gives "6:05
     * PM" and 0:05 gives "12:05 AM". It also resets mintHour to the 24-hour value.
     */
    void DisplayAlarmTime()
    {
    	mintHour=mcalFirstTriggerTime.get(Calendar.HOUR_OF_DAY);
    	mintMinute= mcalFirstTriggerTime.get(Calendar.MINUTE);
    	String lstrHour=new StringBuilder().append(mintHour%12==0?12:mintHour%12).toString();
    	String lstrMinute;
    	if(mintMinute>9)
    		lstrMinute = ""+mintMinute;
    	else
    		lstrMinute = "0"+mintMinute;
    	
        String s=mcalFirstTriggerTime.get(Calendar.AM_PM)==Calendar.AM?"AM":"PM";
    	
	 
	  txtTime.setText(
	          new StringBuilder()
	          .append(lstrHour)
	          .append(":")
	          .append(lstrMinute)
	          .append(" ")
	          .append(s));
    }
    
    /**
     * When checked, sets a daily RTC_WAKEUP repeat starting at mcalFirstTriggerTime; otherwise
     * cancels the same PendingIntent. It runs on every checkbox change and every new time pick.
     */
    void EnableDisableAlarm()
    {
    	if(chkEnableAlarm.isChecked())
        {
        	// A time already passed, today or on an earlier saved day, moves on to its next daily
        	// occurrence, so the alarm does not fire at once.
        	while(mcalFirstTriggerTime.before(Calendar.getInstance()))
        		mcalFirstTriggerTime.add(Calendar.DAY_OF_MONTH, 1);
        	long lngAlarmTriggerTime=mcalFirstTriggerTime.getTimeInMillis();
        	Log.v("LordHPAnthemWidget:EnableDisableAlarm","Activating Alarm " + mcalFirstTriggerTime.toString());
        	am.setRepeating(AlarmManager.RTC_WAKEUP, lngAlarmTriggerTime, AlarmManager.INTERVAL_DAY, pi);
        }
        else
        	am.cancel(pi);
    }
    
    /**
     * Puts the chosen time on today's date, then updates the text, reschedules or cancels, and
     * saves, in that order.
     */
    void SetDateAndTime()
    {
    	Calendar calTemp=Calendar.getInstance();
    	
    	// Calendar.set with these five fields leaves seconds and milliseconds as they were.
    	mcalFirstTriggerTime.set(calTemp.get(Calendar.YEAR),calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DAY_OF_MONTH), 
        		mintAMPM==0?mintHour:mintHour+12,  mintMinute); 
        
    	
	    DisplayAlarmTime();
	    EnableDisableAlarm();
	    SaveTriggerTime();
    }
    
    @Override
    protected void onDestroy() {
    	
    	// Removing the pending runnables and nulling the handler first stops the show, so no step
    	// runs on the released player; the player and any held wake lock are released after that.
    	mHandler.removeCallbacksAndMessages(null);
    	mHandler=null;
    	if(mMediaPlayerOhm!=null)
		{
    		mMediaPlayerOhm.release();
    		mMediaPlayerOhm=null;
		}
    	    	
    	if(wl.isHeld())
    		wl.release();
    	super.onDestroy();
    }
    
    
    /**
     * Builds the share text: a title line, a prompt, then the store page address, separated by
     * line breaks.
     */
    private String GetMessageBody()
    {
    	String lstrUrl="https://market.android.com/details?id=bys.widgets.hpanthem";
    	String lstrSMSBody="~~:HP Anthem Widget:~~\n\r\n\rCheck this out.\n\r"+lstrUrl+"\n\r";
    	return lstrSMSBody;
    } 
    
    /**
     * Opens an SMS composer prefilled through the sms_body extra.
     */
    private void SendAsSMS()
    {
    	Intent sendIntent;
    	
           sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
           sendIntent.putExtra("sms_body", GetMessageBody()); 
           startActivity(sendIntent);   
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open alarm-settings panel. Otherwise, if the curtains are open (left
        // under 10 px), it starts closing them. Returning false without calling super keeps the
        // default back handling from running for that press.
        if(keyCode==KeyEvent.KEYCODE_BACK && layoutAlarmSetting.getVisibility()==View.VISIBLE)
        {
        	layoutAlarmSetting.setVisibility(View.GONE);
        	return false;
        }
    	
    	if(keyCode==KeyEvent.KEYCODE_BACK && imgSideLeftCurtain.getWidth() <10)
    	{
    		 mHandler.postDelayed(m_taskCurtainClose, 100);
    		 return false;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The alarm item shows the settings panel and hides the ad. The share item sends the SMS
		// and then falls through to default.
		switch (item.getItemId()) {
		case R.id.mnuSetAsAlarm:
			layoutAlarmSetting.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);
			break;
		case R.id.mnuTellOthers:
		  SendAsSMS();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class RandomGenerator extends Random
    {
        private static final long serialVersionUID = 1L;
        /**
         * Returns a value from L_limit to U_limit inclusive: nextInt(0,10) is nextInt(11) + 0,
         * giving 0 to 10.
         */
        public int nextInt(int L_limit, int U_limit)
        {
            return nextInt(U_limit-L_limit+1)+L_limit;
        }
    }
	 
	 /**
	  * Loads the saved trigger time, defaulting to 6:00 today, and puts the enabled flag,
	  * defaulting to false, into the checkbox.
	  */
	 private void GetSavedTriggerTime()
	  {
		 Calendar calTemp=Calendar.getInstance();
		   calTemp.set(calTemp.get(Calendar.YEAR),calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DAY_OF_MONTH), 06,0); //set to 6 am
		   
		   SharedPreferences settings = getSharedPreferences("HPAnthemWidget", MODE_PRIVATE);
	       long lngAlarmTriggerTime=settings.getLong("WakeUpTime", calTemp.getTimeInMillis());
	       if(mcalFirstTriggerTime==null)
	    	   mcalFirstTriggerTime= Calendar.getInstance();
	       mcalFirstTriggerTime.setTimeInMillis(lngAlarmTriggerTime);
	       
	       chkEnableAlarm.setChecked(settings.getBoolean("AlarmEnabled", false));
	  }
	  
	   /**
	    * Writes under the same preference file and keys that GetSavedTriggerTime reads; commit
	    * writes synchronously.
	    */
	   private void SaveTriggerTime()
	   {
		   SharedPreferences settings = getSharedPreferences("HPAnthemWidget", MODE_PRIVATE);
		   SharedPreferences.Editor editor = settings.edit();
	       editor.putLong("WakeUpTime", mcalFirstTriggerTime.getTimeInMillis());
	       editor.putBoolean("AlarmEnabled", chkEnableAlarm.isChecked());
	       editor.commit();
	   }
}
