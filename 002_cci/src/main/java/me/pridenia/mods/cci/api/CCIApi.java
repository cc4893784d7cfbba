package me.pridenia.mods.cci.api;

/**
 * Entry point for other mods. CCI sets the implementation on the client while it is constructed;
 * until then getApiImpl returns null.
 */
public class CCIApi
{
    private static IApi apiImpl;

    /**
     * A later call replaces the implementation set before.
     */
    public static void setApiImpl(IApi impl)
    {
        apiImpl = impl;
    }

    public static IApi getApiImpl()
    {
        return apiImpl;
    }
}
