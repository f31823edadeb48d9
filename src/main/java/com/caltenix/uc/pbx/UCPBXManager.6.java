package com.caltenix.uc.pbx;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.config.VersionConfig;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.define.UCDefine;
import com.caltenix.define.VoiceEngineDefine;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.data.UCAudioSettingData;
import com.caltenix.uc.data.UCOAMData;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.file.ExternalStorageBuffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class UCPBXManager extends ContextWrapper {

	private static UCPBXHandler mHandler;

	// Handler message.
	private static final int MSG_CODE_101			= 101;
	private static final int MSG_CODE_102			= 102;
	private static final int MSG_CODE_103			= 103;
	private static final int MSG_CODE_108			= 108;
	private static final int MSG_CODE_10002 		= 10002;
	private static final int MSG_CODE_10003 		= 10003;
	private static final int MSG_CODE_10004 		= 10004;
	private static final int MSG_CODE_10006 		= 10006;
	private static final int MSG_CODE_10008 		= 10008;

	private SqliteDbAdapter dbAdapter;
	
	private int currentCallId = 0;
	
	private VersionConfig versionConfig;
	
	private int myImStatus;
	private int myPhoneStatus;
	private int myVideoStatus;
	
	/**
	 * @brief Stores the CLI OAM feature flags received from the PBX into the default preferences.
	 */
	private void processCliOamValueInd(UCPBXMsg msg) {
		VersionConfig.UCSClientType clientType = versionConfig.getUCSClientType();
		if(clientType.equals(VersionConfig.UCSClientType.STANDARD)) {
			
			if(mHandler != null) {
				// Drops any pending MSG_CODE_10003 on the handler before the indication is
				// handled. A null handler just skips this.
				mHandler.removeMessages(MSG_CODE_10003);
			}
			UCOAMData.update(msg);
			
			int result = UCOAMData.getIndication_result();
			DebugLogger.LogUtil.info("UCPBXManager", "@processCliOamValueInd : result :" + result);
			
			if (result == 0) {
				int maxPrsCnt = UCOAMData.getLimitPresenceEntryCount();
				int callIcrFlag = UCOAMData.getCallICRFlag();
				int grpCallFlag = UCOAMData.getEnableGroupCallFlag();
				int callSchdRedialFlag = UCOAMData.getCallScheDialFlag();
				int callRecCallFlag = UCOAMData.getCallRecCallFlag();
				int enFlexBtnFlag = UCOAMData.getEnableFlexBtnFlag();
				int enVoiceMailSelFlag = UCOAMData.getEnableVoiceMailSelectFlag();
				int callStepCallFlag = UCOAMData.getCallStepCallFlag();
				int callPlayWaveFlag = UCOAMData.getCallPlayWaveFlag();
				int enableSMSFlag = UCOAMData.getEnableSMSFlag();
				int callMemoFlag = UCOAMData.getCallMemoFlag();
				int callPickupFlag = UCOAMData.getCallPickupFlag();
				int chattingFlag = UCOAMData.getChattingFlag();
				int visualVMFlag = UCOAMData.getVisualVoiceMailFlag();
				int audioConfFlag = UCOAMData.getAudioConfFlag();
				int enMobileDialerSTD = UCOAMData.getEnMobileDialerSTD();
				int enableClientBasedDial = UCOAMData.getEnClientBasedDial();

				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callICRFlag:" + callIcrFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : groupCallFlag:" + grpCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callScheDialFlag:" + callSchdRedialFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callRecCallFlag:" + callRecCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enFlexBtnFlag:" + enFlexBtnFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callStepCallFlag:" + callStepCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callPlayWaveFlag:" + callPlayWaveFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enSMSFlag:" + enableSMSFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callMemoFlag:" + callMemoFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callPickupFlag:" + callPickupFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : chattingFlag:" + chattingFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enVoiceMailSelFlag:" + enVoiceMailSelFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : visualVMFlag:" + visualVMFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : audioConfFlag:" + audioConfFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : limitPreEntCnt:" + maxPrsCnt);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enableMobileDialer:" + enMobileDialerSTD);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enableClientBasedDial:" + enableClientBasedDial);

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				SharedPreferences.Editor editor = sp.edit();

				// store
				if (callIcrFlag != -1) {
					editor.putInt("std_call_icr_pref", callIcrFlag);
				}
				if (grpCallFlag != -1) {
					editor.putInt("enable_grpcall_pref", grpCallFlag);
				}
				if (callSchdRedialFlag != -1) {
					editor.putInt("std_call_sched_dial_pref", callSchdRedialFlag);
				}
				if (callRecCallFlag != -1) {
					editor.putInt("std_call_rec_pref", callRecCallFlag);
				}
				if (enFlexBtnFlag != -1) {
					editor.putInt("enable_flexbtn_pref", enFlexBtnFlag);
				}
				if (enVoiceMailSelFlag != -1) {
					editor.putInt("std_enable_vm_select_pref", enVoiceMailSelFlag);
				}
				if (callStepCallFlag != -1) {
					editor.putInt("std_call_step_call_pref", callStepCallFlag);
				}
				if (callPlayWaveFlag != -1) {
					editor.putInt("std_call_play_wave_pref", callPlayWaveFlag);
				}
				if (callMemoFlag != -1) {
					editor.putInt("std_call_memo_pref", callMemoFlag);
				}
				if (callPickupFlag != -1) {
					editor.putInt("std_call_pickup_pref", callPickupFlag);
				}
				if (chattingFlag != -1) {
					editor.putInt("std_chatting_pref", chattingFlag);
				}
				if (audioConfFlag != -1) {
					editor.putInt("audioconf_pref", audioConfFlag);
				}
				if (maxPrsCnt != -1) {
					editor.putInt("limit_presence_entry_count_pref", maxPrsCnt);
				}

				if (enableSMSFlag != -1) {
					editor.putInt("enable_sms_pref", enableSMSFlag);
				}

				if (visualVMFlag != -1) {
					editor.putInt("enable_vvm_pref", visualVMFlag);
				}

				// Unlike the int flags, a negative value here does not leave the old value; it
				// turns the mobile dialer on. 1 means on and any other non-negative value means
				// off.
				if (enMobileDialerSTD >= 0) {
					editor.putBoolean("mobile_dialer_pref", (enMobileDialerSTD == 1));
				} else {
					editor.putBoolean("mobile_dialer_pref", true);
				}

				// Same rule as the mobile dialer: negative means on, 1 means on, other
				// non-negative values mean off.
				if (enableClientBasedDial >= 0) {
					editor.putBoolean("client_based_dial_pref", (enableClientBasedDial == 1));
				} else {
					editor.putBoolean("client_based_dial_pref", true);					
				}

				// These single sign-on and password-rule preferences are reset to the same fixed
				// values on every successful indication, whatever the PBX sent.
				editor.putBoolean("single_sign_on_pref", false);
				editor.putBoolean("password_number_set_pref", false);
				editor.putInt("password_min_length_pref", 1);
				editor.putBoolean("password_es_alpha_set_pref", false);
				editor.putBoolean("password_es_number_set_pref", false);
				editor.putBoolean("password_es_graphic_set_pref", false);
				editor.putBoolean("password_es_upper_alpha_set_pref", false);
				
				// commit() writes synchronously, so the flags are stored before the login step
				// below runs.
				editor.commit();
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", "@processCliOamValueInd : error occurred ["+ result + "]");
			}

			// Login moves on to step 103 whether or not the result was 0. For a non-STANDARD
			// client the step is never taken from here.
			if (AppConnectionManager.isUCPBXLoginProcessing == true) {
				executeLoginStep(UCPBXManager.MSG_CODE_103);	
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processCliOamValueInd : license is mismatched");
		}
	}


	/**
	 * Each helper adds exactly one param with a fixed id and sends at once, so a message built
	 * this way carries no other params.
	 */
	private void sendIntMsg(UCPBXMsg msg, ByteBuffer localBuf, int value) {
		msg.addIntParam((short) 1794, value);
		sendUcPbxMsg(msg, localBuf);
	}
	
	private void sendStringMsg(UCPBXMsg msg, ByteBuffer localBuf, String str) {		
		// The string is encoded with the charset from CharsetUtils for this context, not a fixed
		// one.
		msg.addStringParam((short) 3414, str, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));
		sendUcPbxMsg(msg, localBuf);	
	}
	
	private void sendIntArrayMsg2(UCPBXMsg msg, ByteBuffer localBuf, int[] data, int count) {
		msg.addUcPbxMsgParam((short) -30970, data, count);
		sendUcPbxMsg(msg, localBuf);		
	}
		
	private void changePassword(String value) {
		VersionConfig.UCSClientType type = versionConfig.getUCSClientType();
		if(type.equals(VersionConfig.UCSClientType.STANDARD)) {
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			// Message 2/11 carries the new password as its single string param. Only STANDARD
			// clients send it.
			UCPBXMsg msg = new UCPBXMsg((byte) 2, (byte) 11);
			sendStringParamMsg(msg, localBuf, value);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMyPassword : license is mismatched");
		}
	}

	private void searchMember(String value, int count) {
		VersionConfig.UCSClientType type = versionConfig.getUCSClientType();
		// Only PREMIUM searches, and it goes through a web task rather than a PBX message. The
		// result count is passed as a string token.
		if(type.equals(VersionConfig.UCSClientType.PREMIUM)) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSearchSpeedMember : premium");
			
			String methodName = "get_UserInfo_FromSearch";
			String[] tokenUserName = {value, String.valueOf(count)};

			executeWebTask(methodName, tokenUserName);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSearchSharedMember : license is mismatched");
		}
	}
	
	private void setPresenceRecv(boolean isPresenceRecv) {
		VersionConfig.UCSClientType type = versionConfig.getUCSClientType();
		if(type.equals(VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxChangeMySetting : isPresenceRecv [" + isPresenceRecv + "]");
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			UCPBXMsg msg = new UCPBXMsg((byte) 2, (byte) 23);
			sendBooleanParamMsg(msg, localBuf, isPresenceRecv);
			
			// Enabling schedules message 20012 after 3 s. Disabling removes any still pending.
			// Enabling again while one is pending queues another.
			if(isPresenceRecv == true) {
				if(PhoneService.mCommonMsgHandler != null) {
					Message phoneMsg = Message.obtain();
					phoneMsg.what = 20012;
					PhoneService.mCommonMsgHandler.sendMessageDelayed(phoneMsg, 3000L);
				}
			} else {
				if(PhoneService.mCommonMsgHandler != null) {
					PhoneService.mCommonMsgHandler.removeMessages(20012);
				}
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMySetting : license is mismatched");
		}
	}

	private void deleteMembers(int[] data) {
		VersionConfig.UCSClientType type = versionConfig.getUCSClientType();
		if(type.equals(VersionConfig.UCSClientType.STANDARD)) {
			ByteBuffer localBuf = ByteBuffer.allocate(1024);
			UCPBXMsg msg = new UCPBXMsg((byte) 3, (byte) 25);
			
			// All ids go in one param with count data.length in a 1024-byte buffer. A null array
			// throws before anything is sent.
			sendIntArrayMsg2(msg, localBuf, data, data.length);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMembers : license is mismatched");
		}
	}
	
	private void sendMyPresenceAndVideoStatus() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : process");
		VersionConfig.UCSClientType type = versionConfig.getUCSClientType();
		if(type.equals(VersionConfig.UCSClientType.STANDARD)) {
			if (versionConfig.isMEXFeatureAvailable() == true &&
					versionConfig.getUCSCallConModeType().equals(VersionConfig.UCSCallConModeType.WOV_MEX)) {
				DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : WOV_MEX mode video status set UNAVAILABLE");
				myVideoStatus =
						UCDefine.VideoStatusInfo.AND_UNAVAILABLE.ordinal();
			} else {
				// In PhoneService.mUCTIPhoneStatus, 2 leads to video DND unless the forwarding
				// preference is set, in which case video stays idle.
				if (PhoneService.mUCTIPhoneStatus == 2) {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean isForwarding = sharedPref.getBoolean("pref_phone_presence_forward_check", false);

					if (isForwarding == false) {
						myVideoStatus = UCDefine.VideoStatusInfo.AND_DND.ordinal();
					} else {
						myVideoStatus = UCDefine.VideoStatusInfo.AND_IDLE.ordinal();
					}
				} else {
					myVideoStatus = 	UCDefine.VideoStatusInfo.AND_IDLE.ordinal();
				}
			}
			
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : mMyImStatus [" + myImStatus + "] mMyVideoStatus [" + myVideoStatus + "]");

			// Set default status
			myPhoneStatus =
					UCDefine.PhoneStatusInfo.IDLE.ordinal();
			if (PhoneService.mUCTIPhoneStatus == 2) {
				myPhoneStatus =
						UCDefine.PhoneStatusInfo.DND.ordinal();
			} else if (PhoneService.mUCTIPhoneStatus == 3) {
				myPhoneStatus =
						UCDefine.PhoneStatusInfo.FWD.ordinal();
			} else if (PhoneService.mUCTIPhoneStatus == 4) {
				myPhoneStatus =
						UCDefine.PhoneStatusInfo.BUSY.ordinal();
			}
			
			DebugLogger.LogUtil.debug("UCPBXManager", "@sendMyPresenceAndVideoStatusRequest : mMyPhoneStatus [" + myPhoneStatus + "]");		
			
			// Only myImStatus and myVideoStatus go into the message. myPhoneStatus is only kept in
			// the field.
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			UCPBXMsg msg = new UCPBXMsg((byte) 3, (byte) 6);
			sendTwoByteParamMsg(msg, localBuf, myImStatus, myVideoStatus);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : license is mismatched");
		}
	}

	private void requestVoiceMailPlay(int vvmId) {
		// Send voice mail play request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UCPBXMsg msg = new UCPBXMsg((byte) 14, (byte) 8);
		
		// Play, time-play and play-end all identify the voice mail by the same param id 1164.
		msg.addIntParam((short) 1164, vvmId);
		
		sendUcPbxMsg(msg, localBuf);	
	}
	
	private void requestVoiceMailTimePlay(int vvmId, int positionMs) {
		// Send voice mail time play request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UCPBXMsg msg = new UCPBXMsg((byte) 14, (byte) 12);
		
		byte[] timeByteArray = new byte[5];

		// The direction goes in its own byte param, 0 for a negative offset and 1 otherwise, and
		// the time bytes always carry the magnitude.
		int sign;
		if (positionMs < 0) {
			sign = 0;
			positionMs *= -1;
		} else {
			sign = 1;
		}

		int positionSecond = positionMs / 1000;
		// Converts the magnitude to tenths of a second, truncated, so anything under 100 ms is
		// dropped. For -12345 ms: sign 0, positionSecond 12, positionSubSecond (12345 - 12000) /
		// 100 = 3.
		byte positionSubSecond = (byte) ((positionMs - (positionSecond * 1000)) / 100);

		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : positionSecond:" + positionSecond);
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : positionSubSecond:" + positionSubSecond);

		// Five-byte time value: whole seconds as a big-endian 32-bit int, then one byte of tenths.
		// 12 s and 3 tenths give 00 00 00 0C 03.
		timeByteArray[0] = (byte) (positionSecond >> 24);
		timeByteArray[1] = (byte) (positionSecond >> 16);				
		timeByteArray[2] = (byte) (positionSecond >> 8);
		timeByteArray[3] = (byte) positionSecond;
		timeByteArray[4] = (byte) positionSubSecond;
		
		ByteBuffer valueByteBuffer = ByteBuffer.allocate(timeByteArray.length);
		valueByteBuffer.put(timeByteArray);
		valueByteBuffer.flip();
		
		msg.addIntParam((short) 1164, vvmId);
		msg.addBufferParam((short) 1166, valueByteBuffer);
		msg.addByteParam((short) 850, (byte) sign);
		
		sendUcPbxMsg(msg, localBuf);	
	}

	/**
	 * @ingroup UCPBX
	 * @brief Process audio setting indication
	 */
	private void processAudioSettingInd(UCPBXMsg msg) {
		VersionConfig.UCSClientType clientType = versionConfig.getUCSClientType();
		if(clientType.equals(VersionConfig.UCSClientType.STANDARD)) {
			if(mHandler != null) {
				mHandler.removeMessages(MSG_CODE_10004);
			}

			UCAudioSettingData.update(msg);

			int result = UCAudioSettingData.getIndication_result();
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : result :" + result);

			int mode = UCAudioSettingData.getAudioSettingMode();
			
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : audio setting result [" + result + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : audio setting mode ["
					+ VoiceEngineDefine.AUDIO_SETTING_MODE_UCP.values()[mode] + "]");

			// The server-setting flag ends up true only for the two server-driven modes with
			// result 0; every other path clears it.
			if (result == 0) {
				if (mode == VoiceEngineDefine.AUDIO_SETTING_MODE.AUDIO_BY_CLIENT_SETTING
						.ordinal()) {
					// set operation flag
					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setIsAudioServerSetting(
							false);
				} else if (mode == VoiceEngineDefine.AUDIO_SETTING_MODE.AUDIO_BY_MODEL_FROM_SERVER
						.ordinal()
						|| mode == VoiceEngineDefine.AUDIO_SETTING_MODE.AUDIO_BY_SETTING_FROM_SERVER
								.ordinal()) {
					int handsetNSMode = UCAudioSettingData.getHandsetNSMode();
					int handsetAGCMode = UCAudioSettingData.getHandsetAGCMode();
					int handsetECMode = UCAudioSettingData.getHandsetECMode();

					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetNSMode:"
									+ handsetNSMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetAGCMode:"
									+ handsetAGCMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetECMode:"
									+ handsetECMode);

					int speakerNSMode = UCAudioSettingData.getSpeakerNSMode();
					int speakerAGCMode = UCAudioSettingData.getSpeakerAGCMode();
					int speakerECMode = UCAudioSettingData.getSpeakerECMode();

					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerNSMode:"
									+ speakerNSMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerAGCMode:"
									+ speakerAGCMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerECMode:"
									+ speakerECMode);

					// The flag is set before updateAudioServerSetting() is called.
					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setIsAudioServerSetting(
							true);
					VoiceEngineParamManager.getInstance(
							getApplicationContext())
							.updateAudioServerSetting();
				} else {
					// set operation flag
					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setIsAudioServerSetting(
							false);
					DebugLogger.Log
							.e("UCPBXManager",
									"@processAudioSettingInd : not support audio setting mode ["
											+ mode + "]");
				}
			} else {
				VoiceEngineParamManager.getInstance(getApplicationContext())
						.setIsAudioServerSetting(false);
				DebugLogger.LogUtil.error("UCPBXManager", "@processAudioSettingInd : error occurred ["
						+ result + "]");
			}

			// As with the OAM indication, step 104 follows even when the result is an error.
			if (AppConnectionManager.isUCPBXLoginProcessing == true) {
				executeLoginStep(104);
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAudioSettingInd : license is mismatched");
		}
	}

	/**
	 * Reads a fixed 12-byte header in wire order: 4-byte call id, MFC, SFC, 2-byte reserved,
	 * index, total, 2-byte total length. The reads advance the buffer's position, so the body can
	 * only be read after this returns, and reordering them would shift every field.
	 */
	private void parseUcPbxMsgHeader(UCPBXMsg msg, ByteBuffer receivedBuf) {
		// The received call id is only logged here; it is not compared with currentCallId or
		// stored.
		int receivedCallId = receivedBuf.getInt();
		DebugLogger.LogUtil.verbose("UCPBXManager", "@parseUcPbxMsgHeader : received call id [" + receivedCallId +  "] and current [" + currentCallId + "]");

		byte result = receivedBuf.get();
		msg.setmMfc(result);

		result = receivedBuf.get();
		msg.setmSfc(result);

		short registerResult = receivedBuf.getShort();
		msg.setmReserved(registerResult);

		result = receivedBuf.get();
		msg.setmIndex(result);
		
		result = receivedBuf.get();
		msg.setmTotal(result);
		
		registerResult = receivedBuf.getShort();
		msg.setmTotalLength(registerResult);
	}

	private void saveAdminMessageOnExternalStorage(String message) {
		DebugLogger.LogUtil.debug("UCPBXManager", "@saveAdminMessageOnExternalStorage : dataAndTime ["+ message + "]");	
		// A new ExternalStorageBuffer is created on each call, so nothing is kept between
		// messages.
		ExternalStorageBuffer adminMessageStorage = new ExternalStorageBuffer(true);
		adminMessageStorage.write(message);
	}

	private void startPresenceDownload(boolean isNeedWebService) {

		DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : process isFirst [" + isNeedWebService + "]");

		VersionConfig.UCSClientType UCSType = versionConfig.getUCSClientType();
		// Non-STANDARD clients do nothing here.
		if (UCSType.equals(VersionConfig.UCSClientType.STANDARD) == true) {
			if(isNeedWebService == true) {
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : need web service -> request web presence info");
				// Delete all presence group and member.
				boolean isDelAllPreGrp = dbAdapter.deleteAllPresenceGroups();
				boolean isDelAllPreMem = dbAdapter.deleteAllPresenceMembers();
				boolean isDelMyPre = dbAdapter.deleteLoginUserPresence();					
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : isDelAllPreGrp [" + isDelAllPreGrp + "] isDelAllPreMem ["+ isDelAllPreMem + "] isDelMyPre [" + isDelMyPre +"]");		
				
				createOrUpdateLoginUserPresence();
				createDefaultPresenceGroups();
				updateLoginUserInfo();
				updateLoginUserImPresenceDb();
				updateLoginUserTodayMsgDB();
				updateLoginUserPhoneAndVideoPresenceDb();

				// The web fetch starts only after the local login-user presence is rebuilt.
				executeWebTask("get_AllPresenceInfo_FromKey", null);					
			} else {
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : no need web service -> just update picture");	
				// Without a web-service reload, presence is fetched only while both the UCP
				// standard login and the PBX login are active.
				if(AppConnectionManager.isUCPStdLogin(getApplicationContext()) == true
						&& AppConnectionManager.isPBXLogin(getApplicationContext()) == true) {
					executeWebTask("get_AllPresenceInfo_FromKey", null);					
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@startPresenceDownload : not logon state -> return");
				}
			}
		}
	}

	private void requestVoiceMailPlayEnd(int vvmId) {
		// Send voice mail play end request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayEndRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UCPBXMsg msg = new UCPBXMsg((byte) 14, (byte) 10);
		
		msg.addIntParam((short) 1164, vvmId);
		
		sendUcPbxMsg(msg, localBuf);	
	}	
	
}
