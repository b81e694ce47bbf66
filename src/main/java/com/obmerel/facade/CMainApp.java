/*
 * Sets up process-wide services when the application starts. It creates and initialises the plugin
 * manager singleton, then looks up the settings, stats and HTTP interfaces and publishes them in
 * static fields for the rest of the app. Page tracking does nothing while GA_TRACKER is null, and
 * nothing here assigns it.
 */
package com.obmerel.facade;

import android.app.Application;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obmerel.core.common.CPluginManager;
import com.obmerel.core.common.MyLog;
import com.obmerel.core.idl.IHttpService;
import com.obmerel.core.idl.ISetting;
import com.obmerel.core.idl.IStats;

public class CMainApp extends Application {

	public static final String LOG_TAG = "CMainApp";
	
	public static GoogleAnalyticsTracker GA_TRACKER = null;
    public static ISetting mSetting = null;
    public static IStats mStats = null;
    public static IHttpService mHttpService = null;
    
    public static void trackPageView(String pageDesc) {
    	if (GA_TRACKER != null) {
    		GA_TRACKER.trackPageView(pageDesc);
    	}
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		// createInstance must come before getInstance, and init must run before the interface
		// lookups.
		CPluginManager.createInstance(this);
		CPluginManager.getInstance().init();
		
		mSetting = (ISetting)CPluginManager.getInstance().queryInterface(ISetting.IID);
        mStats = (IStats)CPluginManager.getInstance().queryInterface(IStats.IID);
        mHttpService = (IHttpService)CPluginManager.getInstance().queryInterface(IHttpService.IID);
        
		MyLog.setPrintLog(false);
	}
}
