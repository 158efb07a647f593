package cn.com.norbelix.NorbeLix.common;

/**
 * ARGB colours used from code (music contest screens).
 */
public class ContantColor {
    public static final int MusicContestGoldColour = 0xFFD4AF37;
    public static final int MusicContestGoldColourDarker = 0xFF8C6D1F;
    public static final int OrangeRedColour = 0xFFFF4500;
}
