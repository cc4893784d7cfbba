// Stand-in for Forge's mod config: a spec, its file name and the mod bus its events go to.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    final IEventBus modBus;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName, IEventBus modBus) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.modBus = modBus;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public enum Type {
        /**
         * No SERVER type, unlike Forge.
         */
        COMMON, CLIENT
    }
}
