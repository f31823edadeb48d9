/*
 * Gathers UI helpers: the status bar tint, a stored app-shortcut flag, an awake popup launch,
 * top-positioned snackbars for one activity or for the sub-activities listed by
 * ActivityStackManager, and toasts. Toast requests become Messages posted to a handler bound to
 * the main looper, so callers on any thread can ask for one. The handler reaches the singleton
 * through a weak reference and calls its private showToast. ensureInstance has to run before
 * posting because it creates or rebinds the singleton and handler, and release drops pending toast
 * messages so that the next toast call rebuilds that link.
 */
package com.caltenix.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.debug.DebugLogger;
import com.caltenix.popalert.awake.AwakePopupManager;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar.SnackbarDuration;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.EventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WidgetManager {

    private static final String TAG = "WidgetManager";

    // popup
    private static final int SHOW_TOAST_MSG = 2001;
    /**
     * Each toast request carries one of these codes in Message.what, which picks short or long
     * display; release removes pending messages by these same codes.
     */
    private static final int SHOW_TOAST_LONG_MSG = 2002;

    /**
     * The same blue colours the status bar and every snackbar background, and it is parsed again
     * on each use.
     */
    private static final String STATUS_BAR_COLOR = "#3282f5";

    /**
     * Both statics are created lazily in ensureInstance; release nulls only the instance, so the
     * handler survives and is rebound later.
     */
    private static WidgetManager instance = null;
    private static WidgetHandler handler=null;

    /**
     * Private so that only ensureInstance creates the single instance.
     */
    private WidgetManager(){

    }

    /**
     * setStatusBarColor exists only from API 21, and nothing here tests Build.VERSION, so callers
     * must run this only on API 21 or newer.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarColor(Window window){
        if (window == null) {
            return;
        }

        // Without this flag the window does not draw the status bar background itself, and the
        // colour set next would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(STATUS_BAR_COLOR));
    }

    /**
     * Queued toasts are discarded and the weak reference emptied, so a message handled afterwards
     * finds no instance and shows nothing.
     */
    public static synchronized void release(){
        if(handler!=null){
            handler.removeMessages(SHOW_TOAST_MSG);
            handler.removeMessages(SHOW_TOAST_LONG_MSG);
            handler.clearRef();
        }
        instance=null;
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isShortcutEnabled(Context context){
        SharedPreferences pref = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);

        return pref.getBoolean("pref_is_enable_app_shortcut", false);
    }

    /**
     * Not synchronized itself; the synchronized ensureInstance does the creation.
     */
    public static WidgetManager getInstance(){
        ensureInstance();
        return instance;
    }
    
    /**
     * Trace: the first call creates both; after release, instance is null but handler is not, so a
     * new instance is made and handed to the old handler through setInstance.
     */
    public static synchronized void ensureInstance(){
        if(instance==null){
            instance = new WidgetManager();
        }
        if(handler==null){
            handler=new WidgetHandler(instance);
        }
        else{
            handler.setInstance(instance);
        }
    }
    /**
     * commit writes to storage synchronously on the calling thread.
     */
    public static void setShortcutEnabled(Context context, boolean enabled){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE).edit();

        editor.putBoolean("pref_is_enable_app_shortcut", enabled);
        editor.commit();
    }
    
    /**
     * data must be non-null, because data.getExtras() in the logging runs before the context
     * check; a null context returns after logging.
     */
    public static void showAwakePopup(Context context,
                                      String about, int type, Intent data, boolean isCheckedShowContents, String hideContentText) {
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : data=" + data.getExtras());
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : isCheckedShowContents=" + isCheckedShowContents);
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : hideContentText=" + hideContentText);

        if (context == null) {
            return;
        }

        WakeLockHelper.setScreenWakeLock(context, 5*1000);  // 5 seconds

        Intent intent = new Intent();
        intent.setAction(data.getAction());
        // Extras from data are copied first, so the four putExtra calls below overwrite same-named
        // keys; an "about" extra in data is replaced by the about argument.
        intent.putExtras(data);
        intent.putExtra("about", about);
        intent.putExtra("type", type);
        intent.putExtra("is_show_content", isCheckedShowContents);
        intent.putExtra("is_hide_content", hideContentText);
        AwakePopupManager.showAwakePopup(context, intent);

    }

    public static void showSnackBar(Activity activity, String info, SnackbarDuration duration) {
        // Nothing is shown for null or empty info, or for a null activity.
        if (TextUtils.isEmpty(info))
            return;

        if (activity != null) {
            SnackbarManager.show(Snackbar.with(activity)
                    .color(Color.parseColor(STATUS_BAR_COLOR))
                    .position(Snackbar.SnackbarPosition.TOP)
                    .text(info)
                    .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                    .duration(duration));

        }
    }

    /**
     * Only sub-activities that are CallStatusActivity or VideoActivity_IPKTS get the snackbar,
     * indefinitely when indefinite is true and otherwise with LENGTH_LONG.
     */
    public static void showSnackBarToCallActivities(String info, boolean indefinite) {
        DebugLogger.LogUtil.debug(TAG, "@showSnackBarToCallActivity : info=" + info);
        DebugLogger.LogUtil.debug(TAG, "@showSnackBarToCallActivity : isIndefinite=" + indefinite);

        if (TextUtils.isEmpty(info))
            return;

        // The list is read once per call; a null list and an empty one are logged as separate
        // errors.
        ArrayList<Activity> subAcList = ActivityStackManager.getInstance().getSubActivities();
        if (subAcList != null) {
            if (subAcList.size() > 0) {
                for (int i = 0; i < subAcList.size(); i++) {
                    Activity activity = subAcList.get(i);
                    // The else branch logs the same message for a null entry and for an activity
                    // of another type.
                    if (activity != null
                            && (activity instanceof CallStatusActivity
                                || activity instanceof VideoActivity_IPKTS)) {
                        showSnackBar(activity, info,
                                indefinite ? SnackbarDuration.LENGTH_INDEFINITE
                                        : SnackbarDuration.LENGTH_LONG);
                    } else {
                        DebugLogger.LogUtil.error(TAG,
                                "@showSnackBarToCallActivity : activity is null");
                    }
                }

            } else {
                DebugLogger.LogUtil.error(TAG, "@showSnackBarToCallActivity : mSubAcList is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@showSnackBarToCallActivity : mSubAcList is null");
        }
    }


    /**
     * Like showSnackBarToCallActivities but without the type filter, so every non-null
     * sub-activity gets the snackbar.
     */
    public static void showSnackBarToSubActivities(String info, boolean indefinite) {
        DebugLogger.LogUtil.debug(TAG, "@showSnackBarToSubActivities : info=" + info);
        DebugLogger.LogUtil.debug(TAG, "@showSnackBarToSubActivities : isIndefinite=" + indefinite);

        if (TextUtils.isEmpty(info))
            return;

        ArrayList<Activity> subAcList = ActivityStackManager.getInstance().getSubActivities();
        if (subAcList != null) {
            if (subAcList.size() > 0) {
                for (int i = 0; i < subAcList.size(); i++) {
                    Activity activity = subAcList.get(i);
                    if (activity != null) {
                        showSnackBar(activity, info, indefinite ? SnackbarDuration.LENGTH_INDEFINITE : SnackbarDuration.LENGTH_LONG);
                    } else {
                        DebugLogger.LogUtil.error(TAG, "@showSnackBarToSubActivities : activity is null");
                    }
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@showSnackBarToSubActivities : mSubAcList is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@showSnackBarToSubActivities : mSubAcList is null");
        }
    }

    public static void showSnackBarWithListener(Activity activity, String info,
                                                SnackbarDuration duration,
                                                EventListener event) {
        if (TextUtils.isEmpty(info))
            return;

        // Unlike showSnackBar, a null listener also suppresses the snackbar.
        if (activity != null && event != null) {
            SnackbarManager.show(Snackbar.with(activity)
                    .color(Color.parseColor(STATUS_BAR_COLOR))
                            .position(Snackbar.SnackbarPosition.TOP)
                    .text(info)
                    .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                    .duration(duration)
                    .eventListener(event));

        }
    }

    /**
     * Show popup long
     */
    public static void showLongToast(Context context, String contents) {
        // Recreates the singleton and rebinds the handler if release ran earlier.
        ensureInstance();
        if (handler != null) {
            // The Context travels in obj and the text in a Bundle under "contents"; the
            // main-looper handler then builds the Toast on the main thread.
            Message msg = Message.obtain();
            msg.what = SHOW_TOAST_LONG_MSG;
            msg.obj = context;
            Bundle data = new Bundle();
            data.putString("contents", contents);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Show popup short
     */
    public static void showToast(Context context, String contents) {
        ensureInstance();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = SHOW_TOAST_MSG;
            msg.obj = context;
            Bundle data = new Bundle();
            data.putString("contents", contents);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread from handleMessage; an unknown what or a null context leaves toast
     * null, so nothing is shown.
     */
    private void showToast(Message msg){
        Toast toast = null;
        String contents;

        switch (msg.what) {
            case SHOW_TOAST_MSG: {
                DebugLogger.LogUtil.info(TAG,
                        "@processWidgetHandler : MESSAGE_SHOW_TOAST");
                Context context = (Context) msg.obj;
                Bundle data = msg.getData();
                contents = data.getString("contents");
                if (context != null) {
                    toast = Toast.makeText(context, contents,
                            Toast.LENGTH_SHORT);
                }
            }
            break;
            case SHOW_TOAST_LONG_MSG: {
                DebugLogger.LogUtil.info(TAG,
                        "@processWidgetHandler : MESSAGE_SHOW_TOAST_LONG");
                Context context = (Context) msg.obj;
                Bundle data = msg.getData();
                contents = data.getString("contents");
                if (context != null) {
                    toast = Toast.makeText(context, contents,
                            Toast.LENGTH_LONG);
                }
            }
            break;
            default:
                break;
        }// end switch

        if (toast != null) {
            // Both lengths are shown centred with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Holds the WidgetManager only weakly, so a pending message does not keep it alive, and
     * dispatches every message on the main looper.
     */
    private static class WidgetHandler extends Handler {
        private WeakReference<WidgetManager> instanceRef;

        public WidgetHandler(WidgetManager instance) {
            super(Looper.getMainLooper());
            instanceRef = new WeakReference<>(instance);
        }

        private void clearRef(){
            instanceRef.clear();
        }
        
        /**
         * Replaces the reference rather than reusing it, since a cleared WeakReference cannot be
         * refilled.
         */
        public void setInstance(WidgetManager instance){
            instanceRef.clear();
            instanceRef=new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After clearRef, get returns null, so messages reaching here after release are
            // dropped.
            if(instanceRef!=null){
                WidgetManager widgetManager=instanceRef.get();
                if(widgetManager!=null){
                    widgetManager.showToast(msg);
                }
            }
        }
    }

}
