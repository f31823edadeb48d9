package com.caltenix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import presence.PrefKeys;

/** The start's database key and encryption step, run again on an existing database at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SqlCipherMigrationHelperTest {

    @After
    public void stop() {
        SqliteDbAdapter.release();
    }

    @Test
    public void savedDataStaysReadableAcrossTheNextStartsEncryptionStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // UCSApplication, started: key made, database opened with it
        String key = SqlCipherMigrationHelper.getEncryptionKey(app);
        String salt = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PrefKeys.SQLCIPHER_ENCRYPTION_SALT_PREF, null);
        assertTrue(salt != null && !salt.isEmpty());
        SqliteDbAdapter db = SqliteDbAdapter.getInstance(app);
        assertTrue(db.createPresenceGroup(10, "Sales") > 0);
        SqliteDbAdapter.release();

        // the next start: same key, encrypt (or migrate and encrypt), open
        app.onCreate();
        assertEquals(key, SqlCipherMigrationHelper.getEncryptionKey(app));
        // The step for a file of an older SQLCipher version keeps the data as well.
        SqlCipherMigrationHelper.migrateSqlCipher(app, "ucs");
        db = SqliteDbAdapter.getInstance(app);
        assertEquals(List.of("Sales"), SqliteDbAdapterTest.column(db.fetchAllPresenceGroups(), "group_name"));
        assertEquals(17, db.getWritableDatabase(key).getVersion());
    }
}
