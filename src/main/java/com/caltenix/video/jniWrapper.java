package com.caltenix.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import com.caltenix.debug.DebugLogger;

/**
 *
 * This Class is the bridge between Java and C++
 *
 */
public class jniWrapper 
{
	private final static String TAG = "jniWrapper";
	
	/**
	 * The instance is created here, before the static block below loads the library, so the
	 * constructor must not call any native method; only Java-side checks are safe in it.
	 */
	private static jniWrapper INSTANCE = new jniWrapper();
	
	static
	{
		DebugLogger.LogUtil.info(TAG, "Load FFMPEG library");
		// Every native_ method needs this library; if loading fails, the class cannot be
		// initialised and no method here can be used.
		System.loadLibrary("ffmpegvideo");
	}
	
	
	//method to access to jniWrapper object in other classes ...
	public static jniWrapper getInstance() 
	{
		return INSTANCE;
	}// end of getInstance() ...
	
	//constructor ...
	public jniWrapper()
	{
		//CHEKCING VERSION ...
		if(!isSupportedVersion())
		{
			DebugLogger.LogUtil.error(TAG, "ERROR : Unsupported Android version");
		}
		
	}// end of jniWrapper() ...
	
	//read-only variables ...
	//commom ...
	private final int destIpKey = 1;
	private final int srcIpKey = 2;
	
	//for encoder ...	
	private final int encoderSizeQcifKey = 1;
	private final int encoderSizeCifKey = 2;
	//for decoder ...	
	private final int decoderSizeQcifKey = 1;
	private final int decoderSizeCifKey = 2;
	
	//for encoder ...
	private final int encoderBitrateKey = 3;
	private final int encoderFpsKey = 4;		
	
	/**
	 * Keys for native_setParam: 1 encoder size, 2 decoder size, 3 bitrate, 4 FPS, 5 to 7 as below.
	 */
	private final int destPortKey = 5;
	private final int receivePortKey = 6;
	private final int camRotationKey = 7;
	
	private final int sizeQcifValue = 1;
	private final int sizeCifValue = 2;
	/**
	 * Size codes returned by native_getParam and sent by setParam: 1 QCIF, 2 CIF, 3 4CIF.
	 */
	private final int sizeQcifCode = 1;    //QCIF
	private final int sizeCifCode = 2;     //CIF
	private final int size4cifCode = 3;    //4CIF
	
	
	
	//native methods ...	
	public native int native_dllSetFfmpegWrapperLogEnable(int logOnOffStr, int LogMaskValue);
	
	private native int native_initEncoding(int EncoderSize, int EncoderBitrate, int EncoderFPS);
	
	public native int native_EncodingRawdata(byte[] m_image, int bytes);
	public native int native_EncodingRawdata_preview(byte[] m_image, int bytes);
	private native int native_getParam(int TYPE, int Key);
	private native int native_setParam(int Key, int value);	
	private native int native_setStrParam(int Key, String value);	
	private native int native_setEncPreviewMem(Bitmap mBitmap);
	private native int native_setSSRC(byte[] mSSRC, int mSize);
	
	private native int native_UCS_initRTP(int localPort, int remotePort, int destIP);
	
	private native int native_initDecoding();
	private native int native_startDecThread(int logOnOffStr);
	private native int native_setDecPicMem(Bitmap mBitmap);
	
	public native int native_DecodingRawdata(byte[] m_image, int bytes);
	
	private native void native_closeEnc();
	private native void native_closeDec();
	public native int native_getCamCropHeightSize();
	public native int native_getCamCropWidthSize();

	
	public void closeEncoder()
	{		
		native_closeEnc();
		
	}// end of closeEncoder() ...
	
	public void closeDecoder()
	{		
		native_closeDec();
		
	}// end of closeDecoder() ...

	
	public int dipToInt(float dip, Context context)
	{
	    // For example, 10 dip at density 1.5 gives 15.0 px. The int cast below truncates, so 14.9
	    // px becomes 14.
	    float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip, context.getResources().getDisplayMetrics());
	    DebugLogger.LogUtil.info(TAG, "dipToInt() -> (int)Dip["+ dip +"] is conveted to (float)["+ pixel +"]pixel -> return is INTEGER!! ");
	    return (int)pixel;
	}// end of dipToInt() ...
	
	
	public int getDecoderSize()
	{
		// Type 2, key 2 is the decoder's frame count, not a size code: VideoActivity_IPKTS shows
		// the picture from 10 frames on. The decoder's size code is read by getWidthSizeValue.
		int rtn = native_getParam(2, 2);
		
		return rtn;
	}// end of getDecoderSize() ...
	
	/**
	 * Returns "QCIF", "CIF", "4CIF" or null. mTarget and mRequest must be non-null. For ENCODER
	 * with any request other than WIDTHSIZE, it returns null without logging.
	 */
	public String getWidthSizeValue(String mTarget, String mRequest)
	{
		String mWidthSizeValue = null;
		
		
		//CASE : ENCODER 
		if( mTarget.equalsIgnoreCase("ENCODER") )
		{
			
			if( mRequest.equalsIgnoreCase("WIDTHSIZE") )
			{
				//getting encoding size value ...
				int rtn = native_getParam(1, 1);
				
				if( rtn == this.sizeQcifCode )
				{
					mWidthSizeValue = "QCIF";	
				}
				else if( rtn == this.sizeCifCode )
				{
					mWidthSizeValue = "CIF";	
				}
				else if( rtn == this.size4cifCode )
				{
					mWidthSizeValue = "4CIF";	
				}
				else
				{
					// The result stays null for codes outside 1 to 3.
					DebugLogger.LogUtil.error(TAG, "ERROR : Unknown width size value");
				}// end of judging the number value of width size ...
			}// end of  if( mRequest.equalsIgnoreCase("WIDTHSIZE") ) ... for encoder
		}// end of if( mTarget.equalsIgnoreCase("ENCODER") ) ...
		//CASE : DECODER
		else if( mTarget.equalsIgnoreCase("DECODER") )
		{
			//CASE : WIDTHSIZE for decoder
			if( mRequest.equalsIgnoreCase("WIDTHSIZE") )
			{
				//getting decoding size value (key 2, as set by setParam) ...
				int rtn = native_getParam(1, 2);
				
				if( rtn == this.sizeQcifCode )
				{
					mWidthSizeValue = "QCIF";	
				}
				else if( rtn == this.sizeCifCode )
				{
					mWidthSizeValue = "CIF";	
				}
				else if( rtn == this.size4cifCode )
				{
					mWidthSizeValue = "4CIF";	
				}
				else
				{
					DebugLogger.LogUtil.error(TAG, "ERROR : Unknown width size value");
				}// end of judging the number value of width size ...
			}// end of CASE : WIDTHSIZE ... for decoder
			else
			{
				DebugLogger.LogUtil.error(TAG, "ERROR : Unknown mRequest["+ mRequest +"]");

			}// end of if( mRequest.equalsIgnoreCase("WIDTHSIZE") ) for decoder ...
			
			
		}// end of if( mTarget.equalsIgnoreCase("DECODER") ) ... for decoder
		else// for non support mTarget ...
		{
			DebugLogger.LogUtil.error(TAG, "ERROR : Unknown mTarget["+ mTarget +"]");
		}
		
		
		return mWidthSizeValue;
	}// end of getWidthSizeValue() ...
	
	
	public int initDecoding()
	{
		return native_initDecoding();
	}// end of initDecoding() ...
	
	public int initEncoding(int EncoderSize, int EncoderBitrate, int EncoderFPS)
	{
		return native_initEncoding(EncoderSize, EncoderBitrate, EncoderFPS);
	}// end of initEncoding() ...
	
	/*
	 *initialize RTP
	 */
	public int initRTP(int localPort, int remotePort, int destIP)
	{
		return native_UCS_initRTP(localPort, remotePort, destIP);
	}	
	
	
	public int setEncPreviewMemory( Bitmap mBitmap )
	{
		int rt = native_setEncPreviewMem( mBitmap );
		
		return rt;
	}// end of setEncPreviewMemory() ...
	
	public int setEncSSRC(byte[] mSSRC)
	{
		int rtn = 0;

		// mSSRC must be non-null. An empty array returns -1 without calling native code.
		int mSSRCSize = mSSRC.length;

		//for log ...
		DebugLogger.LogUtil.debug(TAG, "setEncSSRC(mSSRC["+ mSSRC +"] ) : Size["+ mSSRCSize +"]");
		
		if( mSSRCSize > 0 )
		{
			rtn = native_setSSRC(mSSRC, mSSRCSize);
		}// end of if( mSSRCSize > 0 ) ...
		else
		{
			DebugLogger.LogUtil.error(TAG,"setEncSSRC(mSSRC["+ mSSRC +"] ) : Size["+ mSSRCSize +"] is not over 0");			
			rtn = -1;
		}// end of preparing SSRC value ...
		
		return rtn;
		
	}// end of setEncSSRC() ...
	
		
	/*
	 * set parameters
	 */
	public int setParam(String target, String value)
	{
		int rtn = -1;
		
		//for log ...
		DebugLogger.LogUtil.info(TAG, "ENTER : setParam(["+ target +"],["+ value +"]);");
		
		
		//for ENCODER size ...
		if( target.equalsIgnoreCase("EncoderSize") )
		{
			if( value.equalsIgnoreCase("QCIF") )
			{
				rtn = native_setParam(1, this.encoderSizeQcifKey);
			}
			else if( value.equalsIgnoreCase("CIF") )
			{
				rtn = native_setParam(1, this.encoderSizeCifKey);	
			}
			else if( value.equalsIgnoreCase("4CIF") )
			{
				// 3 is the 4CIF code, the same as size4cifCode.
				rtn = native_setParam(1, 3);
			}
			else
			{
				rtn = -1;
			}// end of if( value.equalsIgnoreCase("QCIF") ) ...
		}// end of if( target.equalsIgnoreCase("EncoderSize") ) ...
		
		//for ENCODER bitrate ...
		else if( target.equalsIgnoreCase("EncoderBitrate") )
		{
			int intVal = Integer.parseInt(value);
			
			if( intVal > 0 )
			{
				rtn = native_setParam(3, intVal);				
			}
			else
			{
				rtn = -3;
				DebugLogger.LogUtil.error(TAG, "ERROR : Your Encoder Bitrate value["+ intVal +"] is not positive value");
			}// end of if( intVal > 0 ) ...
		}// end of if( target.equalsIgnoreCase("EncoderBitrate") ) ...
		
		//for ENCODER FPS ...
		else if( target.equalsIgnoreCase("EncoderFPS") )
		{
			int intVal = Integer.parseInt(value);
			
			if( intVal > 0 )
			{
				DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(EncoderFPS[4],intVal["+ intVal +"]");
				
				rtn = native_setParam(encoderFpsKey, intVal);
			}
			else
			{
				rtn = -3;
				DebugLogger.LogUtil.error(TAG, "ERROR : Your Encoder Frame Per Second(FPS)["+ intVal +"] is not positive");
			}// end of if( intVal > 0 ) ...
		}// end of if( target.equalsIgnoreCase("EncoderFPS") ) ...
		
		//for DECODER size ...
		else if( target.equalsIgnoreCase("DecoderSize") )
		{
			if( value.equalsIgnoreCase("QCIF") )
			{
				rtn = native_setParam(2, this.decoderSizeQcifKey);
			}
			else if( value.equalsIgnoreCase("CIF") )
			{
				rtn = native_setParam(2, this.decoderSizeCifKey);	
			}
			else if( value.equalsIgnoreCase("4CIF") )
			{
				rtn = native_setParam(2, 3);				
			}
			else
			{
				rtn = -4;
				DebugLogger.LogUtil.error(TAG, "ERROR : Your value["+ value +"] is not known");
			}// end of if( value.equalsIgnoreCase("QCIF") ) ...
		}// end of if( target.equalsIgnoreCase("DecoderSize") ) ...
		
		
		//for Destination Port ...
		else if( target.equalsIgnoreCase("DestPort") )
		{
			int intVal = Integer.parseInt(value);
			
			if( intVal > 0 )
			{
				DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(DestPort[5],intVal["+ intVal +"]");
				
				rtn = native_setParam(destPortKey, intVal);
				
			}
			else
			{
				rtn = -5;
				DebugLogger.LogUtil.error(TAG, "ERROR : Dest port["+ intVal +"] has to be positive");
			}// end of if( intVal > 0 ) ...
		}// end of if( target.equalsIgnoreCase("DestPort") ) ...
		
		//for Receive Port ...
		else if( target.equalsIgnoreCase("ReceivePort") )
		{
			int intVal = Integer.parseInt(value);
			
			if( intVal > 0 )
			{
				DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(ReceivePort[6],intVal["+ intVal +"]");
								
				rtn = native_setParam(receivePortKey, intVal);
				
			}
			else
			{
				rtn = -6;
				DebugLogger.LogUtil.error(TAG, "ERROR : Dest port["+ intVal +"] has to be positive");
			}// end of if( intVal > 0 ) ...
		}// end of if( target.equalsIgnoreCase("ReceivePort") ) ...
				
		//for CamRotation ...
		else if( target.equalsIgnoreCase("CamRotation") )
		{
			int intVal = Integer.parseInt(value);
			
			// Unlike the other numeric settings, zero is accepted here.
			if( intVal >= 0 )
			{
				DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(CamRotation[7],intVal["+ intVal +"]");
				
				rtn = native_setParam(camRotationKey, intVal);
				
			}
			else
			{
				rtn = -7;
				DebugLogger.LogUtil.error(TAG, "ERROR : Camera Rotation Direction["+ intVal +"] has to be positive");
			}// end of if( intVal >= 0 ) ...
		}// end of if( target.equalsIgnoreCase("CamRotation") ) ...
				
		
		//for setting Source IP Address ...
		else if( target.equalsIgnoreCase("SrcIP") )
		{
			DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(SrcIP[2],intVal["+ value +"]");
			// The address string goes to native code unchanged; its format is not checked here.
			rtn = native_setStrParam(this.srcIpKey, value);
		}// end of if( target.equalsIgnoreCase("SrcIP") ) ...
		
		//for setting Destination IP Address ...
		else if( target.equalsIgnoreCase("DestIP") )
		{
			DebugLogger.LogUtil.info(TAG,"CALL : rtn = native_setParam(DestIP[1],intVal["+ value +"]");
			rtn = native_setStrParam(this.destIpKey, value);
		}// end of if( target.equalsIgnoreCase("DestIP") ) ...
		
		else
		{
			//for non supported area ...
			rtn = -2;
			DebugLogger.LogUtil.error(TAG, "ERROR : Your target filed["+ target +"] is not known");			
		}// end of if( target.equalsIgnoreCase("EncoderSize") ) ...
		
		
		return rtn;
	}// end of setParam() ...
	
	//check Android version ...
	public boolean isSupportedVersion()
	{
		// This always ends up true, so the constructor's error log never fires.
		boolean rtn = false;
		
		DebugLogger.LogUtil.info(TAG, "Unknown version");
		rtn = true;
		
		return rtn;
	}// end of isSupportedVersion() ...
	
	/*
	 * set Bitmap object for the target of RAW data from Decoder
	 */
	public int setDecPicMemory( Bitmap mBitmap )
	{
		int rt = native_setDecPicMem( mBitmap );
		
		return rt;
	}// end of setDecPicMemory() ...
	
	
	public int startDecThread(int mode)
	{
		// mode is passed as the native logOnOffStr argument.
		return native_startDecThread(mode);
	}// end of startDecThread() ...
	
}// end of jniWrapper ...
