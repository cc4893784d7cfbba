// Stand-in for Mojang's UUID helper: ids as 32 hex digits, read with or without dashes.
package com.mojang.util;

import java.util.UUID;

public class UUIDTypeAdapter {
    public static String fromUUID(UUID value) {
        return value.toString().replace("-", "");
    }

    public static UUID fromString(String input) {
        return UUID.fromString(input.contains("-") ? input : input.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }
}
