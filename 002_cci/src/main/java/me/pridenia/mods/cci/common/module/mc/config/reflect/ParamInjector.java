package me.pridenia.mods.cci.common.module.mc.config.reflect;

/**
 * One argument of an ObjectAccessor's method call: the value of the arg named argToPull.
 */
public class ParamInjector
{
    /**
     * Names an arg, with variables replaced, whose value is passed as it is.
     */
    public String argToPull;
}
