package com.minovex.instavoip.video;

/**
 * Java-side hooks of a camera channel that CameraChannel calls before the matching native call:
 * muting the transmitted picture, and closing the platform camera before the native channel is
 * released.
 */
public interface CameraChannelPlatform {
    void muteTx(boolean mute);
    void close();
}
