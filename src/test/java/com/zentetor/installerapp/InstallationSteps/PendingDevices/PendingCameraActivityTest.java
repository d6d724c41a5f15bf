/*
 * Drives PendingCameraActivity under Robolectric, signed in against the cloud server that StandIns
 * starts, with cameras saved to PendingCameraStore before the screen opens. The list groups saved
 * records under date headers by their saved time. rows() turns the adapter items into "#" for a
 * header and the name for a camera, so one assertion can check the whole layout. Row views are
 * reached by laying the RecyclerView out at a fixed size and looking up each view holder, and
 * clicks idle the main looper so posted work runs. The tests cover select-all and single-row
 * selection, statuses from IN_PROCESS to DONE or ERROR, the sticky header, and deleting rows along
 * with an emptied header.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.CameraRecord;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.MultiTypeAdapter;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.DateHeader;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PendingCameraActivityTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. Records aged 2 * DAY fall under an
     * earlier date header than records aged 0.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Set by open; tearDown destroys it only when a test has opened the screen.
     */
    private ActivityController<PendingCameraActivity> controller;
    private PendingCameraActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.startCloud();
        // Every test here is signed in, and open then waits for the account token the screen
        // fetches.
        StandIns.signIn();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIns.stop();
    }

    /**
     * Saves a record timed age milliseconds before now, with a random UUID as its key, so each
     * call is a separate record even for a repeated serial.
     */
    private static void save(String serial, String name, String comment, long age) {
        PendingCameraStore.savePendingCamera(new CameraRecord(serial, name, comment,
                UUID.randomUUID().toString(), System.currentTimeMillis() - age));
    }

    private void open() {
        controller = Robolectric.buildActivity(PendingCameraActivity.class).setup();
        activity = controller.get();
        // The account type is made and its token read on resume, before a camera can be onboarded.
        assertTrue(StandIns.waitFor(() -> !activity.cameraRegistry.getAccountToken().isEmpty(), 10000));
    }

    private List<Object> items() {
        // Unchecked cast; the items mix DateHeader and PendingDevice objects.
        return ((MultiTypeAdapter<Object>) activity.recyclerView.getAdapter()).getItems();
    }

    /** The rows as the list shows them: a date header is "#", a camera its name. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Object item : items()) {
            // Any item that is not a DateHeader is cast to PendingDevice.
            rows.add(item instanceof DateHeader ? "#" : ((PendingDevice) item).getName());
        }
        return rows;
    }

    private PendingDevice.Status status(int pos) {
        // pos counts headers too, so the first camera under the first header is at 1.
        return ((PendingDevice) items().get(pos)).getStatus();
    }

    /** A view of the row at pos, as the list shows it now. */
    private View view(int pos, int viewId) {
        // Measuring and laying out at 480 by 800 makes the list bind holders for the rows that
        // fit; a row outside that area has no holder, and the next line would fail on null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(pos);
        return holder.itemView.findViewById(viewId);
    }

    private void click(int pos, int viewId) {
        view(pos, viewId).performClick();
        // Idles the main looper so work the click posts, such as a rebind or a dialog, has run
        // before the test checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialDialog dialog(int title) {
        // Unlike the onboarding test's helper this does not wait, so the dialog must already be
        // showing when it is called.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(title), d.getTitleView().getText().toString());
        return d;
    }

    @Test
    public void onboardsSelectedCamerasEachRowShowingItsStatus() {
        save("SN-A", "Door", "north wall", 2 * DAY);
        save("SN-B", "Yard", "north wall", 2 * DAY);
        // The same camera saved again later, under another secret key.
        save("SN-A", "Gate", "north wall", 0);
        open();
        assertEquals(Arrays.asList("#", "Door", "Yard", "#", "Gate"), rows());
        // No camera is selected yet, so the Onboard button starts disabled.
        assertFalse(activity.mOnBoardButton.isEnabled());
        // The first date's header sticks above the list.
        activity.recyclerView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(((DateHeader) items().get(0)).date,
                ((TextView) activity.mStickyView.findViewById(R.id.tv_date)).getText().toString());

        // Position 0 is the first header; its select-all checks Door and Yard only, and that
        // enables the button.
        click(0, R.id.tv_select_all);
        assertTrue(activity.mOnBoardButton.isEnabled());
        activity.mOnBoardButton.performClick();
        // Statuses change on the click itself, before the cloud answers; row 4, Gate, was not
        // selected and stays NONE.
        assertEquals(PendingDevice.Status.IN_PROCESS, status(1));
        assertEquals(PendingDevice.Status.IN_PROCESS, status(2));
        assertEquals(PendingDevice.Status.NONE, status(4));
        assertEquals(View.VISIBLE, view(1, R.id.pb_device_in_process).getVisibility());
        assertTrue(StandIns.waitFor(() -> status(1) == PendingDevice.Status.DONE && status(2) == PendingDevice.Status.DONE, 10000));
        // Compared as sets, since the two registrations may finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("SN-A", "SN-B")), new HashSet<>(StandIns.cloud.getDeviceSerials()));
        // The count is 0 even though Gate was not onboarded; Gate carries serial SN-A, like Door.
        assertEquals(0, PendingCameraStore.getPendingCamerasList().size());

        // Row 4 is selected through its own checkbox rather than through a header.
        click(4, R.id.cb_camera_item);
        activity.mOnBoardButton.performClick();
        assertTrue(StandIns.waitFor(() -> status(4) == PendingDevice.Status.ERROR, 10000));
        assertEquals(View.VISIBLE, view(4, R.id.iv_item_status_icon).getVisibility());
        click(4, R.id.iv_item_status_icon);
        dialog(R.string.pending_device_dialog_massage_warning_title);
    }

    @Test
    public void stickyHeaderSelectsItsOwnGroupAndAnEarlierRowGoesWhileThatOnboards() {
        save("SN-A", "Door", "north wall", 2 * DAY);
        save("SN-B", "Yard", "north wall", 2 * DAY);
        save("SN-C", "Gate", "north wall", 0);
        open();
        // Scrolled to the second date, whose header then sticks above the list.
        ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        activity.recyclerView.measure(0, 0);
        // A 30-pixel height leaves room to scroll, so position 3 can reach the top.
        activity.recyclerView.layout(0, 0, 480, 30);
        activity.recyclerView.draw(new Canvas(Bitmap.createBitmap(480, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(((DateHeader) items().get(3)).date,
                ((TextView) activity.mStickyView.findViewById(R.id.tv_date)).getText().toString());
        // The click goes to the sticky view itself, not to the header row in the list.
        activity.mStickyView.findViewById(R.id.tv_select_all).performClick();
        assertFalse(((PendingDevice) items().get(1)).isSelected());
        assertTrue(((PendingDevice) items().get(4)).isSelected());

        activity.mOnBoardButton.performClick();
        // Deleted while Gate is in process; view() lays the list out at 480 by 800 again first.
        view(1, R.id.iv_delete_item).performClick();
        dialog(R.string.pending_device_dialog_massage_delete_item_title)
                .getActionButton(DialogAction.POSITIVE).performClick();
        // Door's header stays because Yard is still under it.
        assertEquals(Arrays.asList("#", "Yard", "#", "Gate"), rows());
        assertTrue(StandIns.waitFor(() -> status(3) == PendingDevice.Status.DONE, 10000));
        assertEquals(Arrays.asList("SN-C"), StandIns.cloud.getDeviceSerials());
        // The onboarded Gate record leaves the store.
        assertFalse(PendingCameraStore.hasPendingCamera("SN-C"));
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndItsEmptyHeader() {
        save("SN-B", "Yard", "pole 2", 2 * DAY);
        // No comment, stored as onboarding stores an empty one.
        save("SN-A", "Door", null, 2 * DAY);
        save("SN-C", "Gate", "north wall", 0);
        // Quotes, a comma and an equals sign check that the stored comment comes back unchanged.
        save("SN-D", "Roof", "mast \"B\", height=4m", 0);
        open();
        // Door, at 2 after Yard, has a null comment, so its comment view is hidden.
        assertEquals(View.GONE, view(2, R.id.tv_camera_comment).getVisibility());
        // Row 1 is Yard; after it goes, Door moves to 1, so the same position is clicked twice.
        click(1, R.id.iv_delete_item);
        dialog(R.string.pending_device_dialog_massage_delete_item_title)
                .getActionButton(DialogAction.POSITIVE).performClick();
        click(1, R.id.iv_delete_item);
        dialog(R.string.pending_device_dialog_massage_delete_item_title)
                .getActionButton(DialogAction.POSITIVE).performClick();
        // Once both first-date cameras are gone, their header goes as well.
        assertEquals(Arrays.asList("#", "Gate", "Roof"), rows());
        assertFalse(PendingCameraStore.hasPendingCamera("SN-A"));
        assertTrue(PendingCameraStore.hasPendingCamera("SN-C"));
        // The rebound rows show their comments, also in a row that hid the empty one.
        TextView comment = (TextView) view(1, R.id.tv_camera_comment);
        assertEquals("north wall", comment.getText().toString());
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals("mast \"B\", height=4m", ((TextView) view(2, R.id.tv_camera_comment)).getText().toString());
    }
}
