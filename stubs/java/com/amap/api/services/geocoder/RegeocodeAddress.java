/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 逆地理编码得到的地址
 */
public class RegeocodeAddress {

    private final String formatAddress;
    private final List<PoiItem> pois;
    private final List<AoiItem> aois;

    public RegeocodeAddress(String formatAddress, List<PoiItem> pois, List<AoiItem> aois) {
        this.formatAddress = formatAddress;
        this.pois = pois;
        this.aois = aois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
