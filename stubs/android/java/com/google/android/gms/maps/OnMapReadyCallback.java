package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
