/*
 * Shows one bitmap full screen with pinch and pan zoom. The launching code must put a Bitmap under
 * the "image_zoom" extra. The activity registers with ActivityStackManager while it exists and
 * posts the same delayed power-save messages to KeepAliveService as the member list screen.
 */
package com.caltenix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageZoomActivity extends Activity
{
    // the Tag as class name
    private static final String TAG = "ImageZoomActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "@onCreate : ");

        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.image_zoom);

        // Both the extras bundle and the "image_zoom" entry must be present, since the value is
        // cast straight to Bitmap.
        Bitmap imageZoom_bitmap = (Bitmap) getIntent().getExtras().get("image_zoom");
        ImageView imageZoom_imageview = (ImageView) findViewById(R.id.image_zoom);
        // The bitmap is set before PhotoViewAttacher attaches its touch and zoom handling to this
        // view; the attacher instance is not stored.
        imageZoom_imageview.setImageBitmap(imageZoom_bitmap);

        // attach zoom handling to the image view
        new PhotoViewAttacher(imageZoom_imageview);

        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug(TAG, "@onDestroy : ");

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LogUtil.debug(TAG, "@onPause : ");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.debug(TAG, "@onResume : ");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LogUtil.debug(TAG, "@onStart : ");

        // send event for active the keep alive service
        if (KeepAliveService.isKeepAliveEnabled)
        {
            // Sent one second later with the application context as obj, the same way
            // IMShowMemberActivity sends MSG_STOP_POWER_SAVE.
            if (KeepAliveService.keepAliveHandler != null)
            {
                final Message reportMsg = Message.obtain();
                reportMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;

                reportMsg.obj = getApplicationContext();
                // sent the message to handler
                KeepAliveService.keepAliveHandler.sendMessageDelayed(reportMsg, 1000);
            }
            else
            {
                LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogUtil.debug(TAG, "@onStop : ");

        // Only this background check gates the start message; isKeepAliveEnabled is not consulted
        // on stop.
        boolean isMyTaskBackround = TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext());
        // note only send the event when the application is background
        if (isMyTaskBackround)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                final Message reportMsg = Message.obtain();
                reportMsg.what = KeepAliveService.MSG_START_POWER_SAVE;

                reportMsg.obj = getApplicationContext();
                // sent the message to handler
                KeepAliveService.keepAliveHandler.sendMessageDelayed(reportMsg, 1000);
            }
            else
            {
                LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

}
