/*
 * Android hook for a video conversation: adding a camera channel starts that channel's Java camera
 * preview, and removing it stops the preview. The constructor is protected, so Factory.build is
 * the public way to get a conversation with this hook attached, and build works only on Android.
 */
package com.minovex.instavoip.video.android;

import android.util.Log;

import com.minovex.instavoip.VideoEngine;
import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.VideoChannel;
import com.minovex.instavoip.video.VideoConversation;
import com.minovex.instavoip.video.VideoConversationPlatform;

public class VideoConversationAndroid implements VideoConversationPlatform {

    /* CONSTRUCT */

    protected VideoConversationAndroid() {
        super();
    }

    /* INTERFACE */

    @Override
    public void addVideoChannel(VideoChannel videoChannel) throws Exception {
        // The class must be exactly CameraChannel, so a subclass of it, or a null channel, is
        // ignored and nothing starts.
        if(videoChannel != null && videoChannel.getClass().equals(CameraChannel.class)) {
            try {
                CameraChannel channel = (CameraChannel) videoChannel;
                // Assumes the channel's platform object is a CameraChannelAndroid; any other type
                // throws ClassCastException, which the catch below rethrows unchanged.
                CameraChannelAndroid platformAndroid = (CameraChannelAndroid) channel.getPlatformObject();

                // Java Camera
                if(platformAndroid.getPreview()!=null && platformAndroid.getPreview().hasValidCamera()) {
                    Log.d("InstaVoIP", "starting java camera");
                    platformAndroid.getPreview().start();
                }

            } catch (Exception e) {
                throw e;
            }
        }
    }

    @Override
    public void removeVideoChannel(VideoChannel videoChannel) {
        // Uses the same exact-class test and preview checks as addVideoChannel, so a channel
        // skipped there is skipped here too.
        if(videoChannel.getClass().equals(CameraChannel.class)) {
            CameraChannel channel = (CameraChannel) videoChannel;
            CameraChannelAndroid platformAndroid = (CameraChannelAndroid) channel.getPlatformObject();

            // Java Camera
            if(platformAndroid.getPreview()!=null && platformAndroid.getPreview().hasValidCamera()) {
                Log.d("InstaVoIP", "stoping java camera");
                platformAndroid.getPreview().stop();
            }
        }
    }

    public static class Factory {
        public static VideoConversation build() {
            // Checked before anything is built, so off Android no conversation object is created.
            if(!VideoEngine.isAndroid()) {
                throw new UnsupportedOperationException();
            }
            VideoConversation videoConversation = com.minovex.instavoip.video.VideoConversation.Factory.build();
            VideoConversationPlatform videoConversationAndroid = new VideoConversationAndroid();
            // Without this step the returned conversation carries no Android platform object.
            videoConversation.setPlatformObject(videoConversationAndroid);
            return videoConversation;
        }
    }
}
