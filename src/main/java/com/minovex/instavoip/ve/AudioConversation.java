/*
 * Wraps the native IAudioConversation so Java code can play tones, DTMF and recordings on a
 * conversation and manage the channels it holds. Instances come only from Factory.build, because
 * the constructor is protected, and are handed back through Factory.destroy. channels() returns
 * the conversation's native channel list as a Java Collection, and its iterator is also a native
 * handle. ChannelList and ChannelIterator are inner classes, and most of their members call native
 * code directly.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import java.util.Collection;
import java.util.Iterator;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IAudioConversation")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_conversation.h")
public class AudioConversation extends Pointer {
    protected AudioConversation() {
    }

    public static class Factory extends Pointer {
        public static AudioConversation build() {
            return _build();
        }

        @Name("build")
        private static native AudioConversation _build();

        public static native void destroy(AudioConversation audioConversation);
    }

    public void playTone(VoiceEngine.Tone t) {
        // Converts the Java tone enum to the native _Tone with toCpp, then passes it by reference
        // to the private native overload.
        playTone(t.toCpp());
    }

    private native void playTone(@ByRef VoiceEngine._Tone t);

    public native void playTone(String cpp);

    /**
     * Returned by reference, so the ChannelList wraps the conversation's own native list, and add,
     * remove and clear act on that list.
     */
    @ByRef
    public native ChannelList channels();

    public native void startDtmf(char cpp);

    public native void startRecording(String cpp);

    public native void stopDtmf();

    public native void stopRecording();

    public native void stopTone();

    @Name("IChannelList")
    public class ChannelList extends Pointer implements Collection<AudioChannel> {
        @Name("add")
        private native boolean _add(AudioChannel channel);
        /**
         * Dispatch compares exact runtime classes, so a subclass of one of the four types skips
         * every branch and reaches the generic _add. A null channel throws NullPointerException
         * from getClass().
         */
        @Override
        public boolean add(AudioChannel channel) {
            if (channel.getClass().equals(AnalogChannel.class))
                return add((AnalogChannel) channel);
            if (channel.getClass().equals(DigitalChannel.class))
                return add((DigitalChannel) channel);
            if (channel.getClass().equals(RtpAudioChannel.class))
                return add((RtpAudioChannel) channel);
            if (channel.getClass().equals(MulticastRtpAudioChannel.class))
                return add((MulticastRtpAudioChannel) channel);

            return _add(channel);
        }
        public native boolean add(AnalogChannel channel);
        public native boolean add(DigitalChannel channel);
        public native boolean add(RtpAudioChannel channel);
        public native boolean add(MulticastRtpAudioChannel channel);


        @Override
        public boolean addAll(Collection<? extends AudioChannel> data) {
            // Adds in order and stops at the first add that returns false, which leaves the
            // earlier channels added. The result comes from the last add tried, so an empty
            // collection returns false.
            boolean success = false;
            for (AudioChannel channel : data) {
                success = add(channel);
                if (! success) break;
            }

            return success;
        }


        @Override
        public native void clear();


        @Override
        public boolean contains(Object o) {
            // Only an exact AnalogChannel, DigitalChannel or RtpAudioChannel reaches a native
            // lookup. Any other object, including a MulticastRtpAudioChannel, returns false
            // without asking the native list.
            if (o.getClass().equals(AnalogChannel.class))
                return contains((AnalogChannel) o);
            if (o.getClass().equals(DigitalChannel.class))
                return contains((DigitalChannel) o);
            if (o.getClass().equals(RtpAudioChannel.class))
                return contains((RtpAudioChannel) o);

            return false;
        }
        public native boolean contains(AnalogChannel o);
        public native boolean contains(DigitalChannel o);
        public native boolean contains(RtpAudioChannel o);

        @Override
        public boolean containsAll(Collection<?> data) {
            throw new UnsupportedOperationException();
        }


        @Override
        public native boolean isEmpty();


        @Name("iterator")
        private native ChannelIterator _iterator();
        @Override
        public Iterator<AudioChannel> iterator() {
            // The native ChannelIterator is returned as a java.util.Iterator; hasNext and next are
            // native, and its remove() throws UnsupportedOperationException.
            return _iterator();
        }

        @Override
        public boolean remove(Object channel) {
            // Uses the same exact-class dispatch as contains. Anything else falls to the
            // AudioChannel overload through a cast, so an argument that is not an AudioChannel
            // throws ClassCastException.
            if (channel.getClass().equals(AnalogChannel.class))
                return remove((AnalogChannel) channel);
            if (channel.getClass().equals(DigitalChannel.class))
                return remove((DigitalChannel) channel);
            if (channel.getClass().equals(RtpAudioChannel.class))
                return remove((RtpAudioChannel) channel);

            return remove((AudioChannel) channel);
        }
        public native boolean remove(AnalogChannel channel);
        public native boolean remove(DigitalChannel channel);
        public native boolean remove(RtpAudioChannel channel);
        public native boolean remove(AudioChannel channel);

        @Override
        public boolean removeAll(Collection<?> data) {
            // Like addAll, it stops at the first false remove, keeps the earlier removals and
            // returns false for an empty collection.
            boolean success = false;
            for (Object channel : data) {
                success = remove(channel);
                if (! success) break;
            }

            return success;
        }

        @Override
        public boolean retainAll(Collection<?> data) {
            throw new UnsupportedOperationException();
        }


        @Override
        public native int size();


        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }
        @Override
        public <T> T[] toArray(T[] a) {
            throw new UnsupportedOperationException();
        }

        @Name("IChannelIterator")
        public class ChannelIterator extends Pointer implements Iterator<AudioChannel> {
            @Override
            public native boolean hasNext();

            @Override
            @ByRef
            public native AudioChannel next();

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }
}
