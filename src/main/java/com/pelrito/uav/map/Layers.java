/*
 * Layer kinds; HeritageScopeTileProvider appends a path segment for each except 无.
 */
package com.pelrito.uav.map;

/**
 * 图层
 */
public enum Layers {
    危险区, 禁飞区, 限制区, 机场净空区, 航线,民用机场,无
}
