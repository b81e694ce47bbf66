/*
 * Keeps the UserMap given at construction. For every broadcast it receives, it passes that
 * intent's "image" extra, cast to Bitmap, and its "key" extra to applyPortrait.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Hands each downloaded portrait, announced by the "com.wiyun.game.IMAGE_DOWNLOADED" broadcast
 * with its cache key, to the UserMap that registered this receiver.
 */
class UserMapImageReceiver extends BroadcastReceiver {
    private UserMap userMap;

    UserMapImageReceiver(UserMap userMap) {
        this.userMap = userMap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        userMap.applyPortrait((Bitmap) intent.getParcelableExtra("image"), intent.getStringExtra("key"));
    }
}
