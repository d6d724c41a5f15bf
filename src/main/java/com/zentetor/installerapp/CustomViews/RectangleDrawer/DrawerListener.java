/*
 * Callback through which DrawingView asks its host to show or hide something.
 */
package com.zentetor.installerapp.CustomViews.RectangleDrawer;

public interface DrawerListener {

    void onVisibilityChanged(int visibility);

}
