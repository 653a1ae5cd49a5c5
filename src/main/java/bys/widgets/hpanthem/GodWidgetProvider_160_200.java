/*
 * Sets up every instance of this widget so a tap on its image launches FullScreenActivity. It then
 * starts a java.util.Timer that swaps the image to a random one of eleven drawables every 30
 * minutes. onUpdate builds one RemoteViews shared by all instance ids, while the timer task holds
 * its own RemoteViews and pushes it to every instance at once through the provider's
 * ComponentName. The other lifecycle callbacks only delegate to the superclass.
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

public class GodWidgetProvider_160_200 extends AppWidgetProvider {
	  // The one refresh timer of this widget size; a new onUpdate replaces it and onDisabled stops it.
	  private static Timer timer;
	
	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager,	      
		      int[] appWidgetIds) {
		
		Log.v("JWidgetProvider","OnUpdate Called");

	    final int N = appWidgetIds.length;
	    RemoteViews m_remoteViews = new RemoteViews(context.getPackageName(),R.layout.god_widget_layout_160_200);
	    
	    // Perform this loop procedure for each App Widget that belongs to this provider
	    for (int i=0; i<N; i++) {
	        int appWidgetId = appWidgetIds[i];
		    // Create an Intent to launch FullScreenActivity
	        Intent intent = new Intent(context, FullScreenActivity.class);
	        // The intent and request code are the same for every instance, so all instances share
	        // one PendingIntent.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		    
		    m_remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, pendingIntent);
		    appWidgetManager.updateAppWidget(appWidgetId, m_remoteViews);
	            }
		    if(timer!=null) timer.cancel();
		    timer = new Timer();
		    // The first run comes after 1 ms and then every 1,800,000 ms (30 minutes); each
		    // onUpdate call replaces the previous timer.
		    timer.scheduleAtFixedRate(new ImageRefresherTimer(context, appWidgetManager),1, 1800000);
		    
	      }

	/***************** Subclasses ********************************************/
	  
	  private class RandomGenerator extends Random
	   {
	       private static final long serialVersionUID = 1L;
	       /**
	        * Inclusive on both ends: nextInt(0,10) is nextInt(11) + 0, giving 0 to 10.
	        */
	       public int nextInt(int L_limit, int U_limit)
	       {
	           return nextInt(U_limit-L_limit+1)+L_limit;
	       }
	   }
	  
	  /**
	   * Runs on the Timer's background thread, building its RemoteViews once and reusing it on
	   * every run.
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
				    remoteViews = new RemoteViews(context.getPackageName(), R.layout.god_widget_layout_160_200);
				    // A full update replaces the widget's views, so these carry the tap intent too.
				    remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, PendingIntent.getActivity(context, 0, new Intent(context, FullScreenActivity.class), 0));
				    thisWidget = new ComponentName(context, GodWidgetProvider_160_200.class);
				  }
				 

	                @Override
	                public void run() {
	                	// An offset from 0 to 10 is added to the first image id.
	                	int intRandomGodImageIndex=new RandomGenerator().nextInt(0,10);
	                    // god images are consecutive drawable ids starting at hpcl_image1
	                    remoteViews.setImageViewResource(R.id.WidgetGodImage, R.drawable.hpcl_image1 + intRandomGodImageIndex);
	                    // Updating by ComponentName applies the image to every instance of this
	                    // provider, not just those passed to onUpdate.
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
