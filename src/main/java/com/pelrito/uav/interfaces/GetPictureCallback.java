/*
 * Declares two parameterless hooks, getPicture and getCamera, for implementers to fill in.
 */
package com.pelrito.uav.interfaces;

public interface GetPictureCallback {
    void getPicture();
    void getCamera();


}
