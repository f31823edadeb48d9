/*
 * Drives a repeating send loop: after a start call, it posts a random 10-character text for a
 * given number to PhoneService's shared handler at a fixed interval, until it is stopped or
 * reaches a send limit. start and stop only post messages to one static MessageTestHandler. That
 * handler forwards each message to processMessage on whichever MessageTester it holds by weak
 * reference, so the most recently constructed instance receives the events. The static context is
 * kept from the first construction until clearContext, and sends are skipped while it is null or
 * no number is set.
 */
package com.caltenix.test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;
import com.caltenix.util.CharsetUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Random;

public class MessageTester {
    private static final String	TAG						= "MessageTester";
    
    private static final int	MESSAGE_TEST_START		= 1;
    private static final int	MESSAGE_TEST_STOP		= 2;
    private static final int	MESSAGE_TEST_SEND_SMS			= 3;
    
    /**
     * Shared by all instances and created only once; each later constructor re-points it at the
     * new instance instead of making another handler.
     */
    private static MessageTestHandler handler   = null;
    /**
     * Only the first non-null context passed to a constructor is kept; later instances reuse it
     * until clearContext resets it.
     */
    private static Context context              = null;
    
    private String			number		= null;
    private String 			message		= null;
    private int				interval	= 0;
    private int				sentCount   = 0;
    private int             limit       = 0;
    
    public MessageTester(final Context context) {
        if (null == MessageTester.context) {
            MessageTester.context = context;
        }
        
        if (null == handler) {
            handler = new MessageTestHandler(this);
        } else {
            handler.attach(this);
        }
    }
    
    public static void clearContext() {
        context = null;
    }
    
    public void start(String number, int interval, int limit) {
        this.number = number;
        // The caller passes seconds, stored here as milliseconds: 3 becomes 3000. SEND_SMS raises
        // anything up to 5000 to 5000 after the first send.
        this.interval = interval * 1000;
        // A limit of 0 means no limit; any other value stops the loop once sentCount reaches it.
        this.limit = limit;
        sentCount = 0;
        
        if (handler != null) {
            handler.sendEmptyMessage(MESSAGE_TEST_START);
        }
    }
    
    public void stop() {
        if (handler != null) {
            handler.sendEmptyMessage(MESSAGE_TEST_STOP);
        }
    }
    
    /**
     * Builds length characters from code 0x20 to 0x7F, because nextInt(96) yields 0 to 95 added to
     * the space character; a length of 0 or less yields an empty string.
     */
    public static String randomString(int length) {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < length; i++) {
            sb.append((char) ('\u0020' + rand.nextInt(96)));
        }
        
        return sb.toString();
    }
    
    private void processMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TEST_START:
                DebugLogger.LogUtil.debug(TAG, "processMessageTestHandler : MESSAGE_TEST_MESSAGE_START");
                if (null != handler) {
                    handler.removeMessages(MESSAGE_TEST_SEND_SMS);
                    // Clears any pending send before scheduling, so repeated starts do not stack
                    // parallel loops; the first send comes 2 seconds later.
                    handler.sendEmptyMessageDelayed(MESSAGE_TEST_SEND_SMS, 2 * 1000);
                }
                break;
                
            case MESSAGE_TEST_STOP:
                DebugLogger.LogUtil.debug(TAG, "processMessageTestHandler : MESSAGE_TEST_MESSAGE_STOP");
                if (null != handler) {
                    handler.removeMessages(MESSAGE_TEST_SEND_SMS);
                }
                break;
                
            case MESSAGE_TEST_SEND_SMS:
                DebugLogger.LogUtil.debug(TAG, "processMessageTestHandler : MESSAGE_TEST_SEND_SMS");
                // A send is dropped without rescheduling here, so a missing context or number ends
                // the loop.
                if (null == context || TextUtils.isEmpty(number)) {
                    return;
                }
                
                message = randomString(10);
                DebugLogger.LogUtil.debug(TAG, "processMessageTestHandler : mMessage=" + message);
                if (TextUtils.isEmpty(message))
                    return;
                
                if (PhoneService.commonMsgHandler != null) {
                    Message msgSend = Message.obtain();
                    msgSend.what = 40032;
                    Bundle dataRequestBundle = new Bundle();
                    // The number goes out in the platform default charset, while the text below
                    // uses the charset name from CharsetUtil; if that name is unsupported, the
                    // bundle goes out without a "data" entry.
                    dataRequestBundle.putByteArray("number", number.getBytes());
                    try {
                        dataRequestBundle.putByteArray("data", message.getBytes(Charset.forName(CharsetUtil.getCharsetName(context, true)).name()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dataRequestBundle.putBoolean("is_internal", true);
                    msgSend.setData(dataRequestBundle);
                    PhoneService.commonMsgHandler.sendMessage(msgSend);
                } else {
                    DebugLogger.LogUtil.error(TAG, "processMessageTestHandler : PhoneService.mCommonMsgHandler is null");
                }
                
                // Counted even when PhoneService.commonMsgHandler is null and nothing was sent.
                ++sentCount;
                
                if (interval <= 5 * 1000) {
                    interval = 5 *1000;
                }
                
                if (handler != null) {
                    // Example: with limit 2, the second send makes sentCount 2, so STOP is posted
                    // and no further send is scheduled.
                    if (0 != limit) {
                        if (sentCount >= limit) {
                            handler.sendEmptyMessage(MESSAGE_TEST_STOP);
                            break;
                        }
                    }
                    
                    handler.sendEmptyMessageDelayed(MESSAGE_TEST_SEND_SMS, interval);
                }
                break;

            default:
                DebugLogger.LogUtil.error(TAG, "processMessageTestHandler : unknown message");
                break;
        }
        
        return;
    }
    
    private static class MessageTestHandler extends Handler {
        /**
         * A weak reference, so the long-lived static handler does not keep a discarded tester
         * alive; messages arriving after it is collected are ignored.
         */
        private WeakReference<MessageTester> owner = null;

        public MessageTestHandler(MessageTester messageTester) {
            owner = new WeakReference<MessageTester>(messageTester);
        }

        private void release() {
            owner.clear();
        }

        /**
         * Drops the old tester so that only the new one receives later messages.
         */
        public void attach(MessageTester messageTester) {
            owner.clear();
            owner = new WeakReference<MessageTester>(messageTester);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (null != owner) {
                MessageTester tester = owner.get();
                
                if (null != tester) {
                    tester.processMessage(msg);
                }
            }
            
            return;
        }
    }
}
