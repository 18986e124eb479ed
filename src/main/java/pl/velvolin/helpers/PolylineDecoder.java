package pl.velvolin.helpers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an encoded polyline (the format of map directions) into its points.
 */
public final class PolylineDecoder {
    private PolylineDecoder() {
    }

    public static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] next = readValue(encoded, index);
            lat += next[0];
            next = readValue(encoded, next[1]);
            lng += next[0];
            index = next[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /**
     * One signed value from its 5-bit chunks; gives the value and the index after it.
     */
    private static int[] readValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
