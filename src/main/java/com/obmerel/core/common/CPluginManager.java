/*
 * Holds one process-wide registry that maps each service IID to a single shared instance.
 * createInstance must run before getInstance returns non-null, and init must run before
 * queryInterface finds anything. Each createInstance starts a new, empty registry.
 */
package com.obmerel.core.common;

import java.util.HashMap;
import java.util.UUID;

import android.content.Context;

import com.obmerel.core.idl.IHttpService;
import com.obmerel.core.idl.ISetting;
import com.obmerel.core.idl.IStats;
import com.obmerel.core.idl.IUnknown;

/**
 * Creates the core services and hands them out by their IID.
 */
public class CPluginManager {

	private static CPluginManager sInstance = null;

	private Context mMainContext;
	private HashMap<UUID, IUnknown> mServices = new HashMap<UUID, IUnknown>();

	private CPluginManager(Context context) {
		mMainContext = context;
	}

	public static void createInstance(Context context) {
		sInstance = new CPluginManager(context);
	}

	public static CPluginManager getInstance() {
		return sInstance;
	}

	public void init() {
		mServices.put(ISetting.IID, new CSetting());
		mServices.put(IStats.IID, new CStats(mMainContext));
		mServices.put(IHttpService.IID, new CHttpService());
	}

	public IUnknown queryInterface(UUID iid) {
		// Returns null for an IID that init did not register.
		return mServices.get(iid);
	}

	public Context getMainContext() {
		return mMainContext;
	}
}
