package edu.sc.geography.data.spatial;

/**
 * Constants for all pattern types
 */
public class PatternType
{
  /**
   * Pattern type: even
   */
  public static final int PATTERN_EVEN = 0x00;

  /**
   * Pattern type: random
   */
  public static final int PATTERN_RANDOM = 0x01;

  /**
   * Pattern type: cluster
   */
  public static final int PATTERN_CLUSTER = 0x02;

}
