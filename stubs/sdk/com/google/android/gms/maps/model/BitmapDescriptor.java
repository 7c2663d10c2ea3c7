/*
 * Stand-in for the Google Maps SDK (a renderer not served by any registry): only the classes and
 * members the app calls. It draws nothing; it keeps what the app puts on the map.
 */
package com.google.android.gms.maps.model;

/** A marker's look: a default pin of a hue, or a drawable resource (resource 0 for a pin). */
public final class BitmapDescriptor {
    public final float hue;
    public final int resource;

    BitmapDescriptor(float hue, int resource) {
        this.hue = hue;
        this.resource = resource;
    }
}
