/*
 * Groups four enums for log display; the outer class has no fields, methods or shared state, and
 * each enum's declaration order fixes its ordinal values.
 */
package presence;

/**
 * 로그 화면 표시 관련된 Enum들
 */
public final class LogDisplayEnums {

  /**
   * The trailing numbers equal ordinal(), from 0 to 28; LOG_ALL is 26 rather than last, so
   * position alone sets each value, and inserting a constant shifts every later one.
   */
  public enum LogType {
    LOG_NONE, //0
    LOG_IC, //1
    LOG_OG, //2
    LOG_CONF, //3
    LOG_IM, //4
    LOG_SHARE, //5
    LOG_FSEND, //6
    LOG_WEBPUSH, //7
    LOG_VIDEO, //8
    LOG_CHATROOM, // 9
    LOG_FRECEIVE, //10
    LOG_SMSSEND, //11
    LOG_SMSRECEIVE, //12
    LOG_NOTE_SEND, //13
    LOG_NOTE_RCV, //14
    LOG_MISSED_CALL, //15
    LOG_ADMIN_MSG, //16
    LOG_ICR, //17
    LOG_ICR_FAIL, //18
    LOG_WHITE_BOARD, //19
    LOG_SHARE_DESK, //20
    LOG_PRESENTATION, //21
    LOG_RMONITOR_RCV, //22
    LOG_RMONITOR_SEND, //23
    LOG_MEMO, //24
    LOG_VVM, //25
    LOG_ALL, //26
    LOG_CALL_RECORD, //27
    LOG_CALLBACKDONE //28
  }

  /**
   * Eighteen constants, with ordinals 0 to 17 as the trailing numbers show.
   */
  public enum IconType {
    ICON_UNKNOWN, //0
    ICON_IM, //1
    ICON_CALL_IN, //2
    ICON_CALL_OUT, //3
    ICON_GROUPCALL, //4
    ICON_CALL_MISS, //5
    ICON_NOTE_IN, //6
    ICON_NOTE_OUT, //7
    ICON_SMS_IN, //8
    ICON_SMS_OUT, //9
    ICON_FSEND_IN, //10
    ICON_FSEND_OUT, //11
    ICON_ADMINMSG, //12
    ICON_VVM, //13
    ICON_VVM_URG, //14
    ICON_CALLBACKDONE, //15
    ICON_CALL_IN_RECORD, //16
    ICON_CALL_OUT_RECORD //17
  }

  public enum LogPriority {
    LOG_PRIORITY_0, //0
    LOG_PRIORITY_1, //1
    LOG_PRIORITY_2, //2
    LOG_PRIORITY_3, //3
    LOG_PRIORITY_4, //4
    LOG_PRIORITY_5, //5
    LOG_PRIORITY_6 //6
  }

  /**
   * Nine constants, from DISPLAY_ALL at 0 through DISPLAY_VVM at 8.
   */
  public enum DisplayType {
    DISPLAY_ALL, //0
    DISPLAY_CALL, //1
    DISPLAY_IM, //2
    DISPLAY_FILESEND, //3
    DISPLAY_SMS,    //4
    DISPLAY_NOTE,    //5
    DISPLAY_MISSEDCALL,     //6
    DISPLAY_ADMINMSG, //7
    DISPLAY_VVM //8
  }

}
