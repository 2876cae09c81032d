/*
 * One page of flight plans: content holds that page's plans and page holds its 1-based number;
 * both are read-only.
 */
package com.pelrito.uav.model;

import java.util.List;

/**
 * 飞行计划分页结果（rest/airPlans/conditions 的 data）：content 为本页计划，page 为本页页码（从 1 起）。
 */
public class DynReportBean {

    private List<Flybean> content;
    private int page;

    public List<Flybean> getContent() {
        return content;
    }

    public int getPage() {
        return page;
    }
}
