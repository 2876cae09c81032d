/*
 * Marks a click-handler method and lists in value every view id that ViewUtils.inject attaches it
 * to.
 */
package com.pelrito.baselibrary.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注解：ViewUtils.inject 把被注解的方法绑定到这些 id 的控件上
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * An empty array binds nothing.
     */
    int[] value();
}
