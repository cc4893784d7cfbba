// Stand-in for Forge's inter-mod messages: kept until the receiving mod takes them.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    private static final List<IMCMessage> MESSAGES = new CopyOnWriteArrayList<>();

    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    public static boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
        // Kept and answered true even for a mod that is not loaded; Forge returns false then.
        return MESSAGES.add(new IMCMessage(senderModId, modId, method, thing));
    }

    /** Takes the messages sent to a mod. */
    public static Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> taken = MESSAGES.stream().filter(m -> m.modId().equals(modId)).toList();
        MESSAGES.removeAll(taken);
        return taken.stream();
    }
}
