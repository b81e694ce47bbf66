// Stand-in for the WiGame social SDK's portrait cache (sign-in and leaderboard service, not rebuilt):
// a missing portrait becomes a plain placeholder, announced by the IMAGE_DOWNLOADED broadcast as a
// download would be.
package com.wiyun.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static Map<String, Bitmap> sPortraits = new HashMap<String, Bitmap>();

	public static String makeKey(String prefix, String id) {
		return prefix + id;
	}

	/** Returns a copy that the caller owns, or null until the portrait has been announced. */
	public static Bitmap getPortrait(Context context, boolean large, String key, String url, boolean female) {
		Bitmap bmp = sPortraits.get(key);
		if (bmp != null) {
			return bmp.copy(Bitmap.Config.ARGB_8888, false);
		}
		bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(female ? Color.MAGENTA : Color.BLUE);
		sPortraits.put(key, bmp);
		Intent intent = new Intent("com.wiyun.game.IMAGE_DOWNLOADED");
		intent.putExtra("key", key);
		intent.putExtra("image", bmp.copy(Bitmap.Config.ARGB_8888, false));
		WiGame.sContext.sendBroadcast(intent);
		return null;
	}
}
