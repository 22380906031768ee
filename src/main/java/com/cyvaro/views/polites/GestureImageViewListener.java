package com.cyvaro.views.polites;

/**
 * Receives a gesture image view's position, scale and touch coordinates.
 */
public interface GestureImageViewListener {
    void onPosition( float x, float y );
    void onScale( float scale );
    void onTouch(float x,float y);
}
