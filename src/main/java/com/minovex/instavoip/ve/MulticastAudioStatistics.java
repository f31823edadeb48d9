/*
 * Specialises AudioStatistics for a MulticastRtpAudioChannel, with its own native factory and
 * refresh.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IMulticastAudioStatistics")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_audio_multicast_statistics.h")
public class MulticastAudioStatistics extends AudioStatistics {
    protected MulticastAudioStatistics() {}

    public static class Factory extends Pointer {
        /**
         * Besides the channel, build takes a sender address string and a port number.
         */
        public static native MulticastAudioStatistics build(MulticastRtpAudioChannel channel, String senderAddress, int senderPort);
        public static native void destroy(MulticastAudioStatistics audioStatistics);
    }

    @Override
    public native void refresh();
}
