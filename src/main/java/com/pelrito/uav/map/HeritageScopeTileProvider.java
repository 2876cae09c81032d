/*
 * Supplies AMap with 256-pixel tile image URLs built from a template containing &bbox=. For each
 * requested x, y and zoom, getTileUrl computes the tile's Web Mercator extent in meters, converts
 * it to degrees, passes both corners through PositionUtil.gcj_To_Gps84 and splices the min/max
 * lon-lat box into the template. The second constructor builds that template from a root URL and a
 * Layers value.
 */
package com.pelrito.uav.map;

import android.util.Log;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class HeritageScopeTileProvider extends UrlTileProvider {
    public static String TAG = "HeritageScopeTile";
    private String mRootUrl;
    private int mLayerType;
    private String mTitleProviderUrl;

    public HeritageScopeTileProvider(String urlTile, int layer) {
        super(256, 256);
        mTitleProviderUrl = urlTile;
        mLayerType=layer;
        Log.i(TAG, mLayerType+"HeritageScopeTileProvider: "+mTitleProviderUrl);
    }


    /**
     * Appends the layer's path segment to rootUrl, which then serves as the template URL whose
     * bbox getTileUrl replaces. This constructor does not set mLayerType.
     */
    public HeritageScopeTileProvider(String rootUrl, Layers layerType) {
        super(256, 256);
        switch (layerType) {
            case 无:
                mRootUrl = rootUrl;
                break;
            case 禁飞区:
                mRootUrl = rootUrl + "prohibited_area";
                break;
            case 限制区:
                mRootUrl = rootUrl + "restricted_area";
                break;
            case 机场净空区:
                mRootUrl = rootUrl + "airport_protect_area";
                break;
            case 民用机场:
                mRootUrl = rootUrl + "common_airport";
                break;
            case 航线:
                mRootUrl = rootUrl + "air_line";
                break;
            case 危险区:
                mRootUrl = rootUrl + "danger_area";
                break;
        }
        // LAST_STRING starts with &, so the text after &bbox= contains the & that getTileUrl
        // searches for.
        mTitleProviderUrl = mRootUrl + "&bbox=" + LAST_STRING;
    }

    /**
     * initialResolution equals 2 × originShift / 256, the equator's length in meters spread over
     * one 256-pixel tile at zoom 0; originShift is half that length.
     */
    private final double initialResolution = 156543.03392804062;
    private final double originShift = 20037508.342789244;

    public URL getTileUrl(int x, int y, int level) {
        try {

            Log.i(TAG, "getTileUrl: x=" + x + "  y=" + y + "  level=" + level);
            String[] cs = mTitleProviderUrl.split("&bbox=");
            // Requires &bbox= in the template followed by text containing &, otherwise this line
            // throws.
            String currentParmer = cs[1].substring(cs[1].indexOf("&"));

            // Everything after &bbox= in the template is replaced by the new box plus LAST_STRING,
            // so parameters the template had after bbox are dropped.
            String lastUrl = mLayerType == InfoLayerVisibleConfig.LAYER_COMMON_AIRPORT ? cs[0] + "&bbox=" + TitleBounds(x, y, level) + LAST_STRING : cs[0] + "&bbox=" + TitleBounds(x, y, level) + LAST_STRING;
            Log.i(TAG, "1lastUrl: "+mLayerType);
            return new URL(lastUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts pixel coordinates in given zoom level of pyramid to EPSG:900913
     */
    private double Pixels2Meters(int px, int zoom) {
        // Pixel 0 maps to -originShift, the west or north edge; at zoom 0, pixel 256 maps to
        // +originShift.
        return px * Resolution(zoom) - originShift;
    }

    private final int title_size = 256;
    private final double HALF_PI = Math.PI / 2;
    private final double RAD_PER_DEGREE = Math.PI / 180;
    private final double HALF_RAD_PER_DEGREE = Math.PI / 360;
    private final double METER_PER_DEGREE = 111319.49079327358;
    private final double DEGREE_PER_METER = 8.983152841195214e-06;
    private final String LAST_STRING = "&width=256&height=256&srs=EPSG:4326&format=image%2Fpng&TRANSPARENT=true";

    private String TitleBounds(int x, int y, int zoom) {

        double left = Pixels2Meters(x * title_size, zoom);
        // Tile rows count downward from the top, so these values are negated to get northing.
        double top = -Pixels2Meters(y * title_size, zoom);
        double right = Pixels2Meters((x + 1) * title_size, zoom);
        double bottom = -Pixels2Meters((y + 1) * title_size, zoom);

        // Example at zoom 0, tile 0,0: left and right are ∓20037508.34 m, giving longitudes -180
        // and 180, while top and bottom give latitudes of about ±85.05.
        double sLon = Meters2Lon(left);
        double sLat = Meters2Lat(bottom);
        double eLon = Meters2Lon(right);
        double eLat = Meters2Lat(top);

        PositionModel ps = PositionUtil.gcj_To_Gps84(sLat, sLon);
        double minLon = ps.getWgLon();
        double minLat = ps.getWgLat();

        ps = PositionUtil.gcj_To_Gps84(eLat, eLon);
        double maxLon = ps.getWgLon();
        double maxLat = ps.getWgLat();

        // Output order is minLon,minLat,maxLon,maxLat, in degrees, the unit of the EPSG:4326 srs
        // named in LAST_STRING.
        return String.valueOf(minLon) + ',' + Double.toString(minLat) + ','
                + Double.toString(maxLon) + ',' + Double.toString(maxLat);
    }

    /**
     * Resolution (meters per pixel) for given zoom level (measured at Equator)
     */
    private double Resolution(int zoom) {
        return initialResolution / Math.pow(2, zoom);
    }

    private double Meters2Lat(double y) {
        // Inverse Web Mercator: meters become degrees then radians t, and the latitude is
        // 2·atan(e^t) − π/2 converted back to degrees.
        return 180.0 / Math.PI * (2 * Math.atan(Math.exp(y * DEGREE_PER_METER * RAD_PER_DEGREE)) - HALF_PI);
    }

    private double Lat2Meter(double lat) {
        // Inverse of Meters2Lat; METER_PER_DEGREE is originShift / 180 and DEGREE_PER_METER its
        // reciprocal.
        return Math.log(Math.tan((90 + lat) * HALF_RAD_PER_DEGREE)) / (RAD_PER_DEGREE)
                * METER_PER_DEGREE;
    }

    private double Lon2Meter(double lng) {
        return lng * METER_PER_DEGREE;
    }

    private double Meters2Lon(double x) {
        return x * DEGREE_PER_METER;
    }
}
