package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Spinner;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.LaunchModeActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.SettingsSupport;
import com.caltenix.activity.SystemSettingActivity;
import com.caltenix.activity.fragment.CallFragment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.caltenix.service.PhoneService;
import standin.voip.CallSignalling;
import standin.voip.VoiceEngineSettings;

/**
 * Shared steps of the call tests: the app started from the launcher and logged in on the account
 * screen against the stand-in server (AppHarness), a second phone registered on the stand-in's
 * call switch, and a pump that runs the main looper and lets the harness start the services and
 * screens the app opens.
 */
public final class CallTestSupport implements AutoCloseable {
    public final AppHarness app;

    public CallTestSupport() throws Exception {
        app = new AppHarness();
    }

    /** Launcher, account screen, login as the user; waits for the main screen and the call registration. */
    public MainActivity login(String id, String password) {
        app.launch();
        // first run: the launch mode screen asks for the client type (STANDARD logs in to the
        // PBX), then the account screen takes the id and password
        long until = System.currentTimeMillis() + 20_000;
        boolean loginSent = false;
        while (!loginSent && System.currentTimeMillis() < until) {
            android.app.Activity top = app.follow(2_000);
            if (top instanceof LaunchModeActivity) {
                ((Spinner) top.findViewById(R.id.spinner_license)).setSelection(1);
                app.idle();
                AppHarness.click(top, R.id.launch_mode_ok_button);
            } else if (top instanceof AccountActivity) {
                AppHarness.type(top, R.id.account_id_edit, id);
                AppHarness.type(top, R.id.account_pwd_edit, password);
                AppHarness.type(top, R.id.account_server_edit, "127.0.0.1");
                AppHarness.click(top, R.id.account_login_button);
                loginSent = true;
            } else if (top instanceof MainActivity) {
                break;
            }
        }
        MainActivity main = app.waitFor(MainActivity.class, 20_000);
        assertNotNull("main screen after login", main);
        long end = System.currentTimeMillis() + 10_000;
        while (!PhoneService.isCallRegistered() && System.currentTimeMillis() < end) {
            app.idle();
            AppHarness.sleep(20);
        }
        assertTrue("registered on the call switch", PhoneService.isCallRegistered());
        if (System.getenv("CALLS_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            com.caltenix.debug.DebugLogger.setWriteLogEnabled(true, false);
        }
        return main;
    }

    /**
     * As the user sets them: the settings tab's system settings (its fourth row), each key's row
     * given its value (a list's entry picked, a text row's dialog typed into and OK'd, a check box
     * tapped and its notice OK'd), then back to the main screen.
     */
    public void settings(String... keyValues) {
        settings(() -> true, keyValues);
    }

    /** As settings(keyValues), the screen staying open until its server's answer is taken. */
    public void settings(java.util.function.BooleanSupplier answered, String... keyValues) {
        MainActivity main = app.live(MainActivity.class);
        SystemSettingActivity system = SettingsSupport.systemSettings(app, main);
        for (int i = 0; i < keyValues.length; i += 2) {
            Preference row = system.findPreference(keyValues[i]);
            if (row instanceof ListPreference) {
                SettingsSupport.pick(system, (ListPreference) row, keyValues[i + 1]);
            } else {
                SettingsSupport.tap(system, row);
            }
            if (row instanceof EditTextPreference) {
                ((EditTextPreference) row).getEditText().setText(keyValues[i + 1]);
                ((AlertDialog) ((EditTextPreference) row).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (AppHarness.latestDialog() != null && AppHarness.latestDialog().isShowing()) { // a notice: OK
                AppHarness.latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            app.idle();
        }
        pumpUntil("the settings answered", 15_000, answered);
        system.finish();
        app.follow(500);
    }

    /** The call tab's keypad: the digits, then the call button. */
    public void dial(String digits) {
        MainActivity main = app.live(MainActivity.class);
        AppHarness.click(main, R.id.main_tab_call);
        pumpUntil("call tab", 5000, () -> CallFragment.getInstance() != null && CallFragment.getInstance().getView() != null);
        keys(app, digits);
        assertTrue(CallFragment.getInstance().getView().findViewById(R.id.scall_keypad_call).performClick());
    }

    /** Keys on the call tab's keypad; dial codes are checked as the number is typed. */
    public static void keys(AppHarness app, String keys) {
        for (char c : keys.toCharArray()) {
            int id = c == '*' ? R.id.scall_keypad_star : c == '#' ? R.id.scall_keypad_pound
                    : app.app.getResources().getIdentifier("scall_keypad_" + c, "id", app.app.getPackageName());
            assertTrue("key " + c, CallFragment.getInstance().getView().findViewById(id).performClick());
        }
        app.follow(200);
    }

    /** Presses the screen's mute button twice: the first press mutes the engine's microphone, the second unmutes it. */
    public void muteThenUnmute(Activity screen, int button) {
        AppHarness.click(screen, button);
        pump(200);
        assertEquals(1, VoiceEngineSettings.getInstance().get("mic_mute"));
        AppHarness.click(screen, button);
        pump(200);
        assertEquals(0, VoiceEngineSettings.getInstance().get("mic_mute"));
    }

    /** Runs the looper for about ms, delivering started services and screens. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            app.idle();
            app.startPending();
            AppHarness.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds (or fails after timeoutMs). */
    public void pumpUntil(String what, long timeoutMs, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            app.idle();
            app.startPending();
            AppHarness.sleep(20);
        }
    }

    /** The live screen of that type, opened through the pump. */
    public <T extends Activity> T screen(Class<T> type) {
        return app.live(type);
    }

    /** How many screens of that type the pump has opened so far (finished ones too). */
    public int openedCount(Class<?> type) {
        return (int) app.opened.stream().filter(type::isInstance).count();
    }

    /** A second phone registered as id; waiting for its events keeps the app running. */
    public Peer peer(String id, String password) throws Exception {
        return new Peer(app, id, password, () -> {
            app.idle();
            app.startPending();
        });
    }

    public Service service(Class<? extends Service> type) {
        return app.startService(new Intent(app.app, type));
    }

    /** A second phone on the stand-in's call switch, driven by the test. */
    public static final class Peer implements CallSignalling.Listener, AutoCloseable {
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        public final CallSignalling signalling;
        private final Runnable between;

        public Peer(AppHarness app, String id, String password, Runnable between) throws Exception {
            this.between = between;
            signalling = CallSignalling.connect("127.0.0.1", app.server.callPort(), this);
            signalling.register(id, password);
            expect("REGISTERED");
        }

        @Override
        public void onSignal(CallSignalling source, String event, String[] args) {
            events.add(event + (args.length > 0 ? " " + String.join(" ", args) : ""));
        }

        @Override
        public void onClosed(CallSignalling source, String reason) {
            events.add("CLOSED " + reason);
        }

        /** Waits for the next event starting with the word; other events on the way are skipped. */
        public String expect(String event) throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                if (between != null) {
                    between.run();
                }
                String e = events.poll(20, TimeUnit.MILLISECONDS);
                if (e != null && (e.equals(event) || e.startsWith(event + " "))) {
                    return e;
                }
            }
            throw new AssertionError("peer got no " + event);
        }

        @Override
        public void close() {
            signalling.close();
        }
    }

    @Override
    public void close() {
        app.close();
    }
}
