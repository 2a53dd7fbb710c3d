package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps). It draws no map (that
 * needs the Play services app) but keeps the state the app sets: camera target and zoom, markers,
 * the info window adapter and the my-location flag. A snapshot is a Bitmap of the map view with
 * the shown info window drawn at its centre.
 */
public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private boolean myLocationEnabled;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0F;

    GoogleMap(View view) {
        this.view = view;
    }

    /** There are no tiles to load, so the callback runs once, right after it is set. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Only stores the flag; the library also shows the location layer and throws SecurityException
     * without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                for (Marker other : markers) {
                    other.hideInfoWindow();
                }
            }
        });
        markers.add(marker);
        return marker;
    }

    /** Hands a Bitmap of the (blank) map view, with the shown info window, to the callback. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(drawSnapshot());
            }
        });
    }

    private Bitmap drawSnapshot() {
        int width = view.getWidth() > 0 ? view.getWidth() : 512;
        int height = view.getHeight() > 0 ? view.getHeight() : 512;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (view.getWidth() > 0) {
            view.draw(canvas);
        }
        for (Marker marker : markers) {
            if (!marker.isInfoWindowShown() || infoWindowAdapter == null) {
                continue;
            }
            View info = infoWindowAdapter.getInfoWindow(marker);
            if (info == null) {
                info = infoWindowAdapter.getInfoContents(marker);
            }
            if (info == null) {
                continue;
            }
            info.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            info.layout(0, 0, info.getMeasuredWidth(), info.getMeasuredHeight());
            canvas.save();
            // The window's bottom edge sits at the bitmap's centre whatever the marker's position;
            // the real map draws it above the marker.
            canvas.translate((width - info.getMeasuredWidth()) / 2f, height / 2f - info.getMeasuredHeight());
            info.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
