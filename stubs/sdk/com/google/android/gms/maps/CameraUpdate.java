/*
 * Stand-in for the Google Maps SDK (a renderer not served by any registry): only the classes and
 * members the app calls. It draws nothing; it keeps what the app puts on the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes: a target (may be null) and a zoom (NaN keeps the zoom). */
public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
