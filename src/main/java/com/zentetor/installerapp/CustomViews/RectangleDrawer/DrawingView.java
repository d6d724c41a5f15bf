/*
 * Lets the user drag out at most two rectangles over a view and paints them onto an offscreen
 * bitmap. onTouchEvent records the finger position and, in mode 3 while a slot is free, hands the
 * event to handleTouch, which marks the drag start on ACTION_DOWN and on ACTION_UP paints the
 * normalised rectangle into the bitmap and stores it via calculatePercentRectangle. onDraw copies
 * the bitmap to the screen and adds a live outline while a drag is in progress. onSizeChanged must
 * have run before any touch or redraw, since it creates the bitmap and its canvas, and
 * setDrawingView must supply a listener before the first touch.
 */
package com.zentetor.installerapp.CustomViews.RectangleDrawer;

import static com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest.calculatePercentRectangle;
import static com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest.calculatePixelRectangle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    public enum DrawState {

        FINAL,
        DONE,
        ERROR

    }

    /**
     * Start and end points of the rectangle being drawn
     */

    protected float startX, startY, endX, endY;

    protected Path path;
    protected Paint primaryPaint;
    protected Paint currentPaint;
    protected Paint pendingPaint;
    protected Paint donePaint;
    protected Paint errorPaint;
    protected Bitmap bitmap;
    protected boolean isDrawing = false;
    protected Canvas canvas;
    /**
     * Vertical limits applied in drawRectangle, set through setYBounds; both start at 0, so until
     * they are set every drawn rectangle is squashed onto y = 0.
     */
    public int maxY;
    public int minY;
    // 1: line preview, 3: rectangle drawing
    public int mode;
    /**
     * Last size seen by onSizeChanged, kept so reset() can replay it.
     */
    int width;
    int height;
    int oldWidth;
    int oldHeight;

    /**
     * Slots filled in order, first then second; once both are set, onTouchEvent no longer passes
     * touches on and onDraw shows no live outline.
     */
    private ManualRectangle firstRectangle;
    private ManualRectangle secondRectangle;
    private DrawerListener listener;

    public DrawingView(Context context) {

        super(context);
        initPaints();

    }

    public DrawingView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPaints();

    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initPaints();

    }

    /**
     * Fills the first empty slot and silently drops the rectangle when both are taken. Positions
     * are converted against getLayoutParams().width and height, not the measured size, so the
     * layout params must carry explicit pixel dimensions.
     */
    private void addRectangle(float startX, float startY, float endX, float endY) {
        if (firstRectangle == null) {
            firstRectangle = new ManualRectangle((float) calculatePercentRectangle(startX, getLayoutParams().width),
                    (float) calculatePercentRectangle(startY, getLayoutParams().height),
                    (float) calculatePercentRectangle(endX, getLayoutParams().width),
                    (float) calculatePercentRectangle(endY, getLayoutParams().height));
        } else if (secondRectangle == null) {
            secondRectangle = new ManualRectangle((float) calculatePercentRectangle(startX, getLayoutParams().width),
                    (float) calculatePercentRectangle(startY, getLayoutParams().height),
                    (float) calculatePercentRectangle(endX, getLayoutParams().width),
                    (float) calculatePercentRectangle(endY, getLayoutParams().height));
        }
    }

    /**
     * Used only in mode 1; a drag with dx = 3 and dy = 2 draws nothing, while dx = 5 draws the
     * line.
     */
    private void drawStrokePreview(Canvas canvas) {

        float dx = Math.abs(endX - startX); //Calculate the difference between the 2 points
        float dy = Math.abs(endY - startY); //Calculate the difference between the 2 points

        if (dx >= 4 || dy >= 4) //If either is at least 4 pixels
        {
            canvas.drawLine(startX, startY, endX, endY, primaryPaint); //Draw the line
        }

    }

    /**
     * Normalises the drag into left/top/right/bottom and clamps the vertical edges; for example
     * start (300, 50), end (100, 400) with minY 80 and maxY 350 gives left 100, right 300, top 80,
     * bottom 350.
     */
    private void drawRectangle(Canvas canvas, Paint paint, boolean addDirection) {

        float left, top, right, bottom;

        if (startX > endX) {

            right = startX;
            left = endX;

        } else {

            right = endX;
            left = startX;

        }

        if (startY > endY) {

            bottom = startY;
            top = endY;

        } else {

            bottom = endY;
            top = startY;

        }

        // Both vertical edges are clamped, so a drag lying wholly outside the bounds collapses onto
        // the nearer bound instead of reaching past it.
        if (bottom > maxY) bottom = maxY;
        if (top > maxY) top = maxY;

        if (top < minY) top = minY;
        if (bottom < minY) bottom = minY;

        if (left > right) {

            float swap = left;
            left = right;
            right = swap;

        }

        // Orders the vertical edges again should they be inverted
        if (bottom < top) {

            float swap = top;
            top = bottom;
            bottom = swap;

        }

        // Only the final ACTION_UP call stores the rectangle; the per-frame preview passes false
        // so nothing is stored while dragging.
        if (addDirection) {
            addRectangle(left, top, right, bottom);
        }

        

        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * ACTION_DOWN copies endX/endY, which onTouchEvent has just set to the touch point, into the
     * start point and asks the listener to hide its target; ACTION_UP paints onto the bitmap's
     * canvas with pendingPaint and stores the shape.
     */
    private void handleTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                isDrawing = true;
                startX = endX;
                startY = endY;
                listener.onVisibilityChanged(View.GONE);

                break;
            }
            case MotionEvent.ACTION_UP: {

                if (firstRectangle != null && secondRectangle != null) {
                    return;
                }
                isDrawing = false;
                drawRectangle(canvas, pendingPaint, true);

                break;
            }
            // Falls through to invalidate() so onDraw redraws the live outline at the new end
            // point.
            case MotionEvent.ACTION_MOVE: {

                break;
            }

            default:
                // Other actions, such as cancel, return before invalidate(), leaving isDrawing as
                // it was.
                return;
        }

        invalidate();

    }

    /**
     * Draws onto the canvas passed in by onDraw rather than the bitmap, so the outline disappears
     * on the next frame.
     */
    private void drawPendingRectangle(Canvas canvas) {

        if (firstRectangle == null || secondRectangle == null) {

            drawRectangle(canvas, primaryPaint, false);

        }

    }

    /**
     * Sets mode 3 as the default and builds four stroke paints that differ only in colour: blue
     * for the live outline, orange for pending, green for done and red for error.
     */
    protected void initPaints() {

        mode = 3;

        path = new Path();

        primaryPaint = new Paint(Paint.DITHER_FLAG);
        primaryPaint.setAntiAlias(true);
        primaryPaint.setDither(true);
        primaryPaint.setColor(getContext().getResources().getColor(android.R.color.holo_blue_dark));
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setStrokeWidth(5);

        pendingPaint = new Paint(Paint.DITHER_FLAG);
        pendingPaint.setAntiAlias(true);
        pendingPaint.setDither(true);
        pendingPaint.setColor(getContext().getResources().getColor(android.R.color.holo_orange_dark));
        pendingPaint.setStyle(Paint.Style.STROKE);
        pendingPaint.setStrokeJoin(Paint.Join.ROUND);
        pendingPaint.setStrokeCap(Paint.Cap.ROUND);
        pendingPaint.setStrokeWidth(5);

        donePaint = new Paint(Paint.DITHER_FLAG);
        donePaint.setAntiAlias(true);
        donePaint.setDither(true);
        donePaint.setColor(getContext().getResources().getColor(android.R.color.holo_green_light));
        donePaint.setStyle(Paint.Style.STROKE);
        donePaint.setStrokeJoin(Paint.Join.ROUND);
        donePaint.setStrokeCap(Paint.Cap.ROUND);
        donePaint.setStrokeWidth(5);

        errorPaint = new Paint(Paint.DITHER_FLAG);
        errorPaint.setAntiAlias(true);
        errorPaint.setDither(true);
        errorPaint.setColor(getContext().getResources().getColor(android.R.color.holo_red_dark));
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setStrokeJoin(Paint.Join.ROUND);
        errorPaint.setStrokeCap(Paint.Cap.ROUND);
        errorPaint.setStrokeWidth(5);

    }

    /**
     * Note the argument order: the upper limit comes first.
     */
    public void setYBounds(int maxY, int minY) {

        this.maxY = maxY;
        this.minY = minY;

    }

    /**
     * FINAL and any unlisted state keep pendingPaint. With addDirection true the stored rectangles
     * are drawn again in the new colour over the same outlines on the bitmap.
     */
    public void setState(DrawState which, boolean addDirection) {

        currentPaint = pendingPaint;

        switch (which) {
            case DONE:
                currentPaint = donePaint;
                break;

            case ERROR:
                currentPaint = errorPaint;
                break;

        }

        if(addDirection) {
            redrawRectangles();
        }
    }

    public void resetPath() {

        path = new Path();

    }

    /**
     * Removes the most recent rectangle first. Only the stored slot is cleared: its outline stays
     * on the bitmap until reset() rebuilds it.
     */
    public void removeLastRectangle (){

        if(secondRectangle != null){
            secondRectangle = null;
        } else if (firstRectangle != null){
            firstRectangle = null;
        }
    }

    /**
     * Hides the listener's target while any rectangle exists and shows it only when both slots are
     * empty.
     */
    public void updateButtonVisibility (){

        listener.onVisibilityChanged((secondRectangle != null || firstRectangle != null) ? View.GONE : View.VISIBLE);

    }

    /**
     * Replays the last size to get a fresh blank bitmap, then repaints only the rectangles still
     * stored. Before the first size change the saved width and height are 0, and
     * Bitmap.createBitmap rejects a zero size.
     */
    public void reset() {

        resetPath();
        onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Converts each stored rectangle back to pixels with calculatePixelRectangle and paints it
     * onto the bitmap; invalidate() then schedules onDraw to show the result.
     */
    public void redrawRectangles() {
        if(currentPaint == null){
            currentPaint = pendingPaint;
        }
        if (firstRectangle != null) {
            canvas.drawRect((float) calculatePixelRectangle(getLayoutParams().width, firstRectangle.getLeft()),
                    (float) calculatePixelRectangle(getLayoutParams().height, firstRectangle.getTop()),
                    (float) calculatePixelRectangle(getLayoutParams().width, firstRectangle.getRight()),
                    (float) calculatePixelRectangle(getLayoutParams().height, firstRectangle.getBottom()),
                    currentPaint);
            
        }
        if (secondRectangle != null) {
            canvas.drawRect((float) calculatePixelRectangle(getLayoutParams().width, secondRectangle.getLeft()),
                    (float) calculatePixelRectangle(getLayoutParams().height, secondRectangle.getTop()),
                    (float) calculatePixelRectangle(getLayoutParams().width, secondRectangle.getRight()),
                    (float) calculatePixelRectangle(getLayoutParams().height, secondRectangle.getBottom()),
                    currentPaint);
            
        }

        invalidate(); 
    }

    public ManualRectangle getFirstManualRectangle() { return firstRectangle;}

    public ManualRectangle getSecondsManualRectangle() { return secondRectangle;}

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The bitmap holds every committed rectangle, so it is drawn first and the live outline
        // goes on top of it.
        canvas.drawBitmap(this.bitmap, 0, 0, primaryPaint);

        if (isDrawing) {

            switch (mode) {
                case 1:

                    drawStrokePreview(canvas);
                    break;

                case 3:
                    if (firstRectangle == null || secondRectangle == null) {

                        drawPendingRectangle(canvas);

                    }
                    break;

                default:

                    break;
            }


        }

    }

    /**
     * A new bitmap replaces the old one and loses its pixels, so the stored rectangles are
     * repainted onto it from their saved values.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
        super.onSizeChanged(w, h, oldw, oldh);

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        redrawRectangles();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The end point is updated on every event, even when no rectangle can be added, so
        // ACTION_DOWN can take its start from here.
        endX = event.getX();
        endY = event.getY();

        switch (mode) {

            case 3:

                if(firstRectangle == null || secondRectangle == null)
                    handleTouch(event);
                break;

            default:
                break;
        }

        // Always consuming the event keeps ACTION_MOVE and ACTION_UP arriving after ACTION_DOWN.
        return true;

    }

    /**
     * Holds the listener that handleTouch and updateButtonVisibility call without a null check.
     */
    public void setDrawingView(DrawerListener listener) {
        this.listener = listener;
    }
}
