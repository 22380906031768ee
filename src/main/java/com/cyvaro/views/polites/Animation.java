package com.cyvaro.views.polites;

/**
 * Steps an animation on a GestureImageView; update returns whether to keep running.
 */
public interface Animation {
    public boolean update( GestureImageView view, long now );
}
