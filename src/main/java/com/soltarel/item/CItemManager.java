/*
 * Draws weighted random items from a table that maps slot numbers to items. Each item fills as
 * many consecutive slots as its ratio, and slots up to ITEM_RATIO_SUM beyond those are set to
 * null, meaning no item. With ratios 3 and 2 and sum 10, slots 0-2 are A, 3-4 are B and 5-9 null,
 * so A is drawn 30% of the time.
 */
package com.soltarel.item;

import com.obmerel.core.common.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CItemManager {

	public static void initItemNodes( ArrayList<ITEM_NODE> itemNodes, int nRatioSum ) {
		
		mRatioSum = nRatioSum;
		// The draw range is the ratio sum scaled by the odds factor and truncated.
		ITEM_RATIO_SUM = (int) ( mRatioSum * mRatioSumOdds );
		
		//init item map
		int ratioIndex = 0;
		for ( int itemIndex = 0; itemIndex < itemNodes.size(); ++itemIndex ) {
			CItem item = new CItem( itemNodes.get(itemIndex).id, itemNodes.get(itemIndex).name, itemNodes.get(itemIndex).desc, itemNodes.get(itemIndex).params );
			for ( int i = 0; i < itemNodes.get(itemIndex).ratio; ++i ) {
				mItems.put(ratioIndex++, item);
			}
		}
		
		for ( ; ratioIndex < ITEM_RATIO_SUM; ++ratioIndex ) {
			mItems.put(ratioIndex, null);
		}
	}
	
	public static CItem requestRandomItem() {
		
		// Zero or negative range means items are disabled and null is returned.
		if ( ITEM_RATIO_SUM <= 0 ) {
			return null;
		}
		
		Random r = new Random();
		int randomIndex = r.nextInt( ITEM_RATIO_SUM );
		
		CItem item = mItems.get(randomIndex);
		MyLog.i(TAG, "randomIndex: " + randomIndex);
		MyLog.i(TAG, "item: " + item);
		
		return item;
	}
	
	public static void resetRatioSumOdds( float odds ) {
		mRatioSumOdds = odds;
		// Odds 0.5 on a sum of 10 limit draws to slots 0-4, so no null slot can be hit; slots
		// never filled also read as null.
		ITEM_RATIO_SUM = (int) ( mRatioSum * mRatioSumOdds );
	}
	
	private static final String TAG = "CItemManager";
	
	private static int ITEM_RATIO_SUM = 0;
	private static int mRatioSum = 0;
	private static float mRatioSumOdds = 1.0f;
	private static HashMap<Integer, CItem> mItems = new HashMap<Integer, CItem>();
}
