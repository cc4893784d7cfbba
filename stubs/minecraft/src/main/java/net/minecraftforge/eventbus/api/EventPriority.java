// Stand-in for Forge 47's listener priorities, highest first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge's enum also has HIGH and LOWEST, which this stub lacks.
     */
    HIGHEST, NORMAL, LOW
}
