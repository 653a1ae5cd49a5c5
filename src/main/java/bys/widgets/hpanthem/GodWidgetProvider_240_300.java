/*
 * Sets up every instance of the 240 by 300 layout so a tap on its image opens FullScreenActivity.
 * It then starts a java.util.Timer that changes the image to a random one of eleven drawables
 * every 30 minutes. onUpdate shares one RemoteViews across all given ids, while the timer task
 * pushes its own RemoteViews to all instances through the provider's ComponentName. The remaining
 * lifecycle callbacks only call through to the superclass.
 */
package bys.widgets.hpanthem;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GodWidgetProvider_240_300 extends AppWidgetProvider {
	  // The one refresh timer of this widget size; a new onUpdate replaces it and onDisabled stops it.
	  private static Timer timer;
	
	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager,	      
		      int[] appWidgetIds) {
		Log.v("JWidgetProvider","OnUpdate Called");
	    final int N = appWidgetIds.length;
	    RemoteViews m_remoteViews = new RemoteViews(context.getPackageName(),R.layout.god_widget_layout_240_300);
	    
	    // Perform this loop procedure for each App Widget that belongs to this provider
	    for (int i=0; i<N; i++) {
	        int appWidgetId = appWidgetIds[i];
	    	   // Create an Intent to launch FullScreenActivity
		        Intent intent = new Intent(context, FullScreenActivity.class);
		        // Every instance gets the same intent and request code, so they share one
		        // PendingIntent.
		        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		        
		        m_remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, pendingIntent);
		        appWidgetManager.updateAppWidget(appWidgetId, m_remoteViews);
		    	
		    	
	     
	      }
	    
	    if(timer!=null) timer.cancel();
	    timer = new Timer();
	    // Fires 1 ms after scheduling and then every 1,800,000 ms (30 minutes); each onUpdate call
	    // replaces the previous timer.
	    timer.scheduleAtFixedRate(new ImageRefresherTimer(context, appWidgetManager),1, 1800000);
	    
	  }
	  
	  
	  private class RandomGenerator extends Random
	   {
	       private static final long serialVersionUID = 1L;
	       /**
	        * Covers both limits: nextInt(0,10) is nextInt(11) + 0, returning 0 to 10.
	        */
	       public int nextInt(int L_limit, int U_limit)
	       {
	           return nextInt(U_limit-L_limit+1)+L_limit;
	       }
	   }
	  
	  /**
	   * Runs on the Timer's background thread, creating its RemoteViews once in the constructor.
	   */
	  private class ImageRefresherTimer extends TimerTask
	            {
			      int i=0;
			      ComponentName thisWidget;
			      RemoteViews remoteViews;
			      AppWidgetManager appWidgetManager;
			      Resources res;
			  
			  public ImageRefresherTimer(Context context, AppWidgetManager appWidgetManager) {
				    this.appWidgetManager = appWidgetManager;
				    res = context.getResources();
				    remoteViews = new RemoteViews(context.getPackageName(), R.layout.god_widget_layout_240_300);
				    // A full update replaces the widget's views, so these carry the tap intent too.
				    remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, PendingIntent.getActivity(context, 0, new Intent(context, FullScreenActivity.class), 0));
				    thisWidget = new ComponentName(context, GodWidgetProvider_240_300.class);
				  }
				 

	                @Override
	                public void run() {
	                	// A random offset from 0 to 10 is added to the first image id.
	                	int intRandomGodImageIndex=new RandomGenerator().nextInt(0,10);
	                    // god images are consecutive drawable ids starting at hpcl_image1
	                    remoteViews.setImageViewResource(R.id.WidgetGodImage, R.drawable.hpcl_image1 + intRandomGodImageIndex);
	                    // Updating by ComponentName refreshes every instance of this provider at
	                    // once.
	                    appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	                                   
	                }

	          }


	  @Override
	  public void onDeleted(Context context, int[] appWidgetIds) {
	    super.onDeleted(context, appWidgetIds);
	  }

	  @Override
	  public void onDisabled(Context context) {
	    if(timer!=null) timer.cancel();
	    super.onDisabled(context);
	  }

	  @Override
	  public void onEnabled(Context context) {
	    super.onEnabled(context);
	  }

	  
}
