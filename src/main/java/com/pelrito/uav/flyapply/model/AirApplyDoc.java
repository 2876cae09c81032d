package com.pelrito.uav.flyapply.model;

/**
 * 飞行申请预审结果
 */
public class AirApplyDoc {

    public int id;

    /**
     *  批复文件序号
     */
    public String applyOfficialNo;

    /**
     * 飞机分类, 未设置时为 -1
     */
    private Integer sizeType;

    /**
     * Maps a missing size type to -1, so callers always get an int and never need to null-check
     * the boxed field.
     */
    public int getSizeType() {
        return sizeType == null ? -1 : sizeType;
    }
}
