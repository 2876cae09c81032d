package com.pelrito.uav.fragment;

/**
 * Lets a fragment report itself as the selected one to the hosting screen.
 */
public interface BackHandledInterface {

    /** Tells the host which fragment is currently selected. */
    void setSelectedFragment(BaseFragment selectedFragment);

}
