/*
 * A note stored in a set whose identity is its name alone, because both equals and hashCode use
 * only the name.
 */
package me.pridenia.mods.cci.common.event;

import javax.annotation.Nullable;

public class Note {

    public String name;
    @Nullable
    public String note;
    @Nullable
    public String[] notes;
    @Nullable
    public Long expires;

    private Note() {

    }

    public Note(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Note && name.equals(((Note)o).name);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : super.hashCode();
    }
}
