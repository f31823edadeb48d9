/*
 * Runs a repeating automated call test on a shared Handler. Start schedules the first call after 2
 * seconds, each placed VoIP call is hung up after the call interval, and each hang-up schedules
 * the next call after the hang-up interval until the call limit is reached. The handler and
 * application context are static, so all CallTester instances share them, and the newest instance
 * becomes the handler's weakly held owner that receives its messages. DTMF requests travel through
 * the same queue and use the digit and tone stored last.
 */
package com.caltenix.test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import callcontrol.CallRequester;

import com.caltenix.debug.DebugLogger;

import java.lang.ref.WeakReference;

public class CallTester {
    private static final String TAG = "CallTester";

    private static final int MSG_CALL_START = 1;
    private static final int MSG_CALL_STOP = 2;
    private static final int MSG_MAKE_CALL = 3;
    private static final int MSG_HANGUP_CALL = 4;
    private static final int MSG_SEND_DTMF = 5;

    /**
     * Set only by the first constructor call and kept until clearContext; contexts passed to later
     * constructors are ignored.
     */
    private static Context appContext;
    /**
     * Created with the no-argument Handler constructor during the first CallTester construction,
     * so it is bound to that thread's Looper and that thread must have one.
     */
    private static CallTesterHandler handler;
    private String phoneNumber;
    private int hangupIntervalMs;
    private int makeCallIntervalMs;
    /**
     * Zero means no limit: the hang-up step then always schedules another call.
     */
    private int maxCallCount;
    private int callCount;
    private int dtmfDigit;
    private byte dtmfTone;

    public CallTester(Context context) {
        if (appContext == null) {
            appContext = context;
        }

        if (handler == null) {
            handler = new CallTesterHandler(this);
        } else {
            handler.setOwner(this);
        }
    }

    public static void clearContext() {
        appContext = null;
    }

    private void processCallTestMessage(Message msg) {
        switch (msg.what) {
            case MSG_MAKE_CALL:
                DebugLogger.LogUtil.debug(TAG, "processCallTestHandler : MESSAGE_TEST_MAKE_CALL");

                if (appContext == null) {
                    return;
                }

                if (TextUtils.isEmpty(phoneNumber)) {
                    return;
                }

                CallRequester.requestVoipCall(appContext, this.phoneNumber, -1, "");
                this.callCount++;

                // Intervals are clamped to at least 5000 ms here rather than in startCallTest, so
                // a setting of 3 seconds gives 3000, which becomes 5000. Second counts large
                // enough to overflow the multiplication by 1000 come out negative and are clamped
                // the same way.
                if (this.makeCallIntervalMs <= 5000) {
                    this.makeCallIntervalMs = 5000;
                }

                handler.sendEmptyMessageDelayed(MSG_HANGUP_CALL, makeCallIntervalMs);
                break;
            case MSG_HANGUP_CALL:
                DebugLogger.LogUtil.debug(TAG, "processCallTestHandler : MESSAGE_TEST_HANGUP_CALL");

                CallRequester.hangUpVoipCall();

                if (this.hangupIntervalMs <= 5000) {
                    this.hangupIntervalMs = 5000;
                }

                // callCount grows only when a call is placed. With maxCallCount 3, the third
                // hang-up sees 3 >= 3 and stops the test instead of scheduling a fourth call.
                if (this.maxCallCount != 0 && this.callCount >= this.maxCallCount) {
                    handler.sendEmptyMessage(MSG_CALL_STOP);
                    break;
                }

                handler.sendEmptyMessageDelayed(MSG_MAKE_CALL, hangupIntervalMs);
                break;
            case MSG_CALL_START:
                DebugLogger.LogUtil.debug(TAG, "processCallTestHandler : MESSAGE_TEST_CALL_START");
                // Any pending make-call is dropped before the first call is scheduled 2000 ms
                // later; pending hang-ups are not removed.
                handler.removeMessages(MSG_MAKE_CALL);
                handler.sendEmptyMessageDelayed(MSG_MAKE_CALL, 2000);
                break;
            case MSG_CALL_STOP:
                DebugLogger.LogUtil.debug(TAG, "processCallTestHandler : MESSAGE_TEST_CALL_STOP");
                handler.removeMessages(MSG_MAKE_CALL);
                // A pending hang-up means a call was placed and not yet ended, so it is hung up
                // now. This check must run before the removal below.
                if (handler.hasMessages(MSG_HANGUP_CALL)) {
                    CallRequester.hangUpVoipCall();
                }
                handler.removeMessages(MSG_HANGUP_CALL);
                break;
            case MSG_SEND_DTMF:
                DebugLogger.LogUtil.debug(TAG, "processCallTestHandler : MESSAGE_TEST_CALL_SEND_DTMF");

                // Digit and tone are read when the message is handled, so two sendDtmf calls
                // before that both send the second pair. A negative value in either field skips
                // the send.
                if (this.dtmfDigit < 0) {
                    return;
                }

                if (this.dtmfTone < 0) {
                    return;
                }

                CallRequester.pressDigit(this.dtmfDigit, this.dtmfTone);
                break;
            default:
                DebugLogger.LogUtil.error(TAG, "processCallTestHandler : unknown message");
                return;
        }
    }

    public void sendDtmf(int digit, byte tone) {
        dtmfDigit = digit;
        dtmfTone = tone;

        if (handler != null) {
            handler.sendEmptyMessage(MSG_SEND_DTMF);
        }
    }

    public void startCallTest(String number, int hangupIntervalSecond, int makeCallIntervalSecond, int maxCallCount) {
        phoneNumber = number;
        hangupIntervalMs = hangupIntervalSecond * 1000;
        makeCallIntervalMs = makeCallIntervalSecond * 1000;
        this.maxCallCount = maxCallCount;
        callCount = 0;

        if (handler != null) {
            handler.sendEmptyMessage(MSG_CALL_START);
        }
    }

    public void stopCallTest() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CALL_STOP);
        }
    }

    /**
     * Holds its owner through a weak reference, so queued messages do not keep a CallTester
     * reachable; once the owner is collected, messages are ignored.
     */
    private static class CallTesterHandler extends Handler {
        private WeakReference<CallTester> owner;

        public CallTesterHandler(CallTester tester) {
            super();
            this.owner = new WeakReference<>(tester);
        }

        private void releaseOwner() {
            owner.clear();
        }

        /**
         * Called when a newer CallTester is constructed, so messages already queued are then
         * processed against the new instance's fields.
         */
        public void setOwner(CallTester tester) {
            owner.clear();
            owner = new WeakReference<>(tester);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (owner != null) {
                CallTester tester = owner.get();

                if (tester != null) {
                    tester.processCallTestMessage(msg);
                }
            }
        }
    }
}
