package com.zalnovex.activityutil;

import android.app.Activity;

public class ActivityUtil {
	 private Activity activity;
	    
	    public ActivityUtil(Activity activity){
	        this.activity = activity;
	    }
	    /**
	     * Sends the task to the background instead of closing the activity.
	     */
	    public void finish(){
	        // Posted to the UI thread so it can be called from any thread, for example from Unity
	        // script code.
	        activity.runOnUiThread( new Runnable() {

	            public void run() {
	                activity.moveTaskToBack(true);
	            }
	        }
	        );
	    }
}
