package com.caltenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.LaunchModeActivity;
import com.caltenix.activity.TaskRootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * Runs the app as Android starts it, under Robolectric: the stand-in server on 127.0.0.1, the
 * settings pointing the app at it, the launcher intent on TaskRootActivity; then it does the host's
 * part: it trusts the stand-in's certificate, creates the services the app starts and the screens
 * it opens, in order.
 */
public final class AppHarness implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInServer server;
    /** Screens in the order they opened; the last one is on top. */
    public final List<Activity> opened = new ArrayList<>();
    /** Intents for other apps' screens (dialer, mail, settings), in the order they were started. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Which screen was on top when each screen opened: the one a result goes back to. */
    private final Map<Activity, ActivityController<?>> openedFrom = new HashMap<>();
    private File screenDir;

    public AppHarness() throws Exception {
        this(Paths.get("stubs/server/users.properties"));
    }

    /** The stand-in server reads its users and settings from the given data file. */
    public AppHarness(Path dataFile) throws Exception {
        server = StandInServer.start(dataFile, "127.0.0.1", 0, 0, 0);
        // The device trusts its PBX's certificate: the stand-in's key store (a JKS file) is the
        // trust store, set before any HTTPS use.
        if (server.tlsKeyStore() != null) {
            System.setProperty("javax.net.ssl.trustStore", server.tlsKeyStore().getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pbx_port_pref", String.valueOf(server.pbxPort()))
                .putString("ucs_port_pref", String.valueOf(server.ucsPort()))
                .putString("call_port_pref", String.valueOf(server.callPort()))
                .commit();
        // The device is on Wi-Fi and has granted what the app asks for.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Saves a PNG of every screen that opens under dir, as NN-Name.png. */
    public AppHarness saveScreens(File dir) {
        screenDir = dir;
        dir.mkdirs();
        return this;
    }

    /** The home screen's launcher intent, then whatever the app opens by itself. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setClass(app, TaskRootActivity.class);
        open(main);
        return follow(10_000);
    }

    public Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity a = top();
        return type.isInstance(a) ? (T) a : null;
    }

    /**
     * Runs the main looper and the app's background work until nothing new opens for a while or
     * timeoutMs has passed; creates the services and screens started meanwhile.
     */
    public Activity follow(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            boolean progressed = startPending();
            if (progressed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            } else {
                sleep(50);
            }
        }
        return top();
    }

    /** The names of the screens opened so far, in order. */
    public List<String> screenNames() {
        List<String> names = new ArrayList<>();
        for (Activity a : opened) {
            names.add(a.getClass().getSimpleName());
        }
        return names;
    }

    /** Waits until a screen of the given type is on top (creating what opens meanwhile). */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            startPending();
            T a = top(type);
            if (a != null) {
                return a;
            }
            sleep(50);
        }
        return top(type);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /**
     * Creates the services and screens started since the last call, in the order they were
     * started, and closes the screens that have finished; true when there was any.
     */
    public boolean startPending() {
        boolean progressed = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            progressed = true;
        }
        // Robolectric hands out the screen started last first
        List<Intent> pending = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            pending.add(0, next);
        }
        for (Intent intent : pending) {
            open(intent);
            progressed = true;
        }
        for (int i = 0; i < controllers.size(); i++) {
            Activity a = (Activity) controllers.get(i).get();
            if (a.isFinishing() && !a.isDestroyed()) {
                close(controllers.get(i));
                progressed = true;
            }
        }
        return progressed;
    }

    /** The live screen of that type nearest the top, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T live(Class<T> type) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i);
            if (type.isInstance(a) && !a.isFinishing() && !a.isDestroyed()) {
                return (T) a;
            }
        }
        return null;
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** Brings a screen back to the front: restarted if it was stopped, then resumed. */
    private static void toFront(ActivityController<?> c) {
        if (ReflectionHelpers.<Boolean>getField(c.get(), "mStopped")) {
            c.restart();
        }
        if (!((Activity) c.get()).isResumed()) {
            c.resume();
        }
    }

    /**
     * The user presses Home (the system's part): the app's process leaves the foreground, the
     * screen in front is told the user is leaving, pauses and stops.
     */
    public void home() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        controllerOf(top()).userLeaving().pause().stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Service startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service running = services.get(type);
            if (running == null) {
                running = (Service) Robolectric.buildService((Class) type, intent).create().get();
                services.put(type, running);
            }
            running.onStartCommand(intent, 0, services.size());
            return running;
        } catch (ClassNotFoundException e) {
            throw new AssertionError("service not in the build: " + intent, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (NullPointerException | ClassNotFoundException e) {
            outside.add(intent); // an outside app's screen (mail, dialer, settings): not ours to run
            return null;
        }
        // as Android does: the screen in front pauses, the new one is created, started and
        // resumed, then the one it replaced stops
        Activity previous = null;
        for (Activity a : opened) {
            previous = a.isResumed() && !a.isDestroyed() ? a : previous;
        }
        ActivityController from = controllerOf(previous);
        Activity running = live(type);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (running != null && clearTop) { // the system finishes the screens above it
            for (Activity a : opened.subList(opened.indexOf(running) + 1, opened.size())) {
                ReflectionHelpers.setField(a, "mFinished", true);
            }
        }
        if (running != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && (clearTop || running == previous)) {
            // the running screen gets the intent through onNewIntent and comes to the front
            ActivityController again = controllerOf(running);
            if (from != null) {
                from.pause();
            }
            if (ReflectionHelpers.<Boolean>getField(running, "mStopped")) {
                again.restart();
            }
            again.newIntent(intent).resume();
            if (from != null && from != again) {
                from.stop();
            }
            return running;
        }
        if (running != null && clearTop) {
            ReflectionHelpers.setField(running, "mFinished", true);
        }
        if (from != null) {
            from.pause();
        }
        ActivityController controller = Robolectric.buildActivity((Class) type, intent);
        // a screen started on top of the app's live screens joins their task: it is not its root
        shadowOf((Activity) controller.get()).setIsTaskRoot(top() == null);
        controllers.add(controller);
        controller.setup();
        Activity activity = (Activity) controller.get();
        opened.add(activity);
        if (from != null) {
            if (!previous.isFinishing()) {
                openedFrom.put(activity, from);
            }
            from.stop();
        }
        System.out.println("screen: " + type.getSimpleName());
        if (screenDir != null) {
            idle();
            shoot(activity, new File(screenDir, String.format("%02d-%s.png", opened.size(), type.getSimpleName())));
        }
        return activity;
    }

    /**
     * A screen that has finished, closed in Android's order: it pauses, the screen it was opened
     * from gets its result (when it asked for one with startActivityForResult), the screen below
     * comes back to the front, then the finished one stops and is destroyed (a screen that cleans
     * up its rows in onDestroy has handed its result over by then).
     */
    private void close(ActivityController<?> c) {
        Activity finished = (Activity) c.get();
        boolean front = finished.isResumed();
        if (front) {
            c.pause();
        }
        ActivityController<?> caller = openedFrom.remove(finished);
        if (caller != null && !caller.get().isFinishing()) {
            Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Map<?, ?> requests = ReflectionHelpers.getField(instrumentation, "intentRequestCodeMap");
            Object request = requests.get(new Intent.FilterComparison(finished.getIntent()));
            if (request != null && (Integer) ReflectionHelpers.getField(request, "requestCode") >= 0) {
                shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
        }
        Activity below = top();
        if (front && below != null) {
            toFront(controllerOf(below));
        }
        if (!ReflectionHelpers.<Boolean>getField(finished, "mStopped")) {
            c.stop();
        }
        c.destroy();
    }

    /** Draws the screen's window into a PNG. */
    public static void shoot(Activity activity, File file) {
        shoot(activity.getWindow().getDecorView(), file);
    }

    /** Draws a window's root view (a screen's or a dialog's) into a PNG. */
    public static void shoot(View root, File file) {
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError("could not save " + file, e);
        }
    }

    /**
     * On LaunchModeActivity (waited for): picks the client type and the call-control mode by their
     * spinner positions, types the MEX fields when given (destination, its password, mobile number)
     * and presses OK; follows what opens.
     */
    public Activity chooseLaunchMode(int clientTypePosition, int callControlPosition, String... mex) {
        Activity mode = waitFor(LaunchModeActivity.class, 5_000);
        if (mode == null) {
            throw new AssertionError("LaunchModeActivity is not on top: " + screenNames());
        }
        ((Spinner) mode.findViewById(R.id.spinner_license)).setSelection(clientTypePosition);
        idle();
        ((Spinner) mode.findViewById(R.id.spinner_call_control)).setSelection(callControlPosition);
        idle();
        int[] mexFields = {R.id.edittext_call_control_mex_dst_number, R.id.edittext_call_control_mex_dst_pwd,
                R.id.edittext_call_control_mex_mobilenum};
        for (int i = 0; i < mex.length; i++) {
            type(mode, mexFields[i], mex[i]);
        }
        click(mode, R.id.launch_mode_ok_button);
        return follow(5_000);
    }

    /**
     * On AccountActivity (waited for): enters the user id, password and server address, sets
     * auto-login and presses Login; follows what opens.
     */
    public Activity login(String id, String password, String server, boolean autoLogin) {
        Activity account = waitFor(AccountActivity.class, 5_000);
        if (account == null) {
            throw new AssertionError("AccountActivity is not on top: " + screenNames());
        }
        type(account, R.id.account_id_edit, id);
        type(account, R.id.account_pwd_edit, password);
        type(account, R.id.account_server_edit, server);
        ((CheckBox) account.findViewById(R.id.account_auto_login_check)).setChecked(autoLogin);
        click(account, R.id.account_login_button);
        return follow(5_000);
    }

    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null || !view.performClick()) {
            throw new AssertionError("nothing to click: " + activity.getResources().getResourceName(viewId));
        }
    }

    /** The dialog shown last, or null. */
    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        server.close();
    }
}
