package com.zentetor.installerapp.InstallationSteps.PendingDevices.decoration;

import android.graphics.Canvas;
import android.graphics.Region;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the first visible section in wrapperParent, a view outside the list, and
 * moves it up as the next header arrives.
 */
@SuppressWarnings("unchecked")
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderAdapter headerAdapter;

    private LinearLayoutManager layoutManager;
    private ViewGroup wrapperParent;

    private int headerColor;
    private boolean sticky;

    private int headerPosition;
    /**
     * -1 means no header has been placed yet, so the first draw always counts as a change.
     */
    private int lastHeaderPosition = -1;
    private int firstVisible;
    private int nextHeaderOffset;
    private boolean nextHeaderVisible;
    private View nextHeaderView;
    private View firstView;
    private View headerView;

    public StickyHeaderDecoration(LinearLayoutManager layoutManager,
                                  StickyHeaderAdapter mAdapter, ViewGroup parent, int headerColor) {
        this(layoutManager, mAdapter, parent, true, headerColor);
    }

    private StickyHeaderDecoration(LinearLayoutManager layoutManager,
                            StickyHeaderAdapter headerAdapter, ViewGroup parent, boolean sticky, int headerColor) {
        this.layoutManager = layoutManager;
        this.headerColor = headerColor;
        this.sticky = sticky;
        this.headerAdapter = headerAdapter;
        this.wrapperParent = parent;
    }

    /**
     * Finds offset of next header to first visible position, offset is count of items between
     *
     * @return relative offset of next header
     */
    private int findNextHeaderOffset(int itemCount, int firstVisible) {
        // The search stops after spanCount items past firstVisible, so a header further down
        // counts as not found (-1).
        int spanCount = layoutManager.getChildCount();
        for (int i = (firstVisible + 1); ; i++) {
            if(i >= itemCount || i - firstVisible > spanCount){
                //next header not found
                return -1;
            }
            if (headerAdapter.isHeader(i)){
                return i - firstVisible;
            }
        }
    }

    /**
     * This method creates and binds a new header view according to adapter, if there is no header
     * it will return null
     *
     * @param recyclerView     parent view
     * @param headerPosition position of header in adapter
     * @return newly created header view
     */
    private View createHeaderView(RecyclerView recyclerView, int headerPosition) {
        // -1 comes from getHeaderPosition when no header precedes the first visible item.
        if(headerPosition == -1){
            //Header does not exist, returning null
            return null;
        }
        RecyclerView.ViewHolder holder = headerAdapter.onCreateViewHolder(recyclerView);
        // headerPosition already points at a header, so getHeaderPosition returns it unchanged.
        headerAdapter.onBindViewHolder(holder, headerAdapter.getHeaderPosition(headerPosition));
        View stickyHeaderView = holder.itemView;

        // Width is exact to the list; height is unspecified so the header measures to its own
        // content.
        int stickyViewWidth = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int stickyViewHeight = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

        stickyViewWidth = ViewGroup.getChildMeasureSpec(stickyViewWidth, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                stickyHeaderView.getLayoutParams().width);
        stickyViewHeight = ViewGroup.getChildMeasureSpec(stickyViewHeight, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                stickyHeaderView.getLayoutParams().height);

        stickyHeaderView.measure(stickyViewWidth, stickyViewHeight);
        // Laid out at 0,0 because it is drawn by translating the canvas or shown inside
        // wrapperParent, not placed in the list.
        stickyHeaderView.layout(0, 0,
                stickyHeaderView.getMeasuredWidth(),
                stickyHeaderView.getMeasuredHeight());
        return stickyHeaderView;
    }

    /**
     * Draws the next sticky header with correct positioning and size
     */
    private void drawNextHeader(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getNextHeaderTop());
        nextHeaderView.draw(canvas);
        canvas.restore();
    }

    /**
     * Fills the area of the given header view with the header color
     *
     * @param canvas that should be drawn on
     */
    private void drawHeader(Canvas canvas, View headerView, float offset) {
        canvas.save();
        canvas.translate(0, offset);
        // Limits drawColor to the header's own bounds; without the clip the whole canvas would be
        // filled.
        canvas.clipRect(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight(), Region.Op.INTERSECT);
        canvas.drawColor(headerColor);
        canvas.restore();
    }

    /**
     * Sets wrapping {@link ViewGroup} with currently bound header, clears it, if header == null
     *
     * @param headerView to set
     */
    private void setHeaderView(View headerView) {
        // The wrapper holds at most one header, and an empty wrapper when there is none.
        wrapperParent.removeAllViews();
        if (headerView != null) {
            wrapperParent.addView(headerView);
        }
    }

    /**
     * Checks, if header position changed comparing to last drawn header
     *
     * @return change of last and current header
     */
    private boolean isHeaderChanged() {
        return lastHeaderPosition != headerPosition;
    }

    /**
     * Checks if position is a header
     *
     * @param pos to be checked
     * @return if position is a header
     */
    private boolean isHeader(int pos) {
        return headerAdapter.isHeader(pos);
    }

    /**
     * Resets the position of the wrapper to default (0,0)
     */
    private void resetHeaderPosition(){
        wrapperParent.setTranslationY(0);
    }

    /**
     * Translates the canvas by the push offset
     */
    private void translateCanvas(Canvas canvas) {
        // save and restore come straight after translate, so the net change to the canvas is none.
        canvas.save();
        canvas.translate(0, getPushOffset());
        canvas.restore();
    }

    /**
     * Checks, if next header is visible on screen
     *
     * @return visibility of next header
     */
    private boolean isNextHeaderVisible(int firstVisible , int nextHeaderOffset){
        final View nextHeaderView = layoutManager.findViewByPosition(firstVisible + nextHeaderOffset);
        // The next header counts as visible once its top reaches the bottom of the wrapper. Offset
        // -1 looks up the item before firstVisible.
        return nextHeaderView != null && nextHeaderView.getTop() <= wrapperParent.getHeight();
    }

    /**
     * Moves the sticky header up to create the push effect
     */
    private void pushHeader(){
        wrapperParent.setTranslationY(getPushOffset());
    }

    /**
     * Checks, if header should be updated by inflating a new one and resetting position
     *
     * @return should the header be updated
     */
    private boolean shouldUpdate(){
        // When none of these hold, the header in the wrapper is still correct, and the draw only
        // resets its translation.
        return isHeader(firstVisible) || nextHeaderVisible || headerPosition == -1
                || isHeaderChanged();
    }

    private int findFirstVisiblePosition(){
        return layoutManager.findFirstVisibleItemPosition();
    }

    private float getPushOffset(){
        // Negative while the next header overlaps the wrapper. Example: top 40, wrapper height 60
        // gives -20, so the wrapper moves up 20px.
        return nextHeaderView.getTop() - wrapperParent.getHeight();
    }

    private float getNextHeaderTop(){
        return nextHeaderView.getTop();
    }

    private float getFirstViewTop(){
        return firstView.getTop();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        firstVisible = findFirstVisiblePosition();
        // Stays -1 when no header is close enough; isNextHeaderVisible and nextHeaderView then
        // look at firstVisible - 1.
        nextHeaderOffset = findNextHeaderOffset(parent.getAdapter().getItemCount(), firstVisible);
        nextHeaderVisible = isNextHeaderVisible(firstVisible, nextHeaderOffset);
        headerPosition = headerAdapter.getHeaderPosition(firstVisible);

        if (!shouldUpdate()) {
            resetHeaderPosition();
            return;
        }

        firstView = layoutManager.findViewByPosition(firstVisible);

        // A fresh view is inflated on every updating draw, but it reaches the wrapper only when
        // the header position changes.
        headerView = createHeaderView(parent, headerPosition);

        nextHeaderView = layoutManager.findViewByPosition(firstVisible + nextHeaderOffset);

        if (sticky && isHeader(firstVisible)) {
            drawHeader(canvas, headerView, getFirstViewTop());
        }
        if (nextHeaderVisible) {
            translateCanvas(canvas);
            pushHeader();
            if (sticky) {
                drawHeader(canvas, nextHeaderView, getNextHeaderTop());
            }
            drawNextHeader(canvas);
        } else {
            resetHeaderPosition();
        }
        // Replacing the wrapper child only on a change avoids rebuilding it on every frame.
        if (isHeaderChanged()) {
            setHeaderView(headerView);
        }
        // Save states for next iteration
        lastHeaderPosition = headerPosition;
    }
}
