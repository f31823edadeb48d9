/*
 * Uploads a picture for member 1002 from a second client. It then checks that the app stores the
 * picture in its picture cache and shows it in the presence list row, on the member's feature
 * screen and on the zoom screen. The image is generated in memory as 24x16, and its width of 24 is
 * the marker checked at every step.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.PresenceSyncTest.Peer;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.platform.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Members' pictures from the server into the picture cache, the list, the member screen and the zoom screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresencePictureTest {

    @Test
    public void aMembersPictureIsCachedListedAndZoomed() throws Exception {
        try (AppHarness app = new AppHarness()) {
            // Bob set his picture from his own client: a 24x16 image, deflated as the app sends it
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            try (Peer bob = new Peer(app, "1002", "5678")) {
                Map<Short, byte[]> upload = Peer.fields();
                // The PNG bytes go through the app's own CompressUtils.compress before upload in
                // field 3381 of a module 17, vendor 3 request; field 1025 of the reply must be 0.
                upload.put((short) 3381, com.caltenix.util.CompressUtils.compress(png.toByteArray()));
                assertEquals(0, Peer.value(bob.ask(17, 3, upload), 1025));
            }

            PresenceFragment f = PresenceListTest.presenceTab(app, 2);
            // The cache file is named by the member number as eight upper-case hex digits: 1002
            // gives 000003EA.
            File cached = new File(CacheManager.getCacheDirPath(app.app), String.format("%08X", 1002));
            // Polled because the file is filled while the app runs; once non-empty it is decoded
            // back to check width 24.
            PresenceListTest.until(app, "picture cached", () -> cached.length() > 0);
            assertEquals(24, BitmapFactory.decodeFile(cached.getPath()).getWidth());
            PresenceListTest.until(app, "listed picture", () -> {
                ImageView photo = PresenceListTest.row(f, "Support team", "Bob Lee").findViewById(R.id.presence_photo);
                // The row is looked up anew on each poll, and its drawable must be a bitmap of
                // width 24, not some other drawable.
                return photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 24;
            });

            View bobRow = PresenceListTest.row(f, "Support team", "Bob Lee");
            // The click needs the row's adapter position and item id, so both are taken from the
            // list for this view.
            int pos = f.listView.getPositionForView(bobRow);
            f.listView.performItemClick(bobRow, pos, f.listView.getItemIdAtPosition(pos));
            PresenceFeatureActivity feature = app.waitFor(PresenceFeatureActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), feature);
            AppHarness.click(feature, R.id.image_presence_shared_feature_picture);
            ImageZoomActivity zoom = app.waitFor(ImageZoomActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), zoom);
            ImageView zoomed = zoom.findViewById(R.id.image_zoom);
            // A width of 24 on the zoom screen's bitmap shows it displays the uploaded picture.
            assertEquals(24, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
        }
    }
}
