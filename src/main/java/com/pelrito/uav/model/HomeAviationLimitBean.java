/*
 * One row of the no-fly layer settings list. Getters expose the row, and setSelect is the only
 * mutator, so toggling a switch changes just the selection flag.
 */
package com.pelrito.uav.model;

/**
 * 首页限飞图层设置的一行，保存在 SharedPreferences 中。id 为空的一行是分组标题，只显示 elementName；
 * 其余行显示 name 和开关 select。
 */
public class HomeAviationLimitBean {

    /**
     * Boxed so that a null id can mark a group title row.
     */
    private Integer id;
    private String elementName;
    private String name;
    private boolean select;

    public Integer getId() {
        return id;
    }

    public String getElementName() {
        return elementName;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
