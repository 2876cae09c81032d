package com.pelrito.uav.map;

/**
 * Plain data holder: public fields only, no behavior or validation.
 */
public class InfoLayer {
    public int id;
    public String url;
    public String name;
    public String elementName;
    public int type;
    public int elementType;
}
