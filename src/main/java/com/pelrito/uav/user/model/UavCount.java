/*
 * Flight totals for the profile screen, decoded by Gson as whole numbers.
 */
package com.pelrito.uav.user.model;

public class UavCount {
    public int flyCount;
    public int flyHours;
    public int breakRuleCount;
}
