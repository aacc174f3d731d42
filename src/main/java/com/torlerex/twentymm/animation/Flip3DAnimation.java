/*
 * Rotates the view about its horizontal axis by an angle interpolated between the two constructor
 * angles. Each frame, a Camera is rotated about X and its matrix is written into the frame's
 * Transformation. The matrix is then shifted so the turn pivots on the view's centre. initialize
 * must run before the first frame, because it creates the Camera and records the view size used
 * for the pivot. After enableDepth, the view is also moved along z by an amount that grows with
 * the sine of the angle.
 */
package com.torlerex.twentymm.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Flip3DAnimation extends Animation {
    /**
     * Off by default; enableDepth turns it on and nothing in this class turns it off again.
     */
    private boolean depthEnabled;
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotXFraction;
    private final float pivotYFraction;
    private Camera camera;
    private float viewHeight;
    private float viewWidth;

    public Flip3DAnimation(
        float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXFraction = .5f;
        this.pivotYFraction = .5f;
    }

    public final void enableDepth() {
        this.depthEnabled = true;
    }

    @Override
    protected final void applyTransformation(
        float interpolatedTime, Transformation transformation) {
        // Linear blend of the two angles. Example: from 0 to 180 at interpolatedTime 0.5 gives 90
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // Degrees to radians, using pi/180; the result is needed only for the sine below.
        float radians = 0.017453292f * degrees;

        float centerX = pivotXFraction * viewWidth;
        float centerY = pivotYFraction * viewHeight;

        Camera camera = this.camera;
        Matrix matrix = transformation.getMatrix();

        camera.save();

        if (depthEnabled) {
            // The depth offset is largest at 90 degrees, where |sin| is 1 and the offset is 500.
            // It falls to 0 at 0 and 180 degrees, so the start and end of a half flip sit at the
            // normal depth.
            camera.translate(0, 0, 500.0f * (float) Math.abs(Math.sin(radians)));
        }

        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        // The save/restore pair keeps this frame's translate and rotate from piling onto the next
        // frame's camera state.
        camera.restore();

        // With the pre-translate by minus the centre and the post-translate by plus the centre,
        // the rotation happens about the pivot, not about the top-left corner. Example: a 200x100
        // view pivots at (100, 50).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A fresh Camera is made on every initialize, so no rotation carries over from an earlier
        // run.
        camera = new Camera();
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
