/*
 * Drives the presence tab of a logged-in PREMIUM client: checks its group and member rows and
 * status icons, filters by search, then adds, renames and deletes a group, moves and deletes a
 * member, and deletes a member in edit mode. Static helpers shared with the other presence tests
 * log in and open the tab, poll until a condition holds, read the adapter's rows as "group/member"
 * text, find a row's view, pick context and options menu items and answer dialogs. Each edit goes
 * through a menu or dialog and is then awaited with until rather than checked at once.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.PresenceFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The presence tab lists the database's groups and members; search, edit mode, group and member edits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresenceListTest {

    /** Logs in as 1001 with the given client type (1 STANDARD, 2 PREMIUM) and shows the presence tab. */
    static PresenceFragment presenceTab(AppHarness app, int clientType) {
        // Each step needs the one before: launch, the mode choice, the login form, then up to 20 s
        // for MainActivity.
        app.launch();
        app.chooseLaunchMode(clientType, 1); // the first-run choice: 1 Standard / 2 Premium, VoIP
        app.login("1001", "1234", "127.0.0.1", false);
        MainActivity main = app.waitFor(MainActivity.class, 20_000);
        assertNotNull("not logged in: " + app.screenNames(), main);
        AppHarness.click(main, R.id.main_tab_presence);
        app.follow(2_000);
        // The fragment is taken from PresenceFragment's static getInstance after the tab click.
        return PresenceFragment.getInstance();
    }

    /**
     * Polls done until it is true, idling the main looper and sleeping 50 ms between checks; after
     * 15 s of wall time it fails with what and, when the adapter exists, the current rows.
     */
    static void until(AppHarness app, String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            PresenceFragment f = PresenceFragment.getInstance();
            assertTrue("timed out: " + what + (f.listAdapter == null ? "" : " " + rows(f)), System.currentTimeMillis() < end);
            app.idle();
            AppHarness.sleep(50);
        }
    }

    static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    /** "group/member" rows as the adapter holds them, groups alone as "group/". */
    static List<String> rows(PresenceFragment f) {
        // Example: a group Colleagues with Carol Kim and an empty group Visitors give
        // ["Colleagues/", "Colleagues/Carol Kim", "Visitors/"].
        List<String> rows = new ArrayList<>();
        PresenceFragment.PresenceAdapter a = f.listAdapter;
        for (int g = 0; g < a.getGroupCount(); g++) {
            String group = text(a.getGroup(g), "group_name");
            rows.add(group + "/");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                rows.add(group + "/" + text(a.getChild(g, c), "first_name"));
            }
        }
        return rows;
    }

    /** The list row (group when member is null) on screen. */
    static View row(PresenceFragment f, String group, String member) {
        ExpandableListView lv = f.listView;
        PresenceFragment.PresenceAdapter a = f.listAdapter;
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (!group.equals(text(a.getGroup(g), "group_name"))) {
                continue;
            }
            // Starts from the group's position, so an unmatched or null member returns the group
            // row itself.
            long packed = ExpandableListView.getPackedPositionForGroup(g);
            for (int c = 0; member != null && c < a.getChildrenCount(g); c++) {
                // The loop has no break, so with two equal names in one group the last wins; among
                // groups, the first with the name is used.
                if (member.equals(text(a.getChild(g, c), "first_name"))) {
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
            // Laying the list out at 800 by 4000 pixels gives rows child views, so the flat
            // position minus the first visible position indexes getChildAt.
            lv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 800, 4000);
            return lv.getChildAt(lv.getFlatListPosition(packed) - lv.getFirstVisiblePosition());
        }
        // Reached only when no group has that name.
        throw new AssertionError("no " + group + "/" + member + " in " + rows(f));
    }

    /** Long-presses a row and picks an item of the context menu the fragment builds. */
    static void contextItem(AppHarness app, PresenceFragment f, View row, int itemId) {
        // Fails unless the list accepted the long press; the menu the fragment builds then shows
        // as the latest AlertDialog.
        assertTrue(f.listView.showContextMenuForChild(row));
        AlertDialog menu = AppHarness.latestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Items are matched by id, not by title, so a changed title still finds the item.
            if (((android.view.MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                app.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /** The first view of the type in the window (depth first). */
    static <T extends View> T find(View v, Class<T> type) {
        // Descends only while v itself is not of the type, so a matching v is returned before its
        // children are searched; null when nothing matches.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** Opens the main screen's options menu and picks the item, which shows the title. */
    static void option(AppHarness app, int itemId, int title) {
        // The options menu belongs to the activity holding the fragment.
        android.app.Activity main = PresenceFragment.getInstance().getActivity();
        main.openOptionsMenu();
        app.idle();
        android.view.Menu menu = shadowOf(main).getOptionsMenu();
        assertNotNull("no options menu", menu);
        // Checks the item's visibility and title before performIdentifierAction runs it, so a menu
        // in the wrong state fails here.
        assertTrue(menu.findItem(itemId).isVisible());
        assertEquals(main.getString(title), menu.findItem(itemId).getTitle().toString());
        assertTrue(menu.performIdentifierAction(itemId, 0));
        app.idle();
    }

    /**
     * Types text into the dialog's first EditText unless text is null, as for confirmations, then
     * presses the positive button.
     */
    static void answer(AppHarness app, String text) {
        AlertDialog d = AppHarness.latestDialog();
        if (text != null) {
            find(d.getWindow().getDecorView(), EditText.class).setText(text);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    @Test
    public void listsGroupsAndMembersWithStatusSearchesAndEditsGroupsAndMembers() throws Exception {
        // saveScreens returns the harness, so the try-with-resources still closes it.
        try (AppHarness app = new AppHarness().saveScreens(new File("target/screens/PresenceListTest"))) {
            PresenceFragment f = presenceTab(app, 2);
            AppHarness.shoot(f.getActivity(), new File("target/screens/PresenceListTest", "presence-tab.png"));
            List<String> rows = rows(f);
            System.out.println("presence rows " + rows);
            assertTrue(rows.toString(), rows.contains("Colleagues/Carol Kim") && rows.contains("Support team/Bob Lee"));
            View bob = row(f, "Support team", "Bob Lee");
            assertEquals("Bob Lee", ((TextView) bob.findViewById(R.id.presence_name)).getText().toString());
            // Each of the three status icons must have a drawable set.
            for (int icon : new int[] {R.id.presence_im_status_bar, R.id.presence_call_status_icon, R.id.presence_video_status_icon}) {
                assertNotNull(((ImageView) bob.findViewById(icon)).getDrawable());
            }

            // search: the list keeps the members whose name matches
            EditText search = f.getView().findViewById(R.id.presence_search_edit);
            // "Car" keeps Carol Kim and drops Bob Lee; clearing the text below brings Bob back.
            search.setText("Car");
            app.idle();
            AppHarness.shoot(f.getActivity(), new File("target/screens/PresenceListTest", "presence-search.png"));
            assertTrue(rows(f).toString(), rows(f).contains("Colleagues/Carol Kim") && !rows(f).contains("Support team/Bob Lee"));
            search.setText("");
            app.idle();
            assertTrue(rows(f).contains("Support team/Bob Lee"));

            // add a group from the main screen's menu, rename it, move Bob into it, delete Bob,
            // delete the group
            option(app, R.id.presence_option_add_group, R.string.presence_option_add_group);
            answer(app, "Visitors");
            // rows is re-read on every poll, so until sees the adapter as it is after the edit.
            until(app, "group added", () -> rows(f).contains("Visitors/"));
            contextItem(app, f, row(f, "Visitors", null), R.id.presence_context_group_edit);
            answer(app, "Volunteers");
            until(app, "group renamed", () -> rows(f).contains("Volunteers/") && !rows(f).contains("Visitors/"));
            // Moving opens a second dialog of group names, matched by each item's toString.
            contextItem(app, f, row(f, "Support team", "Bob Lee"), R.id.presence_context_child_move);
            AlertDialog groups = AppHarness.latestDialog();
            for (int i = 0; i < groups.getListView().getCount(); i++) {
                if ("Volunteers".equals(groups.getListView().getItemAtPosition(i).toString())) {
                    shadowOf(groups).clickOnItem(i);
                }
            }
            until(app, "member moved", () -> rows(f).contains("Volunteers/Bob Lee"));
            contextItem(app, f, row(f, "Volunteers", "Bob Lee"), R.id.presence_context_child_delete);
            // A delete confirmation takes no text, hence null.
            answer(app, null);
            until(app, "member deleted", () -> !rows(f).toString().contains("Bob Lee"));
            contextItem(app, f, row(f, "Volunteers", null), R.id.presence_context_group_delete);
            answer(app, null);
            until(app, "group deleted", () -> !rows(f).contains("Volunteers/"));

            // edit mode from the main screen's menu: tap members to select, then delete them
            option(app, R.id.presence_option_edit, R.string.edit_presence_menu);
            View carol = row(f, "Colleagues", "Carol Kim");
            // In edit mode a tap selects the row instead of opening it; selectedRowIds holds the
            // selection.
            f.listView.performItemClick(carol, f.listView.getPositionForView(carol), f.listView.getItemIdAtPosition(f.listView.getPositionForView(carol)));
            assertEquals(1, f.selectedRowIds.size());
            // The presence_edit_cancel button brings up a confirmation whose positive button
            // removes the selected members, as the next until shows.
            AppHarness.click(f.getActivity(), R.id.presence_edit_cancel);
            answer(app, null);
            until(app, "selected members deleted", () -> !rows(f).toString().contains("Carol Kim"));
            // The same menu item now carries the cancel title; picking it leaves edit mode.
            option(app, R.id.presence_option_edit, R.string.presence_option_cancel_edit_presence);
            // The title is compared with literal English text, so this holds only under the
            // default locale.
            assertTrue(!f.multiSelectMode && shadowOf(f.getActivity()).getOptionsMenu().findItem(R.id.presence_option_edit).getTitle().toString().equals("Edit presence"));

            // the user's own row heads the list (group -1, My Profile)
            assertTrue("no My Profile group: " + rows(f), rows(f).get(0).startsWith(PresenceFragment.MY_PROFILE_NAME + "/"));
            System.out.println("presence rows after edits " + rows(f));
        }
    }
}
