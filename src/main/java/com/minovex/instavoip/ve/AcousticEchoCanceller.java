/*
 * Exposes one static native install call for the acoustic echo canceller and no instance methods.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("AcousticEchoCanceller")
@Namespace("minovex::instavoip::ve")
@Platform(include="ive_api_ve_echo_canceller_acoustic.h")
public class AcousticEchoCanceller extends Pointer
{
	private AcousticEchoCanceller() { } // do not allow public instantiation

	public static native void
		install();
}
