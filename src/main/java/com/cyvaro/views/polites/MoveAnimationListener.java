package com.cyvaro.views.polites;

/**
 * Receives x and y offsets for each move step, with no completion callback.
 */
public interface MoveAnimationListener {
    void onMove( float offsetX, float offsetY );
}
