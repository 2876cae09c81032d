/*
 * Read-only holder of a flyer's display name.
 */
package com.pelrito.uav.model;

/**
 * 飞手列表中的一行，只有名字。
 */
public class Flier {

    private String flierName;

    public String getFlierName() {
        return flierName;
    }
}
