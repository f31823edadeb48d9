package com.caltenix.uc.pbx;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs on UCPBXManager.mHandlerThread's looper, so that thread must already be started when this
 * is constructed. The manager is held only weakly and is never kept alive by this handler.
 */
public class UCPBXManager$JniMsgHandler
extends Handler
{
    private WeakReference target;

    public UCPBXManager$JniMsgHandler(UCPBXManager ucpbxmanager)
    {
        super(UCPBXManager.mHandlerThread.getLooper());
        target = new WeakReference(ucpbxmanager);
    }

    @Override
    public void handleMessage(Message message)
    {
        if(target == null)
            return;
        // JNI messages arriving after the manager has been collected are dropped silently.
        UCPBXManager ucpbxmanager = (UCPBXManager)target.get();
        if(ucpbxmanager != null)
            ucpbxmanager.processJniMessage(message);
    }

    public void setTarget(UCPBXManager ucpbxmanager)
    {
        // From here on, messages go to the new manager, including any still queued.
        target.clear();
        target = new WeakReference(ucpbxmanager);
    }
}
