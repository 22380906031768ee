package com.cyvaro.views.polites;

/**
 * Receives each fling step's x and y offsets, then one completion notice.
 */
public interface FlingAnimationListener {
    void onMove( float offsetX, float offsetY );
    void onComplete( );
}
