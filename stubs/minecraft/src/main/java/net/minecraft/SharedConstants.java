// Stand-in for Minecraft's shared constants.
package net.minecraft;

public class SharedConstants {
    /** ILLEGAL_FILE_CHARACTERS */
    public static final char[] f_136184_ = {'/', '\n', '\r', '\t', '\u0000', '\f', '`', '?', '*', '\\', '<', '>', '|', '"', ':'};

    /** isAllowedChatCharacter */
    public static boolean m_136188_(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
