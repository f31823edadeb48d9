/*
 * Holds integer and short limit values as compile-time constants, with no methods or state; javac
 * inlines the literals into the classes that read them, so an edit needs those classes recompiled.
 */
package presence;

/**
 * 각종 한계를 정의하기 위한 상수 클래스
 */
public final class LimitConstants {
  /**
   * Each limit is its own literal even where values repeat, as with the many 50s, so changing one
   * leaves the rest unchanged.
   */
  public static final int limitA = 50;
  public static final int limitB = 50;
  public static final int limitC = 50;
  public static final int limitD = 50;
  public static final int limitE = 50;
  public static final int limitF = 250;
  public static final int limitG = 50;
  public static final int limitH = 50;
  public static final int limitI = 250;
  public static final int limitJ = 50;
  public static final int limitK = 4;
  public static final int limitL = 50;
  public static final int limitM = 1;
  public static final int limitN = 5;
  public static final int limitO = 5;
  public static final int limitP = 5;
  public static final int limitQ = 38;
  public static final int limitR = 200;
  public static final int limitS = 100;
  public static final int limitT = 100;
  public static final int limitU = 2;

  /**
   * These four are short, so each literal must stay within -32768 to 32767; 1988 fits without a
   * cast, but any value above 32767 would fail to compile.
   */
  public static final short  cfga =  931;
  public static final short  cfgb = 1988;
  public static final short  cfgc =  620;
  public static final short  cfgd =  788;
  /**
   * From here on the values are int, so they allow a wider range and need no widening in int
   * arithmetic.
   */
  public static final int    cfge =   12;
  public static final int    cfgf =   32;
  public static final int    cfgg =   12;
  public static final int    cfgh =   32;
  public static final int    cfgi =  100;
  public static final int    cfgj =   63;
  public static final int    cfgk =   64;
  public static final int    cfgl =    1;
  public static final int    cfgm =    1;
  public static final int    cfgn =   80;
  public static final int    cfgo = 1024;
  public static final int    cfgp =  100;
  public static final int    cfgq =  100;
  public static final int    cfgr =   45;
  public static final int    cfgs =   45;
  public static final int    cfgt =  200;
  public static final int    cfgu =  200;
  public static final int    cfgv =  200;
  public static final int    cfgw =  200;
  public static final int    cfgx =   50;
  public static final int    cfgy =   50;
  public static final int    cfgz =   50;
}
