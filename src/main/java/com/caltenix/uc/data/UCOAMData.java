/*
 * Holds option values in a static map fed by update and append, and exposes each one as an int
 * read by a fixed short key through UCMsgParser.getIntValue. update adopts a message's map as its
 * own, append merges a later message's entries into it, and initialize rewinds the buffers and
 * empties the map. update must come first, because params starts null and append before any update
 * throws NullPointerException on putAll.
 */
package com.caltenix.uc.data;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 서버설정 정보 데이터베이스입니다
 *
 */
public class UCOAMData {
    /**
     * Shared by all callers. After update it is the very map object the message holds, not a copy.
     */
    private static HashMap params;

    /**
     * Adds the message's entries to the current map. On a duplicate key the appended value wins.
     * Because params is the last updated message's own map, that message's map grows as well. Only
     * UCMsg can be appended, not UCPBXMsg.
     */
    public static void append(UCMsg _msg) {
        params.putAll(_msg.getParams());
    }

    /**
     * Each flag getter returns whatever int UCMsgParser derives from the buffer under its key.
     * This class adds no range check and no default.
     */
    public static int getAudioConfFlag() {
        return UCMsgParser.getIntValue(params, (short) 377);
    }

    public static int getCallICRFlag() {
        return UCMsgParser.getIntValue(params, (short) 334);
    }

    public static int getCallMemoFlag() {
        return UCMsgParser.getIntValue(params, (short) 345);
    }

    public static int getCallPickupFlag() {
        return UCMsgParser.getIntValue(params, (short) 346);
    }

    public static int getCallPlayWaveFlag() {
        return UCMsgParser.getIntValue(params, (short) 343);
    }

    public static int getCallRecCallFlag() {
        return UCMsgParser.getIntValue(params, (short) 339);
    }

    public static int getCallScheDialFlag() {
        return UCMsgParser.getIntValue(params, (short) 338);
    }

    public static int getCallStepCallFlag() {
        return UCMsgParser.getIntValue(params, (short) 342);
    }

    public static int getChattingFlag() {
        return UCMsgParser.getIntValue(params, (short) 347);
    }

    /**
     * Returned as the parser yields it; this class attaches no unit or scaling to the number.
     */
    public static int getClientChkInterval() {
        return UCMsgParser.getIntValue(params, (short) 1090);
    }

    public static int getDialpadCharOnlyPassword() {
        return UCMsgParser.getIntValue(params, (short) 393);
    }

    public static int getDisplayOfficeDepartmentInCall() {
        return UCMsgParser.getIntValue(params, (short) 383);
    }

    public static int getDisplayOfficeTitleInCall() {
        return UCMsgParser.getIntValue(params, (short) 384);
    }

    public static int getDisplayPositionInCall() {
        return UCMsgParser.getIntValue(params, (short) 385);
    }

    // ----------------------------- PBX Mobile ---------------------------------------------

    public static int getEnClientBasedDial() {
        return UCMsgParser.getIntValue(params, (short) 402);
    }

    public static int getEnMobileDialer() {
        return UCMsgParser.getIntValue(params, (short) 399);
    }

    public static int getEnMobileDialerSTD() {
        return UCMsgParser.getIntValue(params, (short) 403);
    }

    public static int getEnableExternalDBSearch() {
        return UCMsgParser.getIntValue(params, (short) 386);
    }

    public static int getEnableFileSendFlag() {
        return UCMsgParser.getIntValue(params, (short) 350);
    }

    public static int getEnableFlexBtnFlag() {
        return UCMsgParser.getIntValue(params, (short) 340);
    }

    public static int getEnableGroupCallFlag() {
        return UCMsgParser.getIntValue(params, (short) 336);
    }

    public static int getEnableMeetMeConfFlag() {
        return UCMsgParser.getIntValue(params, (short) 337);
    }

    public static int getEnableMobileOrganTree() {
        return UCMsgParser.getIntValue(params, (short) 381);
    }

    public static int getEnablePresenceVideoStatusFlag() {
        return UCMsgParser.getIntValue(params, (short) 331);
    }

    public static int getEnableSMSFlag() {
        return UCMsgParser.getIntValue(params, (short) 344);
    }

    public static int getEnableVideoCIFFlag() {
        return UCMsgParser.getIntValue(params, (short) 354);
    }

    public static int getEnableVideoNormalFlag() {
        return UCMsgParser.getIntValue(params, (short) 352);
    }

    public static int getEnableVideoQCIFFlag() {
        return UCMsgParser.getIntValue(params, (short) 353);
    }

    public static int getEnableVideoVGAFlag() {
        return UCMsgParser.getIntValue(params, (short) 355);
    }

    public static int getEnableVoiceMailSelectFlag() {
        return UCMsgParser.getIntValue(params, (short) 341);
    }

    public static int getEssentialAlpahbeticPassword() {
        return UCMsgParser.getIntValue(params, (short) 387);
    }

    public static int getEssentialGraphicPassword() {
        return UCMsgParser.getIntValue(params, (short) 389);
    }

    public static int getEssentialNumericPassword() {
        return UCMsgParser.getIntValue(params, (short) 388);
    }

    public static int getEssentialUpperAlphaPassword() {
        return UCMsgParser.getIntValue(params, (short) 390);
    }

    public static int getIndication_result() {
        // Uses the same key 1025 as the indication getters in the login classes, but looks it up
        // in this class's own map.
        return UCMsgParser.getIntValue(params, (short) 1025);
    }

    public static int getLimitPresenceEntryCount() {
        // The count and limit getters through getMinLengthPassword pass the parser's result
        // through unchanged, so a zero or negative value reaches the caller as is.
        return UCMsgParser.getIntValue(params, (short) 1071);
    }

    public static int getMaxChatRoom() {
        return UCMsgParser.getIntValue(params, (short) 1058);
    }

    public static int getMaxChatRoomAdhoc() {
        return UCMsgParser.getIntValue(params, (short) 1088);
    }

    public static int getMaxIMPeer() {
        return UCMsgParser.getIntValue(params, (short) 1084);
    }

    public static int getMaxRemainNoteItem() {
        return UCMsgParser.getIntValue(params, (short) 1070);
    }

    public static int getMaxVideoFrame() {
        return UCMsgParser.getIntValue(params, (short) 1066);
    }

    public static int getMaxWebPushPeer() {
        return UCMsgParser.getIntValue(params, (short) 1083);
    }

    public static int getMinLengthPassword() {
        return UCMsgParser.getIntValue(params, (short) 1122);
    }

    public static int getSingleSignOnSet() {
        // Like the flags above, the result is interpreted by the caller, not here.
        return UCMsgParser.getIntValue(params, (short) 396);
    }

    public static int getUserSyncFlagSet() {
        return UCMsgParser.getIntValue(params, (short) 398);
    }

    public static int getVideoQualitySet() {
        return UCMsgParser.getIntValue(params, (short) 811);
    }

    public static int getVisualVoiceMailFlag() {
        return UCMsgParser.getIntValue(params, (short) 376);
    }

    public static int getWebPushFlag() {
        return UCMsgParser.getIntValue(params, (short) 375);
    }

    public static int getWebServicePort() {
        // Returned as an int through the parser; this class does no port-range check.
        return UCMsgParser.getIntValue(params, (short) 1169);
    }

    public static int getWebServiceProtocol() {
        return UCMsgParser.getIntValue(params, (short) 852);
    }

    /**
     * Rewinds each buffer and empties the map. Because the map is the message's own object, that
     * message's map becomes empty too. params stays non-null, so a later append works on the empty
     * map instead of throwing.
     */
    public static void initialize() {
        Iterator<Short> it;
        short q;
        ByteBuffer data;

        if (params == null) return;

        it = params.keySet().iterator();
        while (it.hasNext()) {
            q = it.next();

            data = (ByteBuffer) params.get(q);
            if (data != null) {
                data.clear();
            }
        }
        params.clear();
    }

    public static void update(UCMsg _msg) {
        // Clears the previous map before switching. That map is the earlier message's own object,
        // including anything appended into it, so the earlier message loses its parameters.
        // Buffers are not rewound here, unlike in initialize. If the message returns the map
        // already held, clearing it first leaves params empty.
        if (params != null) params.clear();
        params = _msg.getParams();
    }

    public static void update(UCPBXMsg _msg) {
        // Applies the same clear-then-adopt steps to a PBX message's map.
        if (params != null) params.clear();
        params = _msg.getParams();
    }
}
