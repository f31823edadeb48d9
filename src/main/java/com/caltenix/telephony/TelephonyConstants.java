/*
 * An empty final class in the telephony package with no members.
 */
package com.caltenix.telephony;

public final class TelephonyConstants {
}
