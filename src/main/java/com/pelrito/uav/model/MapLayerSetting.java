/*
 * Holds on/off switches for map layers such as restricted, forbidden and dangerous areas,
 * airports, airlines, airspace kinds and UAV types. Every switch is a public static field, so all
 * instances, and any code using the class name, share one set of values. A setter called on one
 * instance changes what every other instance reads. The instance getters and setters are only
 * accessors over that shared state, and no method here saves or resets it.
 */
package com.pelrito.uav.model;

public class MapLayerSetting {
    /**
     * Static booleans start as false, so every layer is off until a setter or a direct assignment
     * turns it on.
     */
    public static boolean sw_restrict_area;
    public static boolean sw_forbid_area;
    public static boolean sw_dangerous_area;
    public static boolean sw_airport_area;
    public static boolean sw_civil_airport_area;
    public static boolean sw_civil_helicopter_area;
    public static boolean sw_airline;
    public static boolean sw_navigation;
    public static boolean sw_report_air;
    public static boolean sw_govern_air;
    public static boolean sw_restrict_air;
    public static boolean sw_selfdefine_air;
    public static boolean sw_multi_wing_uav;
    public static boolean sw_helicopter_uav;
    public static boolean sw_stable_wing_uav;
    public static boolean sw_civil_uav;

    public boolean isSw_restrict_area() {
        return MapLayerSetting.sw_restrict_area;
    }

    /**
     * The parameter shadows the static field, so the class-qualified name is needed; a bare
     * assignment would only change the parameter.
     */
    public void setSw_restrict_area(boolean sw_restrict_area) {
        MapLayerSetting.sw_restrict_area = sw_restrict_area;
    }

    public boolean isSw_forbid_area() {
        return MapLayerSetting.sw_forbid_area;
    }

    public void setSw_forbid_area(boolean sw_forbid_area) {
        MapLayerSetting.sw_forbid_area = sw_forbid_area;
    }

    public boolean isSw_dangerous_area() {
        return MapLayerSetting.sw_dangerous_area;
    }

    public void setSw_dangerous_area(boolean sw_dangerous_area) {
        MapLayerSetting.sw_dangerous_area = sw_dangerous_area;
    }

    /**
     * No parameter shadows the field here, so the bare name reads the same static value as the
     * qualified form.
     */
    public boolean isSw_airport_area() {
        return sw_airport_area;
    }

    public void setSw_airport_area(boolean sw_airport_area) {
        MapLayerSetting.sw_airport_area = sw_airport_area;
    }

    public boolean isSw_civil_airport_area() {
        return sw_civil_airport_area;
    }

    public void setSw_civil_airport_area(boolean sw_civil_airport_area) {
        MapLayerSetting.sw_civil_airport_area = sw_civil_airport_area;
    }

    public boolean isSw_civil_helicopter_area() {
        return sw_civil_helicopter_area;
    }

    public void setSw_civil_helicopter_area(boolean sw_civil_helicopter_area) {
        MapLayerSetting.sw_civil_helicopter_area = sw_civil_helicopter_area;
    }

    public boolean isSw_airline() {
        return MapLayerSetting.sw_airline;
    }

    public void setSw_airline(boolean sw_airline) {
        MapLayerSetting.sw_airline = sw_airline;
    }

    public boolean isSw_navigation() {
        return MapLayerSetting.sw_navigation;
    }

    public void setSw_navigation(boolean sw_navigation) {
        MapLayerSetting.sw_navigation = sw_navigation;
    }

    public boolean isSw_report_air() {
        return sw_report_air;
    }

    public void setSw_report_air(boolean sw_report_air) {
        MapLayerSetting.sw_report_air = sw_report_air;
    }

    public boolean isSw_govern_air() {
        return MapLayerSetting.sw_govern_air;
    }

    public void setSw_govern_air(boolean sw_govern_air) {
        MapLayerSetting.sw_govern_air = sw_govern_air;
    }

    public boolean isSw_restrict_air() {
        return MapLayerSetting.sw_restrict_air;
    }

    public void setSw_restrict_air(boolean sw_restrict_air) {
        MapLayerSetting.sw_restrict_air = sw_restrict_air;
    }

    public boolean isSw_selfdefine_air() {
        return MapLayerSetting.sw_selfdefine_air;
    }

    public void setSw_selfdefine_air(boolean sw_selfdefine_air) {
        MapLayerSetting.sw_selfdefine_air = sw_selfdefine_air;
    }

    public boolean isSw_multi_wing_uav() {
        return MapLayerSetting.sw_multi_wing_uav;
    }

    public void setSw_multi_wing_uav(boolean sw_multi_wing_uav) {
        MapLayerSetting.sw_multi_wing_uav = sw_multi_wing_uav;
    }

    public boolean isSw_helicopter_uav() {
        return MapLayerSetting.sw_helicopter_uav;
    }

    public void setSw_helicopter_uav(boolean sw_helicopter_uav) {
        MapLayerSetting.sw_helicopter_uav = sw_helicopter_uav;
    }

    public boolean isSw_stable_wing_uav() {
        return MapLayerSetting.sw_stable_wing_uav;
    }

    public void setSw_stable_wing_uav(boolean sw_stable_wing_uav) {
        MapLayerSetting.sw_stable_wing_uav = sw_stable_wing_uav;
    }

    public boolean isSw_civil_uav() {
        return MapLayerSetting.sw_civil_uav;
    }

    /**
     * Like every other setter here, this changes the value for the whole class rather than for one
     * instance.
     */
    public void setSw_civil_uav(boolean sw_civil_uav) {
        MapLayerSetting.sw_civil_uav = sw_civil_uav;
    }


}
