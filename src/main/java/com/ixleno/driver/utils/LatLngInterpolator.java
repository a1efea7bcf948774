/*
 * Gives the point at a fraction of the way between two coordinates; Spherical follows the great
 * circle by spherical linear interpolation.
 */
package com.ixleno.driver.utils;

import com.google.android.gms.maps.model.LatLng;

/** A point between two others, for moving a marker smoothly. */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Along the great circle between the points. */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat1 = Math.toRadians(from.latitude), lng1 = Math.toRadians(from.longitude);
            double lat2 = Math.toRadians(to.latitude), lng2 = Math.toRadians(to.longitude);
            double cosLat1 = Math.cos(lat1), cosLat2 = Math.cos(lat2);
            // The central angle between the points in radians, from the haversine formula.
            double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                    + cosLat1 * cosLat2 * Math.pow(Math.sin((lng1 - lng2) / 2), 2)));
            // Below about 1e-9 radians, sinAngle is near zero and the divisions below would blow
            // up, so a plain linear blend of the degrees is used instead.
            if (angle < 1e-9) {
                return new LatLng(from.latitude + fraction * (to.latitude - from.latitude),
                        from.longitude + fraction * (to.longitude - from.longitude));
            }
            double sinAngle = Math.sin(angle);
            // At fraction 0, a is 1 and b is 0, which gives from; at fraction 1 they swap, which
            // gives to.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;
            double x = a * cosLat1 * Math.cos(lng1) + b * cosLat2 * Math.cos(lng2);
            double y = a * cosLat1 * Math.sin(lng1) + b * cosLat2 * Math.sin(lng2);
            // The weighted unit vectors are summed, then turned back into degrees of latitude and
            // longitude with atan2.
            double z = a * Math.sin(lat1) + b * Math.sin(lat2);
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
