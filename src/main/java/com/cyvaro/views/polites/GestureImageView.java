/*
 * Image view that keeps its own matrix for pinch zoom, drag, double-tap zoom and fling. Touches
 * feed a ScaleGestureDetector and a GestureDetector. Scale changes go through zoom and drags
 * through translate, and both end in keepInBounds, which centers the image on short axes and
 * leaves no gap on long ones. fitImage resets the matrix to the whole image centered, and scale 1
 * means that fitted size. A fling sets animation and starts animationRunner, which steps it each
 * frame until update returns false or a new touch clears it.
 */
package com.cyvaro.views.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放、拖动、甩动的大图；单击、长按交给点击和长按监听
 */
public class GestureImageView extends ImageView {

    /**
     * Upper bound on scale relative to the fitted size; the lower bound is 1.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /** 相对于适应屏幕大小的缩放倍数 */
    private float scale = 1f;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final FlingAnimation flingAnimation = new FlingAnimation();

    /** 正在进行的动画 */
    private Animation animation;
    /**
     * Uptime of the previous step, so each update receives the elapsed milliseconds.
     */
    private long lastTime;

    /**
     * Reposts itself while update returns true, and stops once animation is null, e.g. after
     * onDown or onComplete.
     */
    private final Runnable animationRunner = new Runnable() {
        @Override
        public void run() {
            if (animation != null) {
                long now = SystemClock.uptimeMillis();
                boolean cont = animation.update( GestureImageView.this, now - lastTime );
                lastTime = now;
                if (cont) {
                    postOnAnimation( this );
                }
            }
        }
    };

    public GestureImageView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        setScaleType( ScaleType.MATRIX );
        flingAnimation.setListener( new FlingAnimationListener() {
            @Override
            public void onMove( float offsetX, float offsetY ) {
                translate( offsetX, offsetY );
            }

            @Override
            public void onComplete() {
                // Clearing it ends the runner loop at its next frame.
                animation = null;
            }
        } );
        scaleDetector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale( ScaleGestureDetector detector ) {
                // The target scale is clamped to [1, 4] and applied as a ratio of the current
                // scale: at scale 3 a factor of 2 aims for 6, clamps to 4, and zoom gets 4/3.
                float target = Math.max( 1f, Math.min( MAX_SCALE, scale * detector.getScaleFactor() ) );
                zoom( target / scale, detector.getFocusX(), detector.getFocusY() );
                return true;
            }
        } );
        gestureDetector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown( MotionEvent e ) {
                // A new touch stops any fling; returning true lets the detector follow the rest of
                // the gesture.
                animation = null;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                // A confirmed single tap waits out the double-tap window, so a double tap does not
                // also click.
                return performClick();
            }

            @Override
            public void onLongPress( MotionEvent e ) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                // 放大时还原，否则以点击处为中心放大一倍
                if (scale > 1f) {
                    fitImage();
                } else {
                    zoom( 2f, e.getX(), e.getY() );
                }
                return true;
            }

            @Override
            public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
                // Scroll distances point opposite to the finger, so they are negated to move the
                // image with it.
                translate( -distanceX, -distanceY );
                return true;
            }

            @Override
            public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                // At the fitted size keepInBounds would undo any movement, so flings are ignored
                // there.
                if (scale > 1f) {
                    flingAnimation.setVelocityX( velocityX );
                    flingAnimation.setVelocityY( velocityY );
                    animation = flingAnimation;
                    lastTime = SystemClock.uptimeMillis();
                    postOnAnimation( animationRunner );
                }
                return true;
            }
        } );
    }

    @Override
    public void setImageDrawable( Drawable drawable ) {
        super.setImageDrawable( drawable );
        // Every new drawable resets to the fitted view.
        fitImage();
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        // A size change resets to the fitted view as well, because the fit ratio depends on the
        // view size.
        fitImage();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        scaleDetector.onTouchEvent( event );
        gestureDetector.onTouchEvent( event );
        // 放大后拖动的是图片，不让外面的 ViewPager 翻页
        if (getParent() != null) {
            // Recomputed on every event: while zoomed, parents such as a ViewPager are asked not
            // to intercept.
            getParent().requestDisallowInterceptTouchEvent( scale > 1f );
        }
        // Always consumes the event, which is why clicks are raised through performClick in the
        // tap callbacks.
        return true;
    }

    /**
     * 整张图居中显示在控件里
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // 父类构造时就会设置图片，那时本类的字段还没有初始化
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Uses the smaller ratio: a 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5,
        // drawn 500x250 with a 125px top offset.
        float fit = Math.min( getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight() );
        matrix.setScale( fit, fit );
        matrix.postTranslate( (getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2 );
        scale = 1f;
        setImageMatrix( matrix );
    }

    private void zoom( float factor, float pivotX, float pivotY ) {
        // Scaling about the focus point keeps the point under the fingers in place.
        matrix.postScale( factor, factor, pivotX, pivotY );
        scale *= factor;
        keepInBounds();
    }

    private void translate( float dx, float dy ) {
        matrix.postTranslate( dx, dy );
        keepInBounds();
    }

    /**
     * 比控件小的方向居中，比控件大的方向不留空白
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF( 0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() );
        // Maps the image bounds through the matrix to get its current on-screen rectangle.
        matrix.mapRect( rect );
        float dx = offset( rect.left, rect.right, getWidth() );
        float dy = offset( rect.top, rect.bottom, getHeight() );
        matrix.postTranslate( dx, dy );
        setImageMatrix( matrix );
    }

    /**
     * Correction along one axis. In a 500 view, an image from 100 to 300 is narrower, so (500 -
     * 200) / 2 - 100 = 50 moves it to 150..350. An image from 50 to 900 gets -50, flush to the
     * start. One from -100 to 800 covers the view and gets 0.
     */
    private static float offset( float start, float end, int size ) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
