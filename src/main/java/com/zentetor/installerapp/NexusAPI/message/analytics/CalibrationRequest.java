package com.zentetor.installerapp.NexusAPI.message.analytics;

/**
 * One calibration area sent with VIDEOAnalyticsCalibrationAreaSet; the edges are percentages of
 * the picture size.
 */
public class CalibrationRequest {

    private int areaIndex;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public CalibrationRequest(int areaIndex, float left, float top, float right, float bottom) {
        this.areaIndex = areaIndex;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Converts a pixel position into a percentage of the given size.
     */
    public static double calculatePercentRectangle(float px, int size) {
        // Example: 320px of 1280 gives 25.0. The division is in double, so a size of 0 gives
        // Infinity or NaN, not an exception.
        return px * 100.0 / size;
    }

    /**
     * Converts a percentage of the given size back into a pixel position.
     */
    public static double calculatePixelRectangle(int size, float pct) {
        // Inverse of calculatePercentRectangle: 25% of 1280 gives 320.0.
        return size * pct / 100.0;
    }

    public int getAreaId() {
        return areaIndex;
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
