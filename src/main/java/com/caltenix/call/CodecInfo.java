/*
 * Holds one process-wide codec type integer; initialize and clear reset it to 0, and setCodecType
 * overwrites it.
 */
package com.caltenix.call;

public class CodecInfo
{
	static private int codecType = 0;

	static public void initialize()
	{
		clear();
    }
    
    static public void clear()
    {
    	codecType = 0;
    }
    
	static public void setCodecType(int type)
	{
		codecType = type;
	}
	
	static public int getCodecType()
	{
		return codecType;
	}
}
