// Stand-in for Forge's Minecraft version holder.
package net.minecraftforge.versions.mcp;

public class MCPVersion {
    public static String getMCVersion() {
        // Fixed here whatever game runs; Forge reports the running version.
        return "1.20.1";
    }
}
