package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): a marker added to
 * the GoogleMap stand-in, keeping its position, title and whether its info window is shown.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final Runnable hideOthers;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; hideOthers closes the other markers' info windows. */
    public Marker(MarkerOptions options, Runnable hideOthers) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.hideOthers = hideOthers;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Only one info window is open at a time, as on the real map. */
    public void showInfoWindow() {
        hideOthers.run();
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
