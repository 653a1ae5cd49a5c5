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

/*
 * Provider for the 80x100 god widget. A click opens the full screen activity,
 * and a timer swaps in a random image every half hour.
 */

public class GodWidgetProvider_80_100 extends AppWidgetProvider {
	private static final String TAG="JWidgetProvider";
	// The one refresh timer of this widget size; a new onUpdate replaces it and onDisabled stops it.
	private static Timer timer;
		
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
		Log.v(TAG,"OnUpdate Called");
		final int N = appWidgetIds.length;
		// One RemoteViews is reused for all ids, so every instance gets identical views.
		RemoteViews m_remoteViews = new RemoteViews( context.getPackageName(), R.layout.god_widget_layout_80_100 );
		// Perform this loop procedure for each App Widget that belongs to this provider	  
		for ( int i=0; i<N; i++ ){ 
				
			int appWidgetId = appWidgetIds[i];		
			Intent intent = new Intent(context, FullScreenActivity.class);
			// Every widget id builds the same intent with request code 0, so they all share one
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* no requestCode */, intent, 0 /* no flags */);
			m_remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, pendingIntent);
			
			// Tell the AppWidgetManager to perform an update on the current App Widget		 
			appWidgetManager.updateAppWidget( appWidgetId, m_remoteViews);
		
        }
		// Refresh the image right away and then every 30 minutes
		if(timer!=null) timer.cancel();
		timer = new Timer();
		// The first run comes after 1 ms and then every 1*60*30*1000 = 1,800,000 ms, which is 30
		// minutes.
		timer.scheduleAtFixedRate(new ImageRefresherTimer(context,appWidgetManager), 1,1*60*30*1000 );
		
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
	
	private class ImageRefresherTimer extends TimerTask {
		AppWidgetManager appWidgetManager;
		Resources res;
		RemoteViews remoteViews;
		ComponentName thisWidget;
		int i=0;
		public ImageRefresherTimer(Context context, AppWidgetManager appWidgetManager)
		{
			this.appWidgetManager = appWidgetManager;
			res = context.getResources();
			remoteViews = new RemoteViews(context.getPackageName(),
        			R.layout.god_widget_layout_80_100);
			// A full update replaces the widget's views, so these carry the tap intent too.
			remoteViews.setOnClickPendingIntent(R.id.WidgetGodImage, PendingIntent.getActivity(context, 0, new Intent(context, FullScreenActivity.class), 0));
			 thisWidget = new ComponentName(context,
			          GodWidgetProvider_80_100.class);
		}
		 public void run() {
			 // Picks one of the 11 consecutive hpcl_image drawables
			 int intRandomGodImageIndex = new RandomGenerator().nextInt(0,10);
			 // The hpcl_image ids run from hpcl_image1 to hpcl_image9 in name order (1, 10, 11, 2,
			 // ... 9), so offset 1 gives hpcl_image10. Offsets 0 to 10 cover all eleven.
			 remoteViews.setImageViewResource(R.id.WidgetGodImage, R.drawable.hpcl_image1 +intRandomGodImageIndex);
			  // Updating by ComponentName pushes the same image to every instance of this widget
			  // size at once.
			  appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	        }
	}
	
	private class RandomGenerator extends Random {
		private static final long serialVersionUID = 1L;

		// Returns a value between L_limit and U_limit, both inclusive
		public int nextInt(int L_limit, int U_limit) {
			// With (0, 10) this is nextInt(11), giving 0 to 10. If U_limit is below L_limit the
			// bound is not positive and Random throws IllegalArgumentException.
			return this.nextInt(U_limit - L_limit + 1) + L_limit;
		}
	}

}
