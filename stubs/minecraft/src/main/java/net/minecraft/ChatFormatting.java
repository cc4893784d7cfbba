// Stand-in for Minecraft's formatting codes.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), RESET('r');

    private final String toString;

    ChatFormatting(char code) {
        toString = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return toString;
    }
}
