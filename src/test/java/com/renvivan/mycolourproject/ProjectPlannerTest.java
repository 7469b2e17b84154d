/*
 * Drives the project planner end to end under Robolectric against the test backend. Each test
 * signs a fresh user in, then walks the three planner screens (surface condition, dimensions,
 * timeline) or seeds projects straight through the planner handler. It then checks toasts,
 * computed areas, costs and step dates on screen, and the records the server kept. Dates start
 * from midnight on a day made by day(), and are rendered by fmt() in the day-first form the
 * screens show or by usDate() in the month-first form the server stores. Home's projects tab is
 * fragment 2, and its list is re-read by pausing and resuming the home activity before rows are
 * checked.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Records;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The project planner: plan a project, my projects on home's tab 2, and the rules they rest on. */
@RunWith(AppTestRunner.class)
public class ProjectPlannerTest {

    /**
     * Path of the planner handler on the backend; saveProject appends a Section and a data query
     * to it.
     */
    private static final String PLANNER = "/webservices/handlersmobile/ProjectPlannerHandler.ashx";

    @Test
    public void aPlannedProjectIsSavedAndListedOnHomesTab() throws Exception {
        // setup() takes home through create, start and resume, so its tabs exist before the
        // projects tab is asked for.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, signedIn()).setup();
        projectsTab(home.get()).findViewById(R.id.button_start_project1).performClick();
        ProjectPlannerSurfaceConditionActivity step1 = follow(ProjectPlannerSurfaceConditionActivity.class);
        type(step1, R.id.edit_project_name, "A");
        click(step1, R.id.button_continue);
        // A one-letter name is refused because two characters is the minimum, so the screen stays
        // on step one and only toasts.
        assertEquals("Please enter project name.(Minimum 2 characters required.)", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.edit_project_name, "Our flat");
        // Picking the interior thumbnail leads to the room fields filled on step two; the exterior
        // test picks the other thumbnail and fills the _exterior fields.
        click(step1, R.id.relative_interior_thumb);
        click(step1, R.id.button_continue);

        ProjectPlannerSurfaceDimensionActivity step2 = follow(ProjectPlannerSurfaceDimensionActivity.class);
        // Midnight ten days ahead, so every fmt offset below counts whole days from it.
        Calendar start = day(10);
        type(step2, R.id.edit_room_name, "Hall");
        click(step2, R.id.radio_freshpaint);
        click(step2, R.id.radio_texture);
        click(step2, 102);
        pickDate(step2, R.id.relative_start_date, start);
        type(step2, R.id.edit_total_area, "5000");
        click(step2, R.id.button_add_new_room);
        // 5000 is over the 4000 carpet-area cap, so no room is added and the same field is
        // retyped.
        assertEquals("Please enter valid carpet area.(Carpet area should not exceed 4000.)",
                ShadowToast.getTextOfLatestToast());
        type(step2, R.id.edit_total_area, "200");
        click(step2, R.id.button_add_new_room);
        // The room is added only once the area is valid, and the container then holds just its
        // name.
        assertEquals("Hall\n", texts(step2.findViewById(R.id.linear_room_container)));
        click(step2, R.id.button_continue);

        final ProjectPlannerTimelinesActivity step3 = follow(ProjectPlannerTimelinesActivity.class);
        // 200 sq ft of carpet is 700 sq ft of wall, at Rs 12 to 15 for the Premium Emulsion
        assertEquals("700.0 sq. ft.", text(step3, R.id.total_area));
        // 700 x 12 = 8400 and 700 x 15 = 10500, shown with two decimals.
        assertEquals("Rs. 8400.00 - Rs. 10500.00", text(step3, R.id.material_cost));
        // fresh paint steps at 600/400/800/400 sq ft a day, then the texture finish at 250
        assertEquals("Surface preparation\n2\n" + fmt(start, 0) + "\n" + fmt(start, 1) + "\n", row(step3, 0));
        // The steps run back to back. Rounded up, 700 sq ft takes 2, 2, 1 and 2 days at 600, 400,
        // 800 and 400 a day, so the four fresh-paint rows fill days 0 to 6. The texture needs 700
        // / 250 = 2.8 days, rounded up to 3, so it runs on days 7 to 9.
        assertEquals("Texture finish\n3\n" + fmt(start, 7) + "\n" + fmt(start, 9) + "\n", row(step3, 4));
        // 2 + 2 + 1 + 2 + 3 = 10 days, ending on day 9 because day 0 counts.
        assertEquals("10", text(step3, R.id.text_total_days));
        assertEquals(fmt(start, 9), text(step3, R.id.text_end_date));
        click(step3, R.id.button_save);
        // Saving is not done when the click returns, so the test polls until the timeline screen
        // finishes itself.
        waitUntil("the project to save", new Callable<Boolean>() {
            public Boolean call() { return step3.isFinishing(); }
        });
        assertEquals("Project created successfully.", ShadowToast.getTextOfLatestToast());
        // Exactly one record, since signedIn registered a new user for this test.
        assertEquals(1, saved().length());
        assertEquals("Our flat", saved().getJSONObject(0).getString("ProjectName"));

        // Home is paused and resumed so its projects tab loads the list again with the new
        // project.
        home.pause().resume();
        final ListView list = (ListView) projectsTab(home.get()).findViewById(R.id.list_pp_projects);
        waitUntil("home's list", new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() == 1; }
        });
        // getView with no recycled view builds a fresh row from the adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Our flat", ((TextView) row.findViewById(R.id.text_title)).getText());
        // The home list shows the same end date with dashes instead of slashes.
        assertEquals(fmt(start, 9).replace('/', '-'), ((TextView) row.findViewById(R.id.text_end_date)).getText());
    }

    @Test
    public void myProjectsOpenForTimelineAndEditAndDelete() throws Exception {
        // Sign-in comes first because saveProject sends ApplicationVariables.USER_ID, which has to
        // belong to the signed-in user.
        Intent signedIn = signedIn();
        Calendar start = day(5);
        saveProject("Kids room", "Repainting", "Kids world", "100", "201", start);
        saveProject("Study", "Painting", "Plain", "80", "101", start);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
        // Both projects are seeded before home is built, so the first load already has two rows;
        // row 0 is Kids room and row 1 is Study, as the later steps assume.
        ListView list = projects(home, 2);

        // the timeline of a saved project: move the start, then stretch a step; the later steps follow
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_timeline).performClick();
        final ProjectPlannerTimelinesActivity timeline = follow(ProjectPlannerTimelinesActivity.class);
        // Opened from the list, the timeline's surface-condition button has no listener, unlike
        // the timeline reached through editing rooms below.
        assertFalse(timeline.findViewById(R.id.button_surface_condition).hasOnClickListeners());
        // repainting 350 sq ft: preparation 1, primer 1, paint 1, then the kids world design 3 days
        assertEquals("Primer\n1\n" + fmt(start, 1) + "\n" + fmt(start, 1) + "\n", row(timeline, 1));
        pickDate(timeline, R.id.text_start_date, day(8));
        // Moving the start from day 5 to day 8 shifts every step by 3 days, so the primer moves
        // from start + 1 to start + 4.
        assertEquals("Primer\n1\n" + fmt(start, 4) + "\n" + fmt(start, 4) + "\n", row(timeline, 1));
        stepRow(timeline, 1).findViewById(R.id.relative_end_date).performClick();
        pickDate(day(11));
        // Stretching the primer's end to day 11 (start + 6) makes it 3 days long, days 4 to 6, and
        // its day count turns into the decimal 3.0.
        assertEquals("Primer\n3.0\n" + fmt(start, 4) + "\n" + fmt(start, 6) + "\n", row(timeline, 1));
        // The paint then takes day 7, so the 3-day design runs on days 8 to 10.
        assertEquals("Kids world design\n3\n" + fmt(start, 8) + "\n" + fmt(start, 10) + "\n", row(timeline, 3));
        assertEquals(fmt(start, 10), text(timeline, R.id.text_end_date));
        // 1 + 3 + 1 + 3 = 8 days, shown as 8.0 once a step has been stretched.
        assertEquals("8.0", text(timeline, R.id.text_total_days));
        click(timeline, R.id.button_save);
        waitUntil("the update", new Callable<Boolean>() {
            public Boolean call() { return timeline.isFinishing(); }
        });
        assertEquals("Project updated successfully.", ShadowToast.getTextOfLatestToast());
        JSONObject kids = saved().getJSONObject(0);
        // The server keeps the moved end date month-first, here start + 10.
        assertEquals(usDate(start, 10), kids.getString("EndDate"));

        // edit its rooms: the carpet area grows, and the schedule is worked out again
        list = projects(home, 2);
        // The list was reloaded after the update, so a new row view is built to reach the edit
        // button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_edit).performClick();
        ProjectPlannerSurfaceDimensionActivity rooms = follow(ProjectPlannerSurfaceDimensionActivity.class);
        ((ViewGroup) rooms.findViewById(R.id.linear_room_container)).getChildAt(0).performClick();
        // The room form opens with the saved 100 sq ft.
        assertEquals("100", text(rooms, R.id.edit_total_area));
        type(rooms, R.id.edit_total_area, "300");
        // button_save keeps the edited room, and continue then moves on to the timeline.
        click(rooms, R.id.button_save);
        click(rooms, R.id.button_continue);
        final ProjectPlannerTimelinesActivity timeline2 = follow(ProjectPlannerTimelinesActivity.class);
        assertTrue(timeline2.findViewById(R.id.button_surface_condition).hasOnClickListeners());
        // 300 sq ft of carpet at the same 3.5 ratio gives 1050 sq ft of wall.
        assertEquals("1050.0 sq. ft.", text(timeline2, R.id.total_area));
        click(timeline2, R.id.button_save);
        waitUntil("the update", new Callable<Boolean>() {
            public Boolean call() { return timeline2.isFinishing(); }
        });
        kids = saved().getJSONObject(0);
        // The edited area reached the server, where it is held as a string.
        assertEquals("300", kids.getJSONArray("DetailRoomList").getJSONObject(0).getString("Area"));

        // delete the other one, after the confirmation
        list = projects(home, 2);
        // Row 1 is Study; its close button asks for confirmation before anything is removed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_close).performClick();
        assertTrue(latestDialogText().contains("Delete Study Project?"));
        // Only the dialog's yes button goes on to delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // A final copy of the list, so the anonymous Callable can read it.
        final ListView shown = list;
        waitUntil("the list after deleting", new Callable<Boolean>() {
            public Boolean call() { return shown.getAdapter().getCount() == 1; }
        });
        assertEquals("Project deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kids room", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.text_title)).getText());
        // Only Kids room is left on the server as well.
        assertEquals(1, saved().length());
    }

    @Test
    public void anExteriorCountsWallsLessDoorsAndWindows() throws Exception {
        signedIn();
        // The planner is launched directly; signedIn is called only for its sign-in and user id.
        ProjectPlannerSurfaceConditionActivity step1 = launch(ProjectPlannerSurfaceConditionActivity.class, new Intent());
        type(step1, R.id.edit_project_name, "Bungalow");
        click(step1, R.id.relative_exterior_thumb);
        click(step1, R.id.button_continue);
        ProjectPlannerSurfaceDimensionActivity step2 = follow(ProjectPlannerSurfaceDimensionActivity.class);
        click(step2, R.id.radio_freshpaint_exterior);
        pickDate(step2, R.id.relative_start_date_exterior, day(3));
        // These sizes give 2 x (3 + 3) x 2 + 3 x 3 = 33, less 1 x 1 x 2 for the door and 1 x 1 x 2
        // for the window, which is 29, under the 50 floor.
        String[] small = { "3", "3", "2", "1", "1", "1", "1" };
        exterior(step2, small);
        click(step2, R.id.button_continue);
        assertEquals("Total room area should not be less than 50 sq. ft.", ShadowToast.getTextOfLatestToast());

        // The refused sizes are typed over, and exterior clicks the views with ids 301 and 501
        // again.
        exterior(step2, new String[] { "20", "10", "10", "7", "3", "4", "3" });
        click(step2, R.id.button_continue);
        final ProjectPlannerTimelinesActivity step3 = follow(ProjectPlannerTimelinesActivity.class);
        // 2 x (20 + 10) x 10 + 20 x 10 = 800, less the door (7 x 3 x 2) and window (4 x 3 x 2): 734
        assertEquals("734.0 sq. ft.", text(step3, R.id.total_area));
        click(step3, R.id.button_save);
        waitUntil("the project to save", new Callable<Boolean>() {
            public Boolean call() { return step3.isFinishing(); }
        });
        JSONObject room = saved().getJSONObject(0).getJSONArray("DetailRoomList").getJSONObject(0);
        // wall: primer 1.5-2 x 1 coat + paint 3-4 x 2 coats on 734; wood: primer 2-3, putty 1-2, paint 4-5 x 2 on 66
        assertEquals("Rs. 6231.00 - Rs. 8330.00", room.getString("PaintingCost"));
        // The two ids that exterior clicks are saved together as the room's ProductID.
        assertEquals("301,501", room.getString("ProductID"));
        assertEquals("7", room.getString("TotalDuration"));
    }

    @Test
    public void theScreenTestButtonOpensTheStoreListingAndStaysWhenNoStoreCan() throws Exception {
        View tab = projectsTab(Robolectric.buildActivity(MainActivity.class, signedIn()).setup().get());
        tab.findViewById(R.id.button_screentest_app1).performClick();
        // The first button starts an intent whose data is a market: URI for the store listing.
        assertEquals("market://details?id=com.screentest.renvivan",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // From here Robolectric refuses any intent that no activity can handle, as on a device
        // with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tab.findViewById(R.id.button_screentest_app2).performClick();
        // The second click must not throw, and nothing is recorded as started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Fills the seven exterior size fields from sizes, which needs at least seven entries, in this
     * order: wall length, breadth and height, door length and width, window length and width. It
     * then clicks the views with ids 301 and 501.
     */
    private static void exterior(Activity a, String[] sizes) {
        int[] ids = { R.id.edit_wall_length_exterior, R.id.edit_wall_breadth_exterior, R.id.edit_wall_height_exterior,
                R.id.edit_door_length_exterior, R.id.edit_door_width_exterior, R.id.edit_window_length_exterior,
                R.id.edit_window_width_exterior };
        for (int i = 0; i < ids.length; i++) type(a, ids[i], sizes[i]);
        click(a, 301);
        click(a, 501);
    }

    /** Signs a new user in through LoginActivity and returns the intent of the home screen it opens. */
    private static Intent signedIn() throws Exception {
        server();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edit_email, registerUser());
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_sign_in);
        // The login screen is left open; the caller builds MainActivity from the returned intent
        // itself.
        return nextStarted(MainActivity.class);
    }

    /** A project of one interior room, scheduled and saved by the server as the planner's screens would. */
    private static void saveProject(String name, String paint, String paintType, String carpet, String product,
            Calendar start) throws Exception {
        // The product id goes in under both ProductID and productId.
        JSONObject room = new JSONObject().put("Name", name).put("Area", carpet).put("Paint", paint)
                .put("PaintType", paintType).put("StartDate", usDate(start, 0)).put("ProductID", product)
                .put("productId", product);
        JSONObject project = new JSONObject().put("ProjectName", name).put("Surface", "Interior").put("ProjectId", "")
                .put("RoomList", new JSONArray().put(room));
        // The fetch section replies with the scheduled project. That reply is submitted unchanged
        // under the user's id, so the stored record carries the server's own schedule.
        String scheduled = get(PLANNER + "?Section=fetchprocessdetails&data=" + enc(project.toString()));
        get(PLANNER + "?Section=submitprocessdetails&UserId=" + ApplicationVariables.USER_ID + "&data=" + enc(scheduled));
    }

    /** The user's projects as the server holds them. */
    private static JSONArray saved() throws Exception {
        JSONArray projects = new JSONArray();
        // Reads the backend's records directly rather than through a handler, parsing each
        // record's string form as JSON.
        for (Object p : (List<?>) Records.ofUser("Project", ApplicationVariables.USER_ID)) {
            projects.put(new JSONObject(p.toString()));
        }
        return projects;
    }

    private static View projectsTab(final MainActivity main) throws Exception {
        // The fragment's view may not exist yet when setFragment returns, so it is polled for.
        main.setFragment(2);
        waitUntil("the projects tab", new Callable<Boolean>() {
            public Boolean call() { return main.mFragmentMakeItHappenLanding.getView() != null; }
        });
        return main.mFragmentMakeItHappenLanding.getView();
    }

    /** Home's project list once the home screen is back and shows the given number of projects. */
    private static ListView projects(ActivityController<MainActivity> home, final int count) throws Exception {
        // Pause and resume make home fetch the list again, and waiting for count keeps the test
        // from reading a list that still holds the old rows.
        home.pause().resume();
        final ListView list = (ListView) projectsTab(home.get()).findViewById(R.id.list_pp_projects);
        waitUntil(count + " projects", new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() == count; }
        });
        return list;
    }

    private static View stepRow(Activity timeline, int position) {
        ListView steps = (ListView) timeline.findViewById(R.id.list_room_steps);
        // A new row built from the adapter with no recycled view, so it reflects the current steps
        // even if the list never laid that row out.
        return steps.getAdapter().getView(position, null, steps);
    }

    /** The texts of a step of the timeline: name, days, start, end. */
    private static String row(Activity timeline, int position) {
        return texts(stepRow(timeline, position));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickDate(Activity a, int id, Calendar date) {
        // The click opens the date dialog, which the one-argument form then fills.
        click(a, id);
        pickDate(date);
    }

    private static void pickDate(Calendar date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener, and whatever it posts, run before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Midnight, the given number of days from today. */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Clearing the time fields makes every offset a whole day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    private static String fmt(Calendar start, int plusDays) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        // Day-first with slashes, the form the timeline screens show.
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private static String usDate(Calendar start, int plusDays) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        // Month-first, the form in which the server stores dates such as EndDate.
        return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
    }
}
