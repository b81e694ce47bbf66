/*
 * Game item holding an id, name, description and integer parameters, applied through a callback
 * object in three fixed phases.
 */
package com.soltarel.item;

public class CItem {
	
	public static String ITEM_RECOVERY 		= "item_recovery";
	public static String ITEM_BOMB 			= "item_bomb";
	public static String ITEM_BLOOD 		= "item_blood";
	public static String ITEM_INVULNERABLE 	= "item_invulnerable";
	
	public interface IItemEvent {
		public void beforeApply( CItem item );
		public void doApply( CItem item );
		public void afterApply( CItem item );
	}
	
	public String getId() {
		return mId;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getDesc() {
		return mDesc;
	}
	
	/**
	 * Returns the stored array itself, so callers that change it change this item.
	 */
	public int[] getParams() {
		return mParams;
	}
	
	/**
	 * Calls beforeApply, doApply and afterApply in that order on the same event; an exception from
	 * one phase skips the later ones.
	 */
	public void applyItem( IItemEvent event ) {
		event.beforeApply(this);
		event.doApply(this);
		event.afterApply(this);
	}
	
	/**
	 * Package-private, so items can only be built inside com.soltarel.item.
	 */
	CItem( String id, String name, String desc, int[] params ) {
		mId = id;
		mName = name;
		mDesc = desc;
		mParams = params;
	}
	
	private String mId 		= "";
	private String mName 	= "";
	private String mDesc 	= "";
	private int[] mParams 	= null;
}
