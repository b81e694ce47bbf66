/*
 * Shows one of four map views chosen by the intent's "mode" extra: a reverse-geocoded fixed
 * coordinate, one user's location, nearby users, or nearby scores. A request id from
 * RequestManager is kept in callId, and onEvent, called through the Dispatcher, accepts only
 * replies carrying that id and turns each user or score into a portrait marker in a single
 * UserOverlay. The overlay draws the portraits and white text bubbles itself, and a tap swaps in
 * one bubble for the tapped marker. onCreate must run handleIntent before initMap, onPostCreate
 * starts the request, and onDestroy undoes the registrations and recycles portraits.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.wiyun.game.event.Dispatcher;
import com.wiyun.game.event.Event;
import com.wiyun.game.event.Listener;
import com.wiyun.game.model.nearby.NearbyScore;
import com.wiyun.game.model.nearby.NearbyUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A built-in map activity that shows a location, a user, nearby users or nearby scores,
 * depending on the "mode" extra of the launching intent.
 */
public class UserMap extends MapActivity implements Listener {
    private MapView mapView;
    private List<Overlay> overlays;
    private Geocoder geocoder;
    private UserOverlay userOverlay;
    private View progressPanel;
    /**
     * The one bubble currently shown for a tapped marker; onTap removes it from the overlay before
     * creating the next, so at most one tap bubble exists.
     */
    private InfoItem selectedItem;
    /**
     * Starting zoom, two thirds of the map's maximum with integer division, e.g. a maximum of 21
     * gives 42 / 3 = 14.
     */
    private int zoomLevel;
    /**
     * Id returned by the RequestManager call in onPostCreate; onEvent drops events whose callId
     * differs. Mode 1 never sets it, so it stays 0.
     */
    private long callId;

    /**
     * 1 fixed location, 2 one user, 3 nearby users, 4 nearby scores; any other value finishes the
     * activity.
     */
    private int mode;
    private double latitude;
    private double longitude;
    private String leaderboardId;
    private String timeSpan;
    private String appId;
    private String userId;

    /**
     * Listens for image-download broadcasts; registered in handleIntent and unregistered in
     * onDestroy, so the two must stay paired.
     */
    private BroadcastReceiver imageReceiver = new UserMapImageReceiver(this);

    /**
     * Copies the extras each mode needs into fields for onPostCreate. The receiver and listener
     * are registered in every branch, even after finish(), which keeps the unconditional
     * unregister calls in onDestroy matched.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        switch (mode) {
        case 1: // show a single location
            // Missing coordinate extras default to 0.
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
            break;
        case 2: // show a user
            userId = intent.getStringExtra("user_id");
            break;
        case 3: // show nearby users
            //Do nothing
            break;
        case 4: // show nearby scores
            leaderboardId = intent.getStringExtra("leaderboard_id");
            timeSpan = intent.getStringExtra("timespan");
            appId = intent.getStringExtra("app_id");
            break;
        default:
            finish();
            break;
        }

        IntentFilter filter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        registerReceiver(imageReceiver, filter);

        Dispatcher.getInstance().addListener(this);
    }

    /**
     * Gives a late-arriving portrait to the first PortraitItem whose key equals userId;
     * setPortrait recycles the bitmap it replaces. Keys are stored in the ImageCache.makeKey("p_",
     * id) form, so only that form matches. A null bitmap or an unmatched key changes nothing.
     */
    final void applyPortrait(Bitmap portrait, String userId) {
        if (portrait == null) {
            return;
        }

        for (OverlayItem oi : this.userOverlay.getItems()) {
            if (oi instanceof PortraitItem) {
                final PortraitItem item = (PortraitItem) oi;
                if (userId.equals(item.getUserId())) {
                    item.setPortrait(portrait);
                    break;
                }
            }
        }
    }

    private void addScore(NearbyScore score) {
        // GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and truncated, e.g.
        // latitude 39.9 becomes 39900000.
        ScoreItem item = new ScoreItem(new GeoPoint((int) (score.getLatitude() * 1E6),
                (int) (score.getLongitude() * 1E6)), score.getUsername(), score);
        Bitmap bmp = ImageCache.getPortrait(null, false, ImageCache.makeKey("p_", score.getUserId()), score.getAvatarUrl(), score.isFemale());
        // If the cache has no portrait yet, the marker stays empty, since draw renders nothing for
        // a ScoreItem without a bitmap, until applyPortrait supplies one.
        if (bmp != null) {
            item.setPortrait(bmp);
        }
        // Same prefixed key as the cache lookup above; applyPortrait compares against it.
        item.setUserId(ImageCache.makeKey("p_", score.getUserId()));
        userOverlay.addItem(item);
    }

    /**
     * Same as addScore but builds a UserItem from a NearbyUser, with identical microdegree
     * conversion and portrait-key handling.
     */
    private void addUser(NearbyUser user) {
        UserItem item = new UserItem(new GeoPoint((int) (user.getLatitude() * 1E6),
                (int) (user.getLongitude() * 1E6)), user.getName(), user);
        Bitmap bmp = ImageCache.getPortrait(null, false, ImageCache.makeKey("p_", user.getId()),
                user.getAvatarUrl(), user.isFemale());
        if (bmp != null) {
            item.setPortrait(bmp);
        }
        item.setUserId(ImageCache.makeKey("p_", user.getId()));
        userOverlay.addItem(item);
    }

    /**
     * Needs the layout from setContentView to be set first, because it looks up views by resource
     * id.
     */
    private void initMap() {
        mapView = (MapView) findViewById(ResourceUtils.getId("wy_mapview"));
        progressPanel = findViewById(ResourceUtils.getId("wy_ll_progress_panel"));

        mapView.setBuiltInZoomControls(true);
        final MapController mc = mapView.getController();
        zoomLevel = mapView.getMaxZoomLevel() * 2 / 3;
        mc.setZoom(zoomLevel);

        overlays = mapView.getOverlays();

        // The single overlay that holds every portrait marker and text bubble in all modes.
        userOverlay = new UserOverlay(getResources().getDrawable(ResourceUtils.getDrawable("wy_screen_indicator_on")));
        overlays.add(userOverlay);
    }

    /**
     * Recycles each portrait, then clears the reference. Because the bitmap is already recycled,
     * setPortrait(null) does not recycle it a second time.
     */
    private void recycleOverlayPortraits() {
        for (OverlayItem oi : userOverlay.getItems()) {
            if (oi instanceof PortraitItem) {
                final PortraitItem item = (PortraitItem) oi;
                Bitmap bmp = item.getPortrait();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                item.setPortrait(null);
            }
        }

    }

    @Override
    public void onEvent(final Event e) {
        switch (e.type) {
        case 19: // a single user with location
            if (callId != e.callId) {
                break;
            }
            if (e.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(UserMap.this, (String) e.data, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            }

            final NearbyUser user = (NearbyUser) e.data;
            addUser(user);
            final MapController mc = mapView.getController();
            // For one user the map zooms fully in and pans to that user's position.
            mc.setZoom(mapView.getMaxZoomLevel());
            mc.animateTo(new GeoPoint((int) (user.getLatitude() * 1E6), (int) (user.getLongitude() * 1E6)));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressPanel.setVisibility(View.INVISIBLE);
                }
            });
            break;
        case 26: // nearby users
            if (this.callId != e.callId) {
                break;
            }

            if (e.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(UserMap.this, (String) e.data, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            }

            final List<NearbyUser> users = (List<NearbyUser>) e.data;
            // While suspended, draw returns at once, so no pass renders the list half-filled.
            // resumeDrawing followed by invalidate repaints the whole list.
            userOverlay.suspendDrawing();
            for (NearbyUser u : users) {
                addUser(u);
            }
            userOverlay.resumeDrawing();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressPanel.setVisibility(View.INVISIBLE);
                    mapView.invalidate();
                }
            });
            break;
        case 10: // nearby scores
            if (this.callId != e.callId) {
                break;
            }

            if (e.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(UserMap.this, (String) e.data, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            }

            final List<NearbyScore> scores = (List<NearbyScore>) e.data;
            userOverlay.suspendDrawing();
            // only one marker per user
            Map<String, String> seenUserIds = new HashMap<String, String>();
            // The map serves as a set of user ids, so the first score per user in list order wins,
            // e.g. scores for A, B, A give markers for A's first score and B.
            for (NearbyScore s : scores) {
                if (!seenUserIds.containsKey(s.getUserId())) {
                    addScore(s);
                    seenUserIds.put(s.getUserId(), s.getUserId());
                }
            }
            userOverlay.resumeDrawing();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressPanel.setVisibility(View.INVISIBLE);
                    mapView.invalidate();
                }
            });
            break;
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (WiGame.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(ResourceUtils.getLayout("wy_activity_usermap"));
        handleIntent();
        initMap();
    }

    @Override
    protected void onDestroy() {
        // The overlay is removed before its portraits are recycled, so the map no longer holds
        // items whose bitmaps are being freed.
        unregisterReceiver(imageReceiver);
        overlays.remove(userOverlay);
        recycleOverlayPortraits();
        Dispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        MapController mc = this.mapView.getController();

        switch (mode) {
        case 1:
            progressPanel.setVisibility(View.VISIBLE);
            // The geocoder must exist before GeocodeTask runs, because the thread reads it from
            // the outer field.
            geocoder = new Geocoder(this);
            new GeocodeTask(latitude, longitude).start();
            mc.animateTo(new GeoPoint((int) (this.latitude * 1E6), (int) (this.longitude * 1E6)));
            break;
        case 2:
            progressPanel.setVisibility(View.VISIBLE);
            callId = RequestManager.getUserLocation(userId);
            break;
        case 3:
            progressPanel.setVisibility(View.VISIBLE);
            callId = RequestManager.getNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
            mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1E6), (int) (WiGame.getLongitude() * 1E6)));
            break;
        case 4:
            progressPanel.setVisibility(View.VISIBLE);
            callId = RequestManager.getNearbyScores(appId, leaderboardId, timeSpan, WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
            mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1E6), (int) (WiGame.getLongitude() * 1E6)));
            break;
        }
    }

    /**
     * Background thread that reverse-geocodes one coordinate, then posts the resulting bubble to
     * the UI thread.
     */
    private final class GeocodeTask extends Thread {
        private double latitude;
        private double longitude;

        GeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void run() {
            boolean success = false;
            InfoItem found = null;
            try {
                // At most one result is requested. Any exception or empty result leaves success
                // false and triggers the coordinate fallback below.
                List<Address> addrs = geocoder.getFromLocation(latitude, longitude, 1);
                if (addrs != null && !addrs.isEmpty()) {
                    Address addr = addrs.get(0);
                    StringBuffer sb = new StringBuffer();
                    int i = 0;
                    String l;
                    // Reads address lines until one returns null and joins them with no separator,
                    // e.g. "1 Main St" and "Springfield" give "1 Main StSpringfield".
                    while ((l = addr.getAddressLine(i)) != null) {
                        sb.append(l);
                        i++;
                    }
                    found = new InfoItem(new GeoPoint((int) (latitude * 1E6),
                            (int) (longitude * 1E6)), sb.toString(), 0);
                    success = true;
                }
            } catch (Exception e) {
            }
            // The fallback title is the coordinate printed as floats with six decimals, e.g. 1.5,
            // 2.25 gives "1.500000,2.250000".
            if (!success) {
                //Address not found, show the raw lat/lng
                found = new InfoItem(new GeoPoint((int) (latitude * 1E6),
                        (int) (longitude * 1E6)),
                        String.format("%f,%f", (float) latitude, (float) longitude), 0);
            }
            // The item is added on the UI thread, where the overlay is drawn and tapped.
            final InfoItem info = found;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userOverlay.addItem(info);
                    progressPanel.setVisibility(View.INVISIBLE);
                    mapView.invalidate();
                }
            });
        }
    }

    /**
     * ItemizedOverlay backed by its own list. populate() runs after each add so the base class
     * re-reads size() and createItem().
     */
    private final class UserOverlay extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        private Paint paint;
        private boolean suspended;

        public UserOverlay(Drawable defaultMarker) {
            // boundCenterBottom anchors the marker's bottom centre on the map point.
            super(boundCenterBottom(defaultMarker));
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);

            DisplayMetrics dm = UserMap.this.getResources().getDisplayMetrics();
            // The 14sp text size is converted to pixels for this screen, e.g. 21px at a scaled
            // density of 1.5.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
            populate();
        }

        ArrayList<OverlayItem> getItems() {
            return items;
        }

        void addItem(OverlayItem item) {
            items.add(item);
            populate();
        }

        void suspendDrawing() {
            suspended = true;
        }

        void resumeDrawing() {
            suspended = false;
        }

        @Override
        protected OverlayItem createItem(int i) {
            return items.get(i);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            if (suspended) {
                return;
            }

            Projection p = mapView.getProjection();
            Point screenPts = new Point();
            Paint.FontMetrics fm = paint.getFontMetrics();
            for (OverlayItem oi : items) {
                p.toPixels(oi.getPoint(), screenPts);
                if (oi instanceof UserItem) {
                    final UserItem uoi = (UserItem) oi;
                    Bitmap bmp = uoi.getPortrait();
                    if (bmp != null) {
                        final int w = bmp.getWidth();
                        final int h = bmp.getHeight();
                        canvas.drawBitmap(bmp, screenPts.x - w / 2, screenPts.y - h, paint);
                    }
                } else if (oi instanceof InfoItem) {
                    InfoItem info = (InfoItem) oi;
                    // The paint turns white at the first bubble and stays white, since nothing
                    // resets it.
                    paint.setColor(Color.WHITE);
                    Drawable d = UserMap.this.getResources().getDrawable(ResourceUtils.getDrawable("wy_location_marker"));
                    String title = oi.getTitle();
                    float w = paint.measureText(title);
                    // The bubble background is 15px wider than the text on each side, and it sits
                    // on the point shifted by the item's offset.
                    d.setBounds((int) (screenPts.x - w / 2 - 15), screenPts.y - d.getIntrinsicHeight() + info.getOffset(),
                            (int) (screenPts.x + w / 2 + 15), screenPts.y + info.getOffset());
                    d.draw(canvas);
                    // fm.ascent is negative, so this baseline puts the text top 10px below the
                    // bubble's top edge.
                    canvas.drawText(title, screenPts.x - w / 2, screenPts.y - d.getIntrinsicHeight() - fm.ascent + 10 + info.getOffset(), paint);
                } else if (oi instanceof ScoreItem) {
                    final ScoreItem soi = (ScoreItem) oi;
                    final Bitmap bmp = soi.getPortrait();
                    if (bmp != null) {
                        final int w = bmp.getWidth();
                        final int h = bmp.getHeight();
                        canvas.drawBitmap(bmp, screenPts.x - w / 2, screenPts.y - h, paint);
                    }
                }
            }
        }

        @Override
        protected boolean onTap(int i) {
            final OverlayItem item = getItem(i);
            if (item instanceof UserItem) {
                final UserItem uoi = (UserItem) item;
                final Bitmap bmp = uoi.getPortrait();
                final int offset;
                if (bmp == null) {
                    offset = 0;
                } else {
                    offset = -bmp.getHeight();
                }
                if (selectedItem != null) {
                    items.remove(selectedItem);
                    selectedItem = null;
                }
                selectedItem = new InfoItem(uoi.getPoint(), uoi.getTitle(), offset); 
                addItem(selectedItem);
            } else if (item instanceof ScoreItem) {
                final ScoreItem soi = (ScoreItem) item;
                final Bitmap bmp = soi.getPortrait();
                final int offset;
                if (bmp == null) {
                    offset = 0;
                } else {
                    offset = -bmp.getHeight();
                }
                if (selectedItem != null) {
                    items.remove(selectedItem);
                    selectedItem = null;
                }
                selectedItem = new InfoItem(soi.getPoint(), String.format(
                        ResourceUtils.getString("wy_name_x_rank_y"), soi.getTitle(), soi.getScore().getRank()), offset);
                addItem(selectedItem);
            }
            return super.onTap(i);
        }

        @Override
        public int size() {
            return items.size();
        }
    }

    /**
     * Marker that owns a portrait bitmap and the prefixed cache key used to match later downloads.
     */
    private class PortraitItem extends OverlayItem {
        private Bitmap portrait;
        private String userId;

        public PortraitItem(GeoPoint point, String title) {
            super(point, title, "");
        }

        void setPortrait(Bitmap portrait) {
            // Ownership rule: setting a new portrait recycles the old one, so a bitmap passed in
            // must not be used elsewhere afterwards.
            if (this.portrait != null && !this.portrait.isRecycled()) {
                this.portrait.recycle();
            }
            this.portrait = portrait;
        }

        void setUserId(String userId) {
            this.userId = userId;
        }

        Bitmap getPortrait() {
            return portrait;
        }

        String getUserId() {
            return userId;
        }
    }

    private final class UserItem extends PortraitItem {
        private NearbyUser user;

        public UserItem(GeoPoint point, String title, NearbyUser user) {
            super(point, title);
            this.user = user;
        }
    }

    /**
     * Keeps the NearbyScore so onTap can show its rank.
     */
    private final class ScoreItem extends PortraitItem {
        private NearbyScore score;

        public ScoreItem(GeoPoint point, String title, NearbyScore score) {
            super(point, title);
            this.score = score;
        }

        NearbyScore getScore() {
            return score;
        }
    }

    /**
     * Text bubble. The offset is a pixel shift added to the bubble's y position: 0 for geocoded
     * places, negative to sit above a tapped portrait.
     */
    private final class InfoItem extends OverlayItem {
        private int offset;

        public InfoItem(GeoPoint point, String title, int offset) {
            super(point, title, "");
            this.offset = offset;
        }

        int getOffset() {
            return this.offset;
        }
    }
}
