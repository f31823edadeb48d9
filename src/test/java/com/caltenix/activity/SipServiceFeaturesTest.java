/*
 * Runs as a premium client in one harness. From the presence tab it opens a group member's feature
 * screen and leaves a note. A peer connection then reads the message back, and it must contain the
 * typed text. From the settings tab it then changes the mobile number in My info and uploads a
 * picture, following the same steps as SettingsPictureTest. Every step shares one logged-in
 * session, so each step starts from the screens the step before left open.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.entity.StringPair;
import com.caltenix.platform.CacheManager;
import com.nispok.snackbar.SnackbarManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import account.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The PREMIUM requests that go to the UC server through SIPService and that no other test takes:
 * a note to an offline member from the member's screen, a change of my info and my picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SipServiceFeaturesTest {

    @Test
    public void premiumLeavesANoteChangesMyInfoAndUploadsMyPicture() throws Exception {
        try (AppHarness app = new AppHarness()) {
            PresenceFragment f = PresenceListTest.presenceTab(app, 2);
            // Waits until the member's row is listed under its group before looking up its view.
            PresenceListTest.until(app, "members", () -> PresenceListTest.rows(f).contains("Colleagues/Carol Kim"));
            View carol = PresenceListTest.row(f, "Colleagues", "Carol Kim");
            int pos = f.listView.getPositionForView(carol);
            // The click passes the row's own position and adapter id, as a real tap on that row
            // would.
            f.listView.performItemClick(carol, pos, f.listView.getItemIdAtPosition(pos));
            PresenceFeatureActivity feature = app.waitFor(PresenceFeatureActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), feature);
            ListView actions = feature.findViewById(R.id.list_presence_shared_feature_menu);
            // Taps the action whose first string equals the leave-a-note label; the row's view is
            // taken by the same index.
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                if (feature.getString(R.string.leave_a_note).equals(((StringPair) actions.getAdapter().getItem(i)).getFirst())) {
                    actions.performItemClick(actions.getChildAt(i), i, i);
                }
            }
            LeaveNoteActivity note = app.waitFor(LeaveNoteActivity.class, 5_000);
            assertNotNull("LeaveNoteActivity: " + app.screenNames(), note);
            type(note, R.id.edittext_leave_note, "Please call back");
            click(note, R.id.button_send_leave_note);
            // The result shows as a snackbar on the note screen, which stays open; the home menu
            // item then leaves it.
            LogsSupport.waitUntil(app, "note result shown", () -> SnackbarManager.getCurrentSnackbar() != null
                    && app.app.getString(R.string.succeed_to_leave_note).equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
            assertFalse(note.isFinishing()); // the result shows on the note screen
            shadowOf(note).clickMenuItem(android.R.id.home);
            // A second client logs in as another extension and asks for messages; the field read
            // from the reply holds the note's text.
            try (ChatSupport.Peer carolsPbx = new ChatSupport.Peer(app, "1003", "abcd", true)) {
                carolsPbx.send(new ChatSupport.Msg(3, 4));
                byte[] text = carolsPbx.read(3, 5).fields.get((short) 3342);
                assertTrue(new String(text, StandardCharsets.UTF_8).contains("Please call back"));
            }

            // The main screen is still alive under the screens opened above, so its settings tab
            // can be shown directly.
            ListView tab = SettingsSupport.settingsTab(app, app.live(MainActivity.class));
            tab.performItemClick(tab.getChildAt(0), 0, 0); // My info
            MyInfoActivity info = app.waitFor(MyInfoActivity.class, 5_000);
            assertNotNull(info);
            click(info, R.id.my_info_mobile_edit);
            AlertDialog mobile = AppHarness.latestDialog();
            ((EditText) mobile.findViewById(R.id.phone_number_edit)).setText("010-9999-0000");
            SettingsSupport.ok(mobile);
            app.follow(2_000);
            assertEquals("010-9999-0000", ((TextView) info.findViewById(R.id.my_info_mobile_edit)).getText().toString());

            click(info, R.id.my_info_picture_layout);
            PictureSettingActivity pictures = app.waitFor(PictureSettingActivity.class, 3_000);
            assertNotNull(pictures);
            // The expected file is named by the user key as eight uppercase hex digits, as in
            // SettingsPictureTest.
            File mine = new File(CacheManager.getCacheDirPath(app.app), String.format("%08X", CommonPrefs.getUserKey(app.app)));
            File photo = new File(app.app.getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ListView rows = pictures.getListView();
            rows.performItemClick(rows.getChildAt(1), 1, 1);
            Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
            // The picker is answered by the test with a file URI to a small JPEG, and the upload
            // is then confirmed.
            shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            SettingsSupport.ok(AppHarness.latestDialog()); // upload?
            app.follow(2_000);
            assertTrue("uploaded picture kept as mine", mine.isFile());
        }
    }
}
