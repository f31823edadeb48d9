/*
 * Exposes the native CodecSilk install entry point as a static Java call, and the class cannot be
 * instantiated.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("CodecSilk")
@Namespace("minovex::instavoip::ve")
@Platform(
        include = "ive_api_ve_codec_silk.h"
)
public class CodecSilk extends Pointer {
    private CodecSilk() {
    }

    static {
        // Loads the JavaCPP native library during class initialization, before install() can run.
        Loader.load();
    }

    public static native void install();
}
