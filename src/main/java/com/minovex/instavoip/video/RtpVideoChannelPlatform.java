/*
 * Java-side hooks that RtpVideoChannel calls before its native decoder release, render dimensions
 * and render mode.
 */
package com.minovex.instavoip.video;

import com.minovex.instavoip.VideoEngine;

public interface RtpVideoChannelPlatform {
    void releaseDecoder() throws Exception;
    void setRenderDimensions(int x, int y, final int width, final int height) throws Exception;
    void setRenderMode(VideoEngine.RenderMode renderMode) throws Exception;
}
