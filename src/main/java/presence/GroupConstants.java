/*
 * Holds group type names as exact strings, a standalone group count, and four enums for call
 * forwarding and group scope; it has no methods or state.
 */
package presence;

/**
 * 그룹 Type 이름과 착신전환 관련 Enum들을 지정하는 클래스
 */
public final class GroupConstants {
  /**
   * The names are uppercase strings with spaces or hyphens, and callers compare this exact text,
   * not the field name.
   */
  public static final String ucServerGroup                 = "UC SERVER GROUP";
  public static final String ucsGroup                      = "UCS GROUP";
  public static final String circularGroup                 = "CIRCULAR GROUP";
  public static final String terminalGroup                 = "TERMINAL GROUP";
  public static final String ringGroup                     = "RING GROUP";
  public static final String acdGroup                      = "ACD GROUP";
  public static final String vmGroup                       = "VM GROUP";
  public static final String pickUpGroup                   = "PICK-UP GROUP";
  public static final String vsfVmGroup                    = "VSF-VM GROUP";
  public static final String umsGroup                      = "UMS GROUP";
  public static final String netVmGroup                    = "NET VM GROUP";

  /**
   * A literal 6 that is not computed from the eleven names above, so adding a name leaves it
   * unchanged.
   */
  public static final int groupTypeCount                    = 6;

  public enum ForwardDestKind{
    FWD_DEST_CELL, //0
    FWD_DEST_HOME, //1
    FWD_DEST_INT, //2
    FWD_DEST_EXT, //3
    FWD_DEST_HUNT, //4
    FWD_DEST_CONTACT //5
  }

  /**
   * The trailing numbers equal each constant's ordinal().
   */
  public enum ForwardKind{
    FWD_CLEAR, //0
    FWD_UNCOND, //1
    FWD_BUSY, //2
    FWD_NOANS, //3
    FWD_BUSYNOANS //4
  }

  public enum IcrForwardKind{
    FWD_SIMPLE_ICR, //0
    FWD_PHASE1_ICR //1
  }

  public enum GroupKind{
    INTERNAL, //0
    EXTERNAL //1
  }
}
