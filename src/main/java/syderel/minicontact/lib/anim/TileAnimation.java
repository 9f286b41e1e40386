/*
 * Animation that tilts a view about its horizontal axis with a 3D camera, moving the angle from a
 * start to an end value as interpolated time runs. initialize resolves the pivot once the view
 * size is known, and applyTransformation rebuilds the rotation matrix about that pivot on each
 * frame.
 */
package syderel.minicontact.lib.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TileAnimation extends Animation {

    private Camera mCamera;
    private float mFrom;
    private float mTo;
    private float mOffsetWidth   = 0.0f;
    /**
     * Fraction of the view's height, so 0.5 puts the pivot at the vertical middle.
     */
    private float mOffsetHeight  = 0.5f;

    private float mCenterX;
    private float mCenterY;

    public TileAnimation(float from, float to , float offsetWidth) {
        super();
        mFrom = from;
        mTo = to;
        mCamera = new Camera();
        // offsetWidth is used as an absolute pixel offset for the pivot, not as a fraction of the
        // width.
        mOffsetWidth = offsetWidth;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // horizontal pivot is an absolute offset, vertical pivot is relative to the view
        mCenterX = resolveSize(Animation.ABSOLUTE,   mOffsetWidth,  width,  parentWidth);
        mCenterY = resolveSize(Animation.RELATIVE_TO_SELF,   mOffsetHeight, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFrom;
        // With from 90, to 0 and interpolatedTime 0.25, degrees is 90 + (-90 * 0.25) = 67.5.
        float degrees = fromDegrees + ((mTo - mFrom) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        t.setTransformationType( Transformation.TYPE_MATRIX );
        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();


        // Shifting the pivot to the origin before the rotation and back after it makes the tilt
        // turn about the pivot, not the top-left corner.
        if (centerX != 0.0f || centerY != 0.0f) {
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }


    }

}
