package com.cyvaro.views.polites;

/**
 * Receives a zoom scale with its pivot point, then a completion notice.
 */
public interface ZoomAnimationListener {
    void onZoom( float scale, float pivotX, float pivotY );
    void onComplete( );
}
