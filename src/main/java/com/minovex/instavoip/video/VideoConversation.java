package com.minovex.instavoip.video;

import java.util.Collection;
import java.util.Iterator;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Video Conversation
 * 
 *  A video conversation is a grouping of multiple {@link VideoChannel}s. It provides collection-like
 *  capabilities to access the {@link VideoChannel}s composing the conversation.
 */
@Name(value="IVideoConversation")
@Namespace("minovex::instavoip::video")
@Platform(include="ive_api_video_conversation.h")
public class VideoConversation extends Pointer {
	
	@Name("channels")
	private native @ByRef ChannelList _channels();
	
	/**
	 * Null until setPlatformObject is called; while it is null, channel lists returned by
	 * channels() skip all platform notifications.
	 */
	private VideoConversationPlatform platformObject = null;
	
	/**
	 * Instances are obtained through Factory.build rather than constructed directly.
	 */
	protected VideoConversation() {}
	
	/**
	 * Each call wraps the native list anew and hands it this conversation's current platform
	 * object, so add and remove on the returned list also update the Java-side platform list.
	 */
	public ChannelList channels() {
		ChannelList list = _channels();
		list.setPlatformObject(platformObject);
		return list;
	}
	
	/** 
	 * The Java Video Engine platform object and the native Video Engine both keep
	 * references to the VideoChannel pointer objects.
	 */
	public VideoConversationPlatform getPlatformObject() {
		return platformObject;
	}
	
	public void setPlatformObject(VideoConversationPlatform platformObject) {
		this.platformObject = platformObject;
	}
	
	@Name("IChannelList")
	public class ChannelList extends Pointer implements Collection<VideoChannel> {

		private VideoConversationPlatform platformObject = null;
		
		private void setPlatformObject(VideoConversationPlatform platformObject) {
			this.platformObject = platformObject;
		}
		
		/**
		 * Collection interface methods:
		 * 
		 * The only methods implemented in this Collection class are iterator(), contains(),
		 * add(), remove(), isEmpty() and size() methods
		 */
		
		private native boolean add(CameraChannel e);
		private native boolean add(RtpVideoChannel e);
		
		// native collection interface to directly call adding native pointer
		@Name("add")
		private native boolean _add(VideoChannel e);
		
		@Override
		public boolean add(VideoChannel e) {
			// The platform object is notified before the native add. If that notification throws,
			// false is returned and the native list is left unchanged.
			try {
				// Notify the platform list that a channel has been added, passing the java pointer
				// object.
				if (platformObject != null) {
					platformObject.addVideoChannel(e);
				}
			} catch (Exception e1) {
				// abort if exception occurs
				return false;
			}

			// Call instance of proper native add method to prevent down casting to 
			// VideoChannel pointer object
			return (e.getClass().equals(CameraChannel.class) ? add((CameraChannel)e) :
				e.getClass().equals(RtpVideoChannel.class) ? add((RtpVideoChannel)e) : _add(e));
		}

		@Override
		public boolean addAll(Collection<? extends VideoChannel> arg0) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}

		public native boolean contains(CameraChannel o);
		public native boolean contains(RtpVideoChannel o);
		
		/**
		 * Dispatch uses the exact class, so a subclass of CameraChannel or RtpVideoChannel, or any
		 * other type, reports false. A null argument throws, because getClass is called on it.
		 */
		@Override
		public boolean contains(Object o) {
			// Call instance of proper native contains method to prevent down casting to VideoChannel
			// pointer object
			return (o.getClass().equals(CameraChannel.class) ? contains((CameraChannel) o) :
				o.getClass().equals(RtpVideoChannel.class) ? contains((RtpVideoChannel) o) :
				false);
		}

		@Override
		public boolean containsAll(Collection<?> arg0) {
			throw new UnsupportedOperationException();
		}

		@Override
		public native boolean isEmpty();

		@Name("iterator")
		private native ChannelIterator _iterator();
		
		/**
		 * The returned iterator does not support remove().
		 */
		@Override
		public Iterator<VideoChannel> iterator() {
			 return _iterator();
		}

		private native boolean remove(CameraChannel o);
		private native boolean remove(RtpVideoChannel o);
		private native boolean remove(VideoChannel o);
		
		@Override
		public boolean remove(Object o) {
			
			// The platform list is updated before the native removal and whatever that removal
			// returns. An argument that is not a VideoChannel throws ClassCastException here.
			if (platformObject != null) {
				platformObject.removeVideoChannel((VideoChannel) o);
			}
			
			// Call instance of proper native remove method to prevent down casting to VideoChannel
			// pointer object
			return (o.getClass().equals(CameraChannel.class) ? remove((CameraChannel) o) :
				o.getClass().equals(RtpVideoChannel.class) ? remove((RtpVideoChannel) o) :
				remove((VideoChannel) o));
		}

		@Override
		public boolean removeAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean retainAll(Collection<?> c) {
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
		public class ChannelIterator extends Pointer implements Iterator<VideoChannel> {

			@Override
			public native boolean hasNext();

			@Override
			public native @ByRef VideoChannel next();

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		}
	}
	
	/**
	 * VideoConversation Static Factory
	 */
    public static class Factory extends Pointer {
		@Name("build")
		private static native VideoConversation _build();
		
    	/**
    	 * Builds a native video conversation.
    	 * @return the new conversation
    	 */
		public static VideoConversation build() {
			return _build();
    	}
		
		public static native void destroy(VideoConversation conversation);
    }
	
}
