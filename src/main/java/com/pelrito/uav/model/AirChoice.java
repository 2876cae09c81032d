/*
 * Holds one airspace choice as plain data: three strings for area, location and airHigh plus a
 * checked flag, all set by the constructor and each exposed through a getter and setter.
 */
package com.pelrito.uav.model;

public class AirChoice {
    private String airArea;
    private String airLocation;
    private String airHigh;
    private boolean airCheck;

    /**
     * No argument is checked, so any string field may be null.
     */
    public AirChoice(String airArea, String airLocation, String airHigh, boolean airCheck) {
        super();
        this.airArea = airArea;
        this.airLocation = airLocation;
        this.airHigh = airHigh;
        this.airCheck = airCheck;
    }

    public String getAirArea() {
        return airArea;
    }

    public void setAirArea(String airArea) {
        this.airArea = airArea;
    }

    public String getAirLocation() {
        return airLocation;
    }

    public void setAirLocation(String airLocation) {
        this.airLocation = airLocation;
    }

    public String getAirHigh() {
        return airHigh;
    }

    public void setAirHigh(String airHigh) {
        this.airHigh = airHigh;
    }

    public boolean isAirCheck() {
        return airCheck;
    }

    public void setAirCheck(boolean airCheck) {
        this.airCheck = airCheck;
    }
}
