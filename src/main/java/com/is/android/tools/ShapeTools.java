/*
 * Encodes a list of coordinates into Google's encoded polyline string. Each coordinate is rounded
 * to five decimals and scaled to an integer, and only its difference from the previous point is
 * written. That difference goes through encodeSignedNumber to fold the sign into the low bit, then
 * through encodeNumber to split it into 5-bit printable characters.
 */
package com.is.android.tools;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * encodage google des polylignes
 */
public class ShapeTools {

    /**
     * Encode positions as google polyline
     * @param polyline The points to encode
     * @return The encoded string
     */
    public static String encodeGoogle(List<LatLng> polyline) {
        final StringBuilder encodedPoints = new StringBuilder();
        int prev_lat = 0;
        int prev_lng = 0;
        // Deltas start from zero, so the first point is written as its absolute scaled value; an
        // empty list gives "".
        for (final LatLng trackpoint : polyline) {
            BigDecimal bdLat = new BigDecimal(trackpoint.latitude);
            bdLat = bdLat.setScale(5, RoundingMode.HALF_UP);
            BigDecimal bdLon = new BigDecimal(trackpoint.longitude);
            bdLon = bdLon.setScale(5, RoundingMode.HALF_UP);
            // Rounding happens on the exact binary value with HALF_UP, so 48.856614 becomes
            // 48.85661 and then the int 4885661.
            final int lat = bdLat.movePointRight(5).intValue();
            final int lng = bdLon.movePointRight(5).intValue();
            encodedPoints.append(ShapeTools.encodeSignedNumber(lat - prev_lat));
            encodedPoints.append(ShapeTools.encodeSignedNumber(lng - prev_lng));
            prev_lat = lat;
            prev_lng = lng;
        }
        return encodedPoints.toString();
    }

    private static StringBuffer encodeSignedNumber(int num) {
        // Shifting left and inverting negatives puts the sign in bit 0: -1 becomes -2 and then 1,
        // while 17 becomes 34.
        int sgn_num = num << 1;
        if (num < 0) sgn_num = ~sgn_num;
        return ShapeTools.encodeNumber(sgn_num);
    }

    private static StringBuffer encodeNumber(int num) {
        StringBuffer encodeString = new StringBuffer();
        // Each 5-bit chunk except the last gets the 0x20 continuation bit, and every character is
        // offset by 63; for example, 34 encodes as 'a' (2 | 0x20, plus 63) followed by '@' (1 +
        // 63).
        while (num >= 0x20) {
            final int nextValue = (0x20 | (num & 0x1f)) + 63;
            encodeString.append((char)nextValue);
            num >>= 5;
        }
        num += 63;
        encodeString.append((char)num);
        return encodeString;
    }
}
