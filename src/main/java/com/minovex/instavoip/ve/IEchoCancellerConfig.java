/*
 * Declares a JavaCPP handle for the native IEchoCancellerConfig type, with no Java-callable
 * members of its own.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IEchoCancellerConfig")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_echo_canceller.h")
public class IEchoCancellerConfig extends Pointer {
}
