package com.pritarel.labeltec.commons.base;

import android.app.Activity;

import com.pritarel.labeltec.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Activities cycle life managed instance
 * 
 *
 */
public class ActivityTracker
{
	private static ActivityTracker INSTANCE = new ActivityTracker();
	/**
	 * A weak reference, so the tracker never keeps a finished activity alive. Readers must expect
	 * null after it is collected.
	 */
	private WeakReference<Activity> activityRef = null;
	private ActivityTracker()
	{
		
	}
	
	/**
	 * get ActivityTracker instance
	 */
	public static ActivityTracker getInstance()
	{
		
		return INSTANCE;
	}
	
	/**
	 * get current activity reference
	 */
	public Activity getActivity()
	{
		return (activityRef != null) ? activityRef.get() : null;
	}

	/**
	 * get the name of current activity
	 */
	public String getActivityName()
	{
		// Returns null when no activity is recorded or it has been collected.
		String activity = null;
		try
		{
			if (activityRef != null && activityRef.get() != null &&
					activityRef.get().getClass() != null) {
				activity = activityRef.get().getClass().getSimpleName();
			}
		}
		catch (Exception e)
		{
			LogUtil.log(e.toString());
		}
		return activity;
	}
	
	/**
	 * record the current activity
	 */
	public void setActivity(Activity activity)
	{
		// Each call replaces the previous record. Passing null records no activity.
		activityRef = new WeakReference<>(activity);		
	}
}
