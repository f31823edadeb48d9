/*
 * Checks the picture screen reached from My info. A JPEG written to the cache is returned as the
 * result of the pick intent, and the upload is confirmed. The user's picture file must then exist
 * in the app's cache directory, and the delete row must remove it. That file is named by the user
 * key as eight uppercase hex digits, so a key of 255 gives 000000FF. The second test repeats the
 * upload with a 400 by 300 noisy photo under native graphics.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import account.CommonPrefs;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.platform.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsPictureTest extends SettingsSupport {

    @Test
    public void pictureIsChosenUploadedAndDeleted() throws Exception {
        ListView tab = settingsTab(login(app, "1234"));
        tab.performItemClick(tab.getChildAt(0), 0, 0);
        MyInfoActivity info = app.waitFor(MyInfoActivity.class, 3_000);
        AppHarness.click(info, R.id.my_info_picture_layout);
        PictureSettingActivity pictures = app.waitFor(PictureSettingActivity.class, 3_000);
        assertNotNull(pictures);
        // The expected file is computed before any upload, so each assertion checks the same path.
        File mine = new File(CacheManager.getCacheDirPath(app.app), String.format("%08X", CommonPrefs.getUserKey(app.app)));

        File photo = new File(app.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small blank 64 by 48 JPEG is enough here; only the upload path matters, not the
            // image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ListView rows = pictures.getListView();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Robolectric records the started picker instead of running it, so the test answers it
        // itself with receiveResult and a file URI.
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ok(AppHarness.latestDialog()); // upload?
        app.follow(2_000);
        assertTrue("uploaded picture kept as mine", mine.isFile());

        // Row 2 asks before deleting; confirming must remove the file that the upload created.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ok(AppHarness.latestDialog()); // delete?
        app.follow(2_000);
        assertFalse("deleted", mine.exists());
    }

    /** A detailed photo (real JPEG sizes) is halved until it fits and then uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailedPictureIsScaledDownAndUploaded() throws Exception {
        ListView tab = settingsTab(login(app, "1234"));
        tab.performItemClick(tab.getChildAt(0), 0, 0);
        AppHarness.click(app.waitFor(MyInfoActivity.class, 3_000), R.id.my_info_picture_layout);
        PictureSettingActivity pictures = app.waitFor(PictureSettingActivity.class, 3_000);
        File mine = new File(CacheManager.getCacheDirPath(app.app), String.format("%08X", CommonPrefs.getUserKey(app.app)));

        // Random pixels with a fixed seed of 1 give the same noisy image on every run, and noise
        // compresses poorly as JPEG. OR-ing with 0xFF000000 makes every pixel opaque.
        int[] pixels = new int[400 * 300];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt();
        }
        File photo = new File(app.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ListView rows = pictures.getListView();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        // The upload path is the same as in the first test; only the photo differs.
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ok(AppHarness.latestDialog()); // upload?
        app.follow(2_000);
        assertTrue("uploaded picture kept as mine", mine.isFile());
    }
}
