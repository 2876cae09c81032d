/*
 * Passes a single weather string to its implementer through setWeatherCallback.
 */
package com.pelrito.uav.interfaces;

public interface WeatherLocationCallback {
    void setWeatherCallback(String weather);
}
