package com.caltenix.activity;

import static com.caltenix.activity.DirectorySupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.view.treeview.TreeViewList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company tree from the UC server, searched, and its people on the presence list. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryOrganizationTest {

    /** The rows the tree shows, by their text: departments and people. */
    static Map<String, View> rows(TreeViewList tree) {
        DirectorySupport.layOut(tree);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            TextView member = row.findViewById(R.id.organization_member_name);
            TextView department = row.findViewById(R.id.demo_list_item_name);
            boolean isMember = member != null && member.isShown();
            rows.put(String.valueOf(isMember ? member.getText() : department.getText()), row);
        }
        return rows;
    }

    /** A finger drawn slowly down the list and lifted: the list scrolls, then stops. */
    static void drag(TreeViewList tree) {
        long t = SystemClock.uptimeMillis();
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            tree.dispatchTouchEvent(MotionEvent.obtain(t, t + y * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t + 5_000, MotionEvent.ACTION_UP, 240, 400, 0));
    }

    /** The organization member pictures the stand-in was asked for. */
    static int pictureRequests(AppHarness app) {
        return Collections.frequency(app.server.soapRequests(), "get_UserPicture_FromKey_String_EX");
    }

    static boolean onPresenceList(AppHarness app, int key) {
        android.database.Cursor c = SqliteDbAdapter.getInstance(app.app).queryPresenceMember(key, true);
        boolean on = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return on;
    }

    static void confirm(AppHarness app) {
        AppHarness.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow(1_000);
    }

    @Test
    public void companyTreeIsDownloadedExpandedSearchedAndItsPeopleAddedToThePresenceList() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = DirectorySupport.login(app, DirectorySupport.PREMIUM);
            // the button shows as the OAM answer's field 381 turns the organization tree on
            assertTrue(main.findViewById(R.id.presence_organization_btn).isShown());
            AppHarness.click(main, R.id.presence_organization_btn);
            OrganizationActivity org = app.waitFor(OrganizationActivity.class, 3_000);
            assertNotNull(app.screenNames().toString(), org);
            TreeViewList tree = org.findViewById(R.id.mainTreeView);
            waitUntil(app, "the company tree", () -> tree.getAdapter() != null && tree.getAdapter().getCount() > 1);
            assertEquals(List.of("Head Office", "Sales", "Support", "Development"), new ArrayList<>(rows(tree).keySet()));

            // Expanding a department shows its people.
            ((ViewGroup) rows(tree).get("Sales")).getChildAt(0).performClick();
            app.follow(500);
            assertEquals(List.of("Head Office", "Sales", "Alice Park", "Support", "Development"), new ArrayList<>(rows(tree).keySet()));

            // As the list stops scrolling, the pictures of the people shown (Bob and Alice) are
            // asked once; a second stop asks for none again.
            drag(tree);
            waitUntil(app, "two pictures asked", () -> pictureRequests(app) == 2);
            drag(tree);
            app.follow(2_000);
            assertEquals(2, pictureRequests(app));

            EditText search = org.findViewById(R.id.organization_search_edit);
            search.setText("Car");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.follow(1_000);
            assertEquals(List.of("Head Office", "Development", "Carol Kim"), new ArrayList<>(rows(tree).keySet()));

            // Carol, on 1001's presence list, is taken off it. Her screen then watches her presence
            // while it is open; closed, she is added to the list again.
            assertTrue(onPresenceList(app, 1003));
            rows(tree).get("Carol Kim").findViewById(R.id.organization_member_presence_icon).performClick();
            confirm(app);
            waitUntil(app, "Carol off the list", () -> !onPresenceList(app, 1003));
            rows(tree).get("Carol Kim").findViewById(R.id.treeview_list_item_frame).performClick();
            OrganizationFeatureActivity carol = app.waitFor(OrganizationFeatureActivity.class, 3_000);
            assertNotNull(app.screenNames().toString(), carol);
            assertEquals("Carol Kim", ((TextView) carol.findViewById(R.id.text_organization_feature_title)).getText().toString());
            waitUntil(app, "Carol watched", () -> onPresenceList(app, 1003));
            carol.finish();
            waitUntil(app, "Carol no longer watched", () -> !onPresenceList(app, 1003));
            rows(tree).get("Carol Kim").findViewById(R.id.organization_member_presence_icon).performClick();
            confirm(app);
            waitUntil(app, "Carol on the list", () -> onPresenceList(app, 1003));
        }
    }
}
