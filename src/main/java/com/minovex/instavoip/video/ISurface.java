/*
 * Base JavaCPP handle for a native rendering surface that channels accept; getSurface returns null
 * here, so only subclasses can supply a surface object.
 */
package com.minovex.instavoip.video;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("ISurface")
@Namespace("minovex::instavoip::video")
@Platform(include = "ive_api_video_surface.h")
public class ISurface extends Pointer {
    protected ISurface() {}
    public Object getSurface() {
        return null;
    }
}
