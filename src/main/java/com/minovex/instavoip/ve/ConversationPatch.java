/*
 * Wraps the native IConversationPatch, which Factory.build creates for a sampling rate. start is
 * given two AudioConversation objects, while stop and Factory.destroy are plain native calls.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IConversationPatch")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_conversation_patch.h")
public class ConversationPatch extends Pointer {
    protected ConversationPatch() {
    }

    public static class Factory extends Pointer {
        public static ConversationPatch build(VoiceEngine.SamplingRate samplingRate) {
            // Converts the Java sampling-rate enum with toCpp and passes the native value by
            // reference to the private native build.
            return build(samplingRate.toCpp());
        }

        private static native ConversationPatch build(@ByRef VoiceEngine._SamplingRate samplingRate);

        public static native void destroy(ConversationPatch conversationPatch);
    }

    public native void start(AudioConversation a, AudioConversation b);
    public native void stop();
}
