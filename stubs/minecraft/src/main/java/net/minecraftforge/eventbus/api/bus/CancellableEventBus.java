// Stand-in for Forge's cancellable bus: a predicate listener returning true cancels the event.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public class CancellableEventBus<T> extends EventBus<T> {
    @SuppressWarnings("unchecked")
    public static <T> CancellableEventBus<T> create(BusGroup group, Class<T> type) {
        return (CancellableEventBus<T>) group.buses.computeIfAbsent(type, k -> new CancellableEventBus<T>());
    }

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }
}
