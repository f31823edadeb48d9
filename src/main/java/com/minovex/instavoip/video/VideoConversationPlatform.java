package com.minovex.instavoip.video;

/**
 * Java-side list of a conversation's video channels, told about each channel before the native
 * list changes. An exception from addVideoChannel aborts the add.
 */
public interface VideoConversationPlatform {
    void addVideoChannel(VideoChannel videoChannel) throws Exception;
    void removeVideoChannel(VideoChannel videoChannel);
}
