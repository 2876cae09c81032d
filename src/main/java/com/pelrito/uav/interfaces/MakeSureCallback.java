/*
 * Hands one yes-or-no answer to its implementer through isSure.
 */
package com.pelrito.uav.interfaces;

public interface MakeSureCallback {
    void isSure(boolean makeSure);
}
