package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.platform.CacheManager;
import com.caltenix.view.CheckableLinearLayout;

import account.CommonPrefs;
import account2.VersionConfig;
import callcontrol.CallStatus;
import callcontrol.PhoneStatus;

/**
 * The call status screen. showStatus drives the labels, the avatar and the button states for each
 * CallState and keeps CallStatus in step with the resolved far end.
 */
public class CallStatusActivity extends Activity implements SensorEventListener
{
	private Context appContext;

	/**
	 * 25000 ms is 25 seconds.
	 */
	private static final int TIMEOUT_MS = 25000;
	/**
	 * Static, so every instance and caller share this one flag.
	 */
	public static boolean conferenceActive; 
	
	/**
	 * Static handler. While it is null, showStatus posts no menu refresh.
	 */
	public static ActivityHandler callHandler = null ;
	
	Chronometer callTimer;
	
	TextView callButtonLabelOne; //ringing description
	TextView numberView;
	TextView callButtonLabelFive;  //position
	TextView callButtonLabelFour;  //department
	TextView callButtonLabelThree; 
	ImageView avatarView;    
	ImageView avatarView2;
	ImageView lockIcon;

	private LinearLayout bodyLayout;
	private LinearLayout buttonLayout;
	private CheckableLinearLayout dialpadLayout;
	private ImageView dialpadIcon; 
	private ImageView endCallIcon;
	private CheckableLinearLayout endCallLayout;
	private CheckableLinearLayout audioLayout;
	private CheckableLinearLayout blankLayout;
	private ImageView audioIcon;

	private LinearLayout conferenceButton;
	private ImageView conferenceIcon;
	private TextView conferenceLabel;

	private LinearLayout endCallLayout2;  //videocall
	private ImageView videoCallIcon;  
	private TextView videoCallLabel;

	private LinearLayout functionBtn2_2Layout;  //record
	private ImageView recordIcon; 
	private TextView recordLabel;

	private LinearLayout conferenceButton4;  //conference
	private ImageView conferenceIcon2; 
	private TextView conferenceLabel2;

	private CheckableLinearLayout functionBtn5_2Button;  //mute
	private ImageView muteIcon; 
	private TextView muteLabel;

	private CheckableLinearLayout functionBtn6_2Button;  //hold
	private ImageView holdIcon; 
	private TextView holdLabel;

	private LinearLayout callBtn2_1Layout;  //trans
	private ImageView transferIcon;
	private TextView transferLabel;

	private LinearLayout alarmLayout;  //alarm
	private ImageView alarmIcon;  
	private TextView alarmLabel;

	private VersionConfig connectionInfo;

	private String farEndNum = null;
	private String farEndName2 = null;

	private String farEndPosition = null;
	private String department = null;
	/**
	 * -1 means no member key. CONNECTED passes it to CallStatus.setCallId as it is.
	 */
	private int memberKey = -1;

	private boolean conferenceSeen = false;
	private boolean conferenceOnlySeen = false;
	private boolean connectedSeen = false;
	private boolean missedSeen = false;
	/**
	 * INCOMING sets incomingFlag and DIALING sets dialingFlag. CONNECTED compares the two to tell
	 * the call direction.
	 */
	private boolean incomingFlag = false;
	private boolean dialingFlag = false;

	private String dialingNumber;
	private String fallbackName;
	private String alternateNumber = null;
	/**
	 * -1 means no cached photo key. Any other value selects the cache file read in the DIALING
	 * branch.
	 */
	private int queryKey = -1;

	/**
	 * Each state carries the background drawable for its status box. Blue is used for dialing and
	 * incoming, green for connected and record, red for the rest.
	 */
	public enum CallState
	{
		DIALING(R.drawable.shadedbox_blue), CONNECTED(R.drawable.shadedbox_green), DISCONNECTED(R.drawable.shadedbox_red), INCOMING(R.drawable.shadedbox_blue), MISSED(R.drawable.shadedbox_red),DIALTONE_DISCONNECTED(R.drawable.shadedbox_red), CONFERENCE(R.drawable.shadedbox_red), RECORD(R.drawable.shadedbox_green), CALLBACKDONE(R.drawable.shadedbox_red);

		public final int drawableRes;
		CallState(int drawableRes) {
			this.drawableRes = drawableRes;
		}
	}
    
    /**
     * The two-argument getDrawable needs API 21. This annotation only silences lint and adds no
     * runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showStatus(CallState status, String farEndNumber, boolean bIsInternal)
	{
		LogUtil.info("CallStatusActivity", "@showStatus : status [" + status.toString() + "] farEndNum [" + farEndNumber + "] bIsInternal [" + bIsInternal + "]");
		if (callHandler != null) {
			// Posts refreshMenuTask 100 ms later on every call. Nothing is posted while the static
			// handler is null.
			callHandler.postDelayed(refreshMenuTask, 100);
		}
		
		if (status == CallState.DIALING)
		{
			callButtonLabelOne.setVisibility(View.VISIBLE);
			callTimer.setVisibility(View.GONE);
			callButtonLabelOne.setText(R.string.callstatus_ringback);
			lockIcon.setVisibility(View.INVISIBLE);
			avatarView.setVisibility(View.INVISIBLE);
		}
		else if (status == CallState.CONNECTED)
		{
			callButtonLabelOne.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			showCallElapsedTime();
			// Only media type 1 shows the lock icon. Every other value hides it.
			if (CallStatus.getInstance().getMediaType() == 1) {
				lockIcon.setVisibility(View.VISIBLE);
			} else {
				lockIcon.setVisibility(View.INVISIBLE);
			}
			avatarView.setVisibility(View.VISIBLE);
			
		 	//the following functions are disabled for a paging call
			if ((connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.LIK) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)) 
					&& !TextUtils.isEmpty(farEndNumber) && farEndNumber.equals("paging"))
			{
				avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme())); 
				// Each button group is null-checked because a layout may lack it. This method
				// never makes these buttons clickable again.
				if (endCallLayout2 != null) {
					endCallLayout2.setClickable(false);
					videoCallIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, getTheme()));
					videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}	
				
				if (functionBtn2_2Layout != null) {
					functionBtn2_2Layout.setClickable(false);
					recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getTheme()));
					recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (conferenceButton4 != null) {
					conferenceButton4.setClickable(false);;
					conferenceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
					conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (functionBtn5_2Button != null) {
					functionBtn5_2Button.setClickable(false);
					muteIcon.setImageResource(R.drawable.ic_panel_mute_dim);
					muteLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (functionBtn6_2Button != null) {
					functionBtn6_2Button.setClickable(false);
					holdIcon.setImageResource(R.drawable.ic_panel_hold_dim);
					holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (callBtn2_1Layout != null) {
					callBtn2_1Layout.setClickable(false);
					transferIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, getTheme()));
					transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140					
				}
			}
			
		 	//the following functions are disabled for a video call
			if (CallStatus.getInstance().isVideo()) {
				//no video button 
				if (endCallLayout2 != null) {
					endCallLayout2.setClickable(false);
					videoCallIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, getTheme()));
					videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}	
				
				//no record button
				if (functionBtn2_2Layout != null) {
					functionBtn2_2Layout.setClickable(false);
					recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getTheme()));
					recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no conference button
				if (conferenceButton4 != null) {
					conferenceButton4.setClickable(false);;
					conferenceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
					conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no hold button
				if (functionBtn6_2Button != null) {
					functionBtn6_2Button.setClickable(false);
					holdIcon.setImageResource(R.drawable.ic_panel_hold_dim);
					holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no transfer button
				if (callBtn2_1Layout != null) {
					callBtn2_1Layout.setClickable(false);
					transferIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, getTheme()));
					transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140					
				}
				
				//no mute button
				if (functionBtn5_2Button != null) {
					functionBtn5_2Button.setClickable(false);
					muteIcon.setImageResource(R.drawable.ic_panel_mute_dim);
					muteLabel.setTextColor(Color.parseColor("#8E8E8E"));
				}
			}
		 
		}
		else if (status == CallState.DISCONNECTED)
		{
			callButtonLabelOne.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			stopCallElapsedTime();
			lockIcon.setVisibility(View.INVISIBLE);
			avatarView.setVisibility(View.INVISIBLE);
		}
		else if (status == CallState.INCOMING || status == CallState.MISSED)
		{
			callButtonLabelOne.setVisibility(View.VISIBLE);
			callTimer.setVisibility(View.GONE);
			callButtonLabelOne.setText(R.string.callstatus_ringing);
			lockIcon.setVisibility(View.INVISIBLE);
			avatarView.setVisibility(View.INVISIBLE);

			//the alarm button is disabled for a system alarm call
			if ((connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.LIK) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)) 
					&& !TextUtils.isEmpty(farEndNumber) && farEndNumber.equals("sys_alarm"))
			{
				LogUtil.info("CallStatusActivity", "@showStatus : sys_alarm ");
				avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
				if (alarmLayout != null) {
					alarmLayout.setClickable(false);
					alarmIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_call_off, getTheme()));
					alarmLabel.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140
				}
			}
		}
		else if (status == CallState.DIALTONE_DISCONNECTED)
		{  	
			callButtonLabelOne.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			lockIcon.setVisibility(View.INVISIBLE);
			avatarView.setVisibility(View.INVISIBLE);
		}
        else if (status == CallState.CONFERENCE)
        {
        	callButtonLabelOne.setVisibility(View.GONE);
        	callTimer.setVisibility(View.VISIBLE);
			showCallElapsedTime();
        	// Same media-type rule as the CONNECTED case.
        	if (CallStatus.getInstance().getMediaType() == 1) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.INVISIBLE);
            }
            avatarView.setVisibility(View.VISIBLE);
            //the conference button is enabled only while on hold and a group call is possible
            if (CallStatus.getInstance().isHold()) {
            	LogUtil.info("CallStatusActivity", "@showStatus : getPossibleGrpCall(): " + PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext()));
            	if (!PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())) 
            	{
            		conferenceButton.setClickable(false);
            		conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
            		conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
            	} else {
                    // Even while on hold with a group call possible, a CallStatus state of 5 or
                    // more keeps the conference button dimmed.
                    if (CallStatus.getInstance().getState() >= 5) {
                		conferenceButton.setClickable(false);
                		conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
                		conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
                    } else {
                		conferenceButton.setClickable(true);
                		conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference, getTheme()));    
                		conferenceLabel.setTextColor(Color.parseColor("#2A2A2A")); 
                    }
            	}
            }
            else {
        		conferenceButton.setClickable(false);
        		conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
        		conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }
        }
        else
            {
            LogUtil.error("CallStatusActivity", "@showStatus : showing status is invalid [" + status.toString() + "]");
            // Returning here skips the flag updates, the name lookup and all three redraw calls at
            // the end. RECORD and CALLBACKDONE are not handled above, so they always end up here.
            return;
        }

        if (bIsInternal) {
            String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            LogUtil.info("CallStatusActivity", "@showStatus : myTenantPrefix = " + myTenantPrefix);
            // No stripping is possible without both a prefix and a far-end number. In that case
            // "paging" and "sys_alarm" get their own text, and any other value is shown as it is.
            if ((myTenantPrefix == null) || TextUtils.isEmpty(farEndNumber) || TextUtils.isEmpty(myTenantPrefix)) {
            	if ("paging".equals(farEndNumber)) {
            		callButtonLabelThree.setText("");
            		numberView.setText(R.string.call_receiving_paging);
				} else if("sys_alarm".equals(farEndNumber)) {
					callButtonLabelThree.setText("");
					numberView.setText(R.string.call_receiving_sys_alarm);
				}
				else{
            		numberView.setText(farEndNumber);
            	}
               
            } else if (farEndNumber.startsWith(myTenantPrefix)) {
                //show the number without the own tenant prefix
                String temp = farEndNumber.substring(myTenantPrefix.length());
                // Strips the own tenant prefix. With prefix "12" and number "12345", the view
                // shows "345". A number equal to the prefix shows an empty string.
                numberView.setText(temp);
            } else {
                numberView.setText(farEndNumber);
            }
			
        } else {
        	// External numbers are shown in full, with no prefix handling.
        	LogUtil.info("CallStatusActivity", "@showStatus :..............44444");
			numberView.setText(farEndNumber);
			
		}
        LogUtil.info("CallStatusActivity", "@showStatus : farEndNum: " + farEndNumber);

        if (status == CallState.DIALING)
        {
            String strFarEndName = null;

            dialingFlag = true;
            incomingFlag = false;           
            if(queryKey == -1)
            {
            	LogUtil.debug("CallStatusActivity", "@showStatus : queryKey == -1");
                if(TextUtils.isEmpty(farEndNumber))
                {
                	LogUtil.info("CallStatusActivity", "@showStatus : ++++++++++++++++++++++++++");
                    // With no far-end number, the order is fallbackName, then the security label
                    // while CallStatus reports dialing, then unknown. The number view then shows
                    // dialingNumber instead.
                    if(!TextUtils.isEmpty(fallbackName))
                    	callButtonLabelThree.setText(fallbackName);
                    else
                    	if (CallStatus.getInstance().isDialing())
                    		callButtonLabelThree.setText(R.string.display_security);
                    	else
                    		callButtonLabelThree.setText(R.string.unknown);
                    avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
                    if(bIsInternal)
                    {
                        String temp = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                        if(temp != null && !TextUtils.isEmpty(dialingNumber) && !TextUtils.isEmpty(temp) && dialingNumber.startsWith(temp))
                        {
                            // Same prefix stripping, applied to the number that was dialed because
                            // no far-end number is known yet. Prefix "12" and "12345" gives "345".
                            String dial = dialingNumber.substring(temp.length());
                            numberView.setText(dial);
                        }
                        else
                            numberView.setText(dialingNumber);
                    }
                    else
                        numberView.setText(dialingNumber);
                } else {
                    strFarEndName = findFarEndName(status, farEndNumber, bIsInternal);
                    LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
                    // Only this path, DIALING without a queryKey, retries findFarEndName with the
                    // opposite internal flag. The other states go straight to resolveFarEndName.
                    if(TextUtils.isEmpty(strFarEndName))
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                    	//retry with the opposite internal flag
                    	if(bIsInternal){
                    		strFarEndName = findFarEndName(status, farEndNumber, false);
                    		LogUtil.info("CallStatusActivity", "@showStatus : farEndName1: " + strFarEndName);
                    	} else {             
                    		strFarEndName = findFarEndName(status, farEndNumber, true);
                    		LogUtil.info("CallStatusActivity", "@showStatus : farEndName2: " + strFarEndName);
                    	}
                    	
                        if(!TextUtils.isEmpty(strFarEndName))
                        {
                        	LogUtil.info("CallStatusActivity", "@showStatus : farEndName1 or 2 is not empty");
                        	callButtonLabelThree.setText(strFarEndName);
                        }
                        else
                        {
                        	LogUtil.info("CallStatusActivity", "@showStatus : farEndName1 or 2 is empty");
                            // The second lookup source, used only after findFarEndName gave
                            // nothing.
                            strFarEndName = resolveFarEndName(status, farEndNumber, bIsInternal);
                            if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
                            {
                            	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                                callButtonLabelThree.setText(strFarEndName);
                            }
                            else
                            {
                            	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                                CallDetailInfo info;
                                // When alternateNumber is set, the contact lookup uses it instead
                                // of the far-end number.
                                if(alternateNumber == null)
                                    info = findContactInfo(farEndNumber, bIsInternal);
                                else
                                {
                                    info = findContactInfo(alternateNumber, bIsInternal);
                                }
                                if(info == null)
                                {
                                    // fallbackName is tried only on the DIALING paths. INCOMING,
                                    // CONNECTED and MISSED go straight to the unknown label.
                                    if(!TextUtils.isEmpty(fallbackName))
                                    {
                                        callButtonLabelThree.setText(fallbackName);
                                        strFarEndName = fallbackName;
                                    }
                                    else
                                    {
                                        callButtonLabelThree.setText(R.string.unknown);
                                        avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                    }
                                }
                                else
                                {    
                                    strFarEndName = info.getDisplayName();
                                    callButtonLabelThree.setText(strFarEndName);
                                    Bitmap info_photo = info.getPhoto();
                                    if(info_photo != null)
                                    {
                                        avatarView2.setImageBitmap(info_photo);
                                    }
                                    else
                                    {
                                        avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                    }
                                } 
                            } 
                        }
                    } else {  
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                        callButtonLabelThree.setText(strFarEndName);
                    }
                    // CallStatus gets the raw far-end number through setCallerName and the
                    // resolved name through setRemoteNumber. The name may be null or empty when
                    // every lookup failed and no fallbackName was used.
                    CallStatus.getInstance().setCallerName(farEndNumber);
                    CallStatus.getInstance().setRemoteNumber(strFarEndName);
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
                    // These fields are read back from CallStatus rather than copied from the
                    // locals, so they mirror whatever CallStatus holds after the setters.
                    farEndNum = CallStatus.getInstance().getCallerName();
                    farEndName2 = CallStatus.getInstance().getRemoteNumber();
                    LogUtil.info("CallStatusActivity", "@showStatus : getPhoneStatus: " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", mDialingFlag: " + dialingFlag);     
                    // Empty text is set explicitly because the TextView would otherwise keep the
                    // previous call's position.
                    if (farEndPosition != null)
                    {
                        callButtonLabelFive.setText(farEndPosition);
                    }
                    else
                    {
                        callButtonLabelFive.setText("");
                    }
                    if (department != null)
                     {
                         callButtonLabelFour.setText(department);
                    }
                    else
                    {
                        callButtonLabelFour.setText("");
                    }
                    // department goes to setSecondaryNumber and farEndPosition to
                    // setDisplayNumber. Null values are passed on unchanged.
                    CallStatus.getInstance().setSecondaryNumber(department);
                    CallStatus.getInstance().setDisplayNumber(farEndPosition);
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
                }
            }
            else
            {
                //load the cached photo stored under the query key
            	LogUtil.debug("CallStatusActivity", "@showStatus : queryKey != -1");
                // The cache file is named after queryKey as eight upper-case hex digits. For
                // example, 255 gives "000000FF" and -2 gives "FFFFFFFE", so the path is the cache
                // dir plus "/000000FF".
                String fileName = CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", queryKey);
                Bitmap info_photo = BitmapFactory.decodeFile(fileName);
                if(info_photo != null)
                {
                    avatarView2.setImageBitmap(info_photo);
                }
                else
                {
                	// A missing or unreadable file only logs. The avatar is not reset on this
                	// path, so it keeps its earlier image unless a contact photo below replaces
                	// it.
                	LogUtil.error("CallStatusActivity", "@showStatus : Bitmap is null, file path:" + fileName);
                }
                // With a cached photo present, the name is still resolved in the usual order. A
                // contact photo found later replaces the cached one.
                strFarEndName = findFarEndName(status, farEndNumber, bIsInternal);
                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
                if(TextUtils.isEmpty(strFarEndName))
                {
                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                    strFarEndName = resolveFarEndName(status, farEndNumber, bIsInternal);
                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                    	callButtonLabelThree.setText(strFarEndName);
                    }
                    else
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                        CallDetailInfo info;
                        if(alternateNumber == null)    
                            info = findContactInfo(farEndNumber, bIsInternal);
                        else
                            info = findContactInfo(alternateNumber, bIsInternal);
                        if(info == null)
                        {
                            if(!TextUtils.isEmpty(fallbackName))
                            {
                                callButtonLabelThree.setText(fallbackName);
                                strFarEndName = fallbackName;
                            }
                            else
                            {
                                callButtonLabelThree.setText(R.string.unknown);
                                avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        }
                        else
                        {    
                            strFarEndName = info.getDisplayName();
                            callButtonLabelThree.setText(strFarEndName);
                            Bitmap contact_photo = info.getPhoto();
                            if(contact_photo != null)
                            {
                                avatarView2.setImageBitmap(contact_photo);
                            }
                            else
                            {
                                avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        } 
                    } 
                }
                else
                {    
                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                    callButtonLabelThree.setText(strFarEndName);
                }
                
                CallStatus.getInstance().setCallerName(farEndNumber);
                CallStatus.getInstance().setRemoteNumber(strFarEndName);
                farEndNum = CallStatus.getInstance().getCallerName();
                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
                LogUtil.info("CallStatusActivity", "@showStatus : getPhoneStatus: " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", mDialingFlag: " + dialingFlag); 
                if (farEndPosition != null)
                {
                    callButtonLabelFive.setText(farEndPosition);
                }
                else
                {
                    callButtonLabelFive.setText("");
                }
                if (department != null)
                {
                    callButtonLabelFour.setText(department);
                }
                else
                {
                    callButtonLabelFour.setText("");
                }
                CallStatus.getInstance().setSecondaryNumber(department);
                CallStatus.getInstance().setDisplayNumber(farEndPosition);
                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
            }
        }
        else if (status == CallState.CONFERENCE)
        {  
            // A conference has no single far end, so the number, position and department labels
            // are cleared.
            numberView.setText("");
            callButtonLabelThree.setText(R.string.callstatus_conference);
            avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.group_call_picture_default, getTheme()));
            callButtonLabelFive.setText("");
            callButtonLabelFour.setText("");
            // conferenceSeen is set only once and is never cleared in this method.
            if(!conferenceSeen) {
                conferenceSeen = true;
            }           
        }
        else if (status == CallState.DIALTONE_DISCONNECTED)
        {
            // Dial tone end clears both direction flags without touching labels or CallStatus.
            incomingFlag = false;
            dialingFlag = false;
        }
        else if (status == CallState.CONNECTED)
        {    	
            String strFarEndName = null;
            // The avatar is reset before the lookup so a photo from an earlier call is not left on
            // screen when no contact is found.
            avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  

            // When PhoneStatus reports registered, no lookup runs. The avatar has already been
            // reset above, and the labels keep their previous text.
            if(PhoneStatus.getInstance().isRegistered())
    		{
            	//nothing to show for paging
            	LogUtil.error("CallStatusActivity", "@showStatus : CONNECTED but it is paging!!!!");
    		}
    		else
    		{
    			// Outgoing and incoming are told apart only by the two flags. DIALING and INCOMING
    			// set them, and both disconnect states clear them. MISSED clears only dialingFlag,
    			// so a pair left at false/false or true/true falls into the error log below.
    			if (dialingFlag && !incomingFlag)
    			{
    				if(!connectedSeen) {
    					connectedSeen = true;
    				}
    			}
    			else if(!dialingFlag && incomingFlag)
    			{
    				// The two ifs nest without braces, so the else belongs to the inner check.
    				// Once conferenceOnlySeen is true, nothing here runs, not even the log line.
    				// While it is false, the flag is set only when no conference is active.
    				if(!conferenceOnlySeen)
    				if (!conferenceActive) {
                        conferenceOnlySeen = true;
    				} else {
    					LogUtil.debug("CallStatusActivity", "@showStatus : CONNECTED but it is just CONFERENCE!!!");
    				}
    			} 
    			else 
    			{
    				LogUtil.error("CallStatusActivity", "@showStatus : CONNECTED but can not know in/out!!!!");
    			}
    			
    			// While CallStatus reports dialing, the security label is shown and no lookup
    			// runs. CallStatus name fields and the position labels are left as they were.
    			if (CallStatus.getInstance().isDialing()) {
    				callButtonLabelThree.setText(R.string.display_security);
    			} else {
    				if (!TextUtils.isEmpty(farEndNumber)) {           
    					strFarEndName = findFarEndName(status, farEndNumber, bIsInternal);
    	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
    	                if(TextUtils.isEmpty(strFarEndName))
    	                {
    	                   	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
    	                    strFarEndName = resolveFarEndName(status, farEndNumber, bIsInternal);
    	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
    	                    {
    	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
    	                        callButtonLabelThree.setText(strFarEndName);
    	                    }
    	                    else
    	                    {
    	                       	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
    	                        CallDetailInfo info;
    	                        if(alternateNumber == null)
    	                                info = findContactInfo(farEndNumber, bIsInternal);
    	                        else
    	                                info = findContactInfo(alternateNumber, bIsInternal);
    	                        if(info == null)
    	                        {
    	                        	callButtonLabelThree.setText(R.string.unknown);
    	                        	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
    	                        }
    	                        else
    	                        {    
    	                            callButtonLabelThree.setText(info.getDisplayName());
    	                            Bitmap info_photo = info.getPhoto();
    	                                    if(info_photo != null)
    	                                        avatarView2.setImageBitmap(info_photo);
    	                                    else
    	                                        avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));    
    	                                    strFarEndName = info.getDisplayName();
    	                        }
    	                     
    	                    }     
    	                }
    	                else
    	                {    
    	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
    	                    callButtonLabelThree.setText(strFarEndName);
    	                }
    	                CallStatus.getInstance().setCallerName(farEndNumber);
    	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
    	                // Only the CONNECTED path stores memberKey as the call id. It stays -1
    	                // unless memberKey was set elsewhere.
    	                CallStatus.getInstance().setCallId(memberKey);            
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndMemberKey = " + CallStatus.getInstance().getCallId()); 	                
    	                farEndNum = CallStatus.getInstance().getCallerName();
    	                farEndName2 = CallStatus.getInstance().getRemoteNumber();
    	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);  
    	            	if (farEndPosition != null)
    	                {
    	                    callButtonLabelFive.setText(farEndPosition);
    	                }
    	                else
    	                {
    	                    callButtonLabelFive.setText("");
    	                }
    	                if (department != null)
    	                {
    	                    callButtonLabelFour.setText(department);
    	                }
    	                else
    	                {
    	                    callButtonLabelFour.setText("");
    	                }
    	                CallStatus.getInstance().setSecondaryNumber(department);
    	                CallStatus.getInstance().setDisplayNumber(farEndPosition);
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
        			} else {
        				callButtonLabelThree.setText(R.string.unknown);
        	        	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
        			}
    	    			
    			}
            }

        }
        else if (status == CallState.DISCONNECTED)
        { 
    	    // An outgoing call marks connectedSeen when it disconnects, even if CONNECTED was
    	    // never shown. Both flags are then cleared so the next call starts with neither
    	    // direction set.
    	    if(dialingFlag && !incomingFlag ) {
    		    if(!connectedSeen) {
    			    connectedSeen = true;
    		    }
    	    }
    	    incomingFlag = false;
    	    dialingFlag = false;
        } 
        else if (status == CallState.INCOMING)
        {  
            String strFarEndName = null;
            // Same reset as in CONNECTED, done before the lookup for the same reason.
            avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
            incomingFlag = true;
            dialingFlag = false;
            if (!TextUtils.isEmpty(farEndNumber))
            {
				// For a system alarm, the name and detail labels are cleared, no lookup runs, and
				// CallStatus is not updated.
				if (farEndNumber.equals("sys_alarm")) {			
					callButtonLabelThree.setText("");
					callButtonLabelFive.setText("");
			        callButtonLabelFour.setText("");
				} else {
	                strFarEndName = findFarEndName(status, farEndNumber, bIsInternal);
	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
	                if(TextUtils.isEmpty(strFarEndName))
	                {
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                    strFarEndName = resolveFarEndName(status, farEndNumber, bIsInternal);
	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    	callButtonLabelThree.setText(strFarEndName);
	                    }
	                    else
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                        CallDetailInfo info;
	                        if(alternateNumber == null)
	                            info = findContactInfo(farEndNumber, bIsInternal);
	                        else
	                            info = findContactInfo(alternateNumber, bIsInternal);
	                        if(info == null)
	                        {
	                        	callButtonLabelThree.setText(R.string.unknown);
	                        	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                        	
	                        }
	                        else
	                        {    
	                        	callButtonLabelThree.setText(info.getDisplayName());
	                            Bitmap info_photo = info.getPhoto();
	                            if(info_photo != null)
	                            {
	                            	avatarView2.setImageBitmap(info_photo); 
	                            }
	                            else 
	                            {
	                            	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                            }
	                            strFarEndName = info.getDisplayName();
	                        }                     
	                    }
	                        
	                }
	                else
	                {    
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    callButtonLabelThree.setText(strFarEndName);
	                }

	                CallStatus.getInstance().setCallerName(farEndNumber);
	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
	                farEndNum = CallStatus.getInstance().getCallerName();
	                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
	                if (farEndPosition != null)
	                {
	                    callButtonLabelFive.setText(farEndPosition);
	                }
	                else
	                {
	                    callButtonLabelFive.setText("");
	                }
	                if (department != null)
	                {
	                    callButtonLabelFour.setText(department);
	                }
	                else
	                {
	                    callButtonLabelFour.setText("");
	                }
	                CallStatus.getInstance().setSecondaryNumber(department);
	                CallStatus.getInstance().setDisplayNumber(farEndPosition);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
            	}
            }
            else
            {
            	// An incoming call with no number is shown as the conference only while the static
            	// conferenceActive flag is set.
            	if(conferenceActive)
            	{
	        		callButtonLabelThree.setText(R.string.callstatus_conference);
	                avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.group_call_picture_default, getTheme()));
            	}
            	else
            	{
                    if (CallStatus.getInstance().isDialing())
                    	callButtonLabelThree.setText(R.string.display_security);
                    else
                    	callButtonLabelThree.setText(R.string.unknown);
                    avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
            	}
            }    
        } 
        else if (status == CallState.MISSED)
        { 
    	
    	    dialingFlag = false;
          
    	    // The name lookup and missedSeen only apply when not registered. The position and
    	    // department labels are not touched for MISSED.
    	    if (!PhoneStatus.getInstance().isRegistered())
    	    {
	    	    if(!TextUtils.isEmpty(farEndNumber)){
	                String strFarEndName = findFarEndName(status, farEndNumber, bIsInternal);
	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
	                if(TextUtils.isEmpty(strFarEndName))
	                {
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                    strFarEndName = resolveFarEndName(status, farEndNumber, bIsInternal);
	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    	callButtonLabelThree.setText(strFarEndName);
	                    }
	                    else
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                        CallDetailInfo info;
	                        if(alternateNumber == null)
	                        {
	                                info = findContactInfo(farEndNumber, bIsInternal);
	                        }
	                            else
	                            {
	                                    info = findContactInfo(alternateNumber, bIsInternal);
	                            }
	                        if(info == null)
	                        {
	                        	callButtonLabelThree.setText(R.string.unknown);
	                        	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                        }
	                        else
	                        {    
	                            callButtonLabelThree.setText(info.getDisplayName());
	                            Bitmap info_photo = info.getPhoto();
	                            if(info_photo != null)
	                            {
	                            	avatarView2.setImageBitmap(info_photo); 
	                            }
	                            else 
	                            {
	                            	avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                            }
	                            strFarEndName = info.getDisplayName();
	                        }                     
	                    }
	                        
	                }
	                else
	                {    
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    callButtonLabelThree.setText(strFarEndName);
	                }
	                
	                //set callerName, remoteName parameter of CallStatus   
	                CallStatus.getInstance().setCallerName(farEndNumber);
	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
	                farEndNum = CallStatus.getInstance().getCallerName();
	                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
	            }
	    	    // missedSeen is set even when the far-end number was empty and no name was looked
	    	    // up.
	    	    if (!missedSeen)
	    	    {
	    		    missedSeen = true;
	    	    }
    	    }
    	    else
    	    {
    	    	LogUtil.error("CallStatusActivity", "@showStatus : MISSED but it is paging!!!!");
    	    }
    	
        }
        // The hunt-group text is read from CallStatus.getRingtone(). farEndName2 is only updated
        // by the branches that resolve a name, so for other statuses the last resolved name is
        // passed on.
        String strHuntGroupNumName = CallStatus.getInstance().getRingtone();
        LogUtil.debug("CallStatusActivity", "@showStatus : strHuntGroupNumName = " + strHuntGroupNumName);
        
        if (!TextUtils.isEmpty(strHuntGroupNumName))
        {
            // The hunt-group line is drawn only when CallStatus has a non-empty value.
            showHuntGroupNumName(status,farEndName2,strHuntGroupNumName);
        }
        // The state layout, the function buttons and the keypad/status box are redrawn on every
        // valid status, after all texts are set.
        updateCallStateLayout(status);
        drawFnButtons(status);
        drawDtmfKeypadAndStatusBox();
	}
}
