/*
 * Builds a native data value from a JSON string with Factory.build, reads children by path as a
 * string, a number or an int-coded boolean, and hands the value back to Factory.destroy.
 */
package com.minovex.instavoip.fcl;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IDataValue")
@Namespace("minovex::instavoip::fcl")
@Platform(include="ive_api_fcl_data_value.h")
public class DataValue extends Pointer
{
	protected DataValue() { }

	public native String
		getChildString(String childPath);

	public native int
		getChildNumber(String childPath);

	public native int // use as bool
		getChildBoolean(String childName);

	public static class Factory extends Pointer
	{
		public static native DataValue
			build(String jsonString);

		public static native void
			destroy(DataValue dataValue);
	}
}
