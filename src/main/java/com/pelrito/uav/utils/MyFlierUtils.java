/*
 * Fixed, read-only list of level options. Any attempt to modify it throws
 * UnsupportedOperationException.
 */
package com.pelrito.uav.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 飞手证书级别的选项（整数文本，保存时按整数解析）
 */
public class MyFlierUtils {

    public static final List<String> flierList = Collections.unmodifiableList(Arrays.asList("1", "2", "3", "4", "5"));
}
