package com.cyvaro.views.polites;

/**
 * Decays a fling frame by frame. Each update moves by velocity times elapsed seconds, then
 * multiplies both velocities by factor. It stops once both axes fall to threshold or below.
 */
public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10;

    // Listener
    private FlingAnimationListener listener;

    @Override
    public boolean update( GestureImageView view, long delay ) {

        // Calculate time frame
        float sec = delay / 1000f;

        // Apply forces
        float dx = velocityX * sec;
        float dy = velocityY * sec;

        // Slow down
        velocityX *= factor;
        // With velocityX at 1000 and a 16 ms delay, dx is 16 and velocityX becomes 950. At factor
        // 0.95 it takes 90 updates to reach 10 or below.
        velocityY *= factor;

        // Continue?
        boolean cont = (Math.abs( velocityX ) > threshold) || (Math.abs( velocityY ) > threshold);

        // Listener
        if( listener != null ) {
            // onMove gets the offset computed before the decay, and onComplete fires after the
            // final move. With no listener, only the return value signals the end.
            listener.onMove( dx, dy );
            if( !cont )
                listener.onComplete();
        }

        return cont;
    }

    public void setVelocityX( float velocityX ) {
        this.velocityX = velocityX;
    }

    public void setVelocityY( float velocityY ) {
        this.velocityY = velocityY;
    }

    public void setFactor( float factor ) {
        this.factor = factor;
    }

    public void setListener( FlingAnimationListener listener ) {
        this.listener = listener;
    }
}
