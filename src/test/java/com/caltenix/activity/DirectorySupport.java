package com.caltenix.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.entity.call.ContactEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shared steps of the Directory*Test classes. Each class holds one test: a class runs in
 * its own JVM, as the app starts once.
 */
final class DirectorySupport {

    /** Client types, as their positions in the launch mode screen's list. */
    static final int STANDARD = 1;
    static final int PREMIUM = 2;

    private DirectorySupport() {
    }

    /**
     * From the launcher, picks the client type and logs in as 1001; the phone has its contacts.
     */
    static MainActivity login(AppHarness app, int clientType) {
        Robolectric.setupContentProvider(DirectoryContactsProvider.class, ContactsContract.AUTHORITY);
        app.launch();
        app.chooseLaunchMode(clientType, 1); // VoIP
        app.login("1001", "1234", "127.0.0.1", false);
        MainActivity main = app.waitFor(MainActivity.class, 30_000);
        assertNotNull(app.screenNames().toString(), main);
        waitUntil(app, "the presence tab", () -> main.findViewById(R.id.presence_search_edit) != null);
        return main;
    }

    static void waitUntil(AppHarness app, String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            app.follow(200);
        }
    }

    /** Lays the list out as a 480 px wide screen shows it, so its rows exist as views. */
    static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The names a list shows: a cursor column, or the names of its contact entries. */
    static List<String> names(ListView list, String column) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex(column))
                    : ((ContactEntry) item).getName());
        }
        return names;
    }

    /** Types the word into the presence tab's search box and presses the keyboard's search key. */
    static AdvancedSearchResultActivity search(AppHarness app, MainActivity main, String word) {
        EditText edit = main.findViewById(R.id.presence_search_edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AdvancedSearchResultActivity result = app.waitFor(AdvancedSearchResultActivity.class, 5_000);
        assertNotNull(app.screenNames().toString(), result);
        return result;
    }

    /** Opens System settings (the settings tab's row 3) and ticks the given sources on its Search screen. */
    static SystemSettingActivity systemSettings(AppHarness app, MainActivity main, String... searchKeys) {
        SystemSettingActivity system = SettingsSupport.systemSettings(app, main);
        assertNotNull(app.screenNames().toString(), system);
        for (String key : searchKeys) {
            SettingsSupport.tap(system, system.findPreference("searchbase_pref"));
            SystemSettingActivity search = (SystemSettingActivity) app.follow(3_000);
            SettingsSupport.tap(search, search.findPreference(key));
            assertTrue(key, ((CheckBoxPreference) search.findPreference(key)).isChecked());
            search.finish();
            app.follow(1_000);
        }
        return system;
    }

    /** Goes back to the main screen (back on each screen above it) and taps the presence tab. */
    static void presenceTab(AppHarness app, MainActivity main) {
        while (app.top() != main) {
            app.top().finish();
            app.follow(500);
        }
        AppHarness.click(main, R.id.main_tab_presence);
        waitUntil(app, "the presence tab", () -> main.findViewById(R.id.presence_search_edit) != null);
    }
}
