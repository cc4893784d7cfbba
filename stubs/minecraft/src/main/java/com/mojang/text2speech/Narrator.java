// Stand-in for Mojang's text-to-speech narrator: keeps what it was asked to say.
package com.mojang.text2speech;

import java.util.ArrayList;
import java.util.List;

public class Narrator {
    public final List<String> said = new ArrayList<>();

    public boolean active() {
        return true;
    }

    public void say(String msg, boolean interrupt) {
        if (interrupt) {
            said.clear();
        }
        said.add(msg);
    }
}
