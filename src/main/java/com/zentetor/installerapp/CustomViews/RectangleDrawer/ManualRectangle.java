package com.zentetor.installerapp.CustomViews.RectangleDrawer;

/**
 * A drawn calibration rectangle; each edge is a percentage of the drawing view's size.
 */
public class ManualRectangle {

    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Values are stored as passed, with no check on their range or that left is below right.
     */
    public ManualRectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
