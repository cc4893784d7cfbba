package me.pridenia.mods.cci.client.gui.cci;

/**
 * A screen that changes the GUI scale while open and keeps the scale to go back to.
 */
public interface IRescaled
{
    int getOriScale();

    /**
     * Stores the scale in effect before this screen changed it, for getOriScale to return.
     */
    void setOriScale(int scale);
}
