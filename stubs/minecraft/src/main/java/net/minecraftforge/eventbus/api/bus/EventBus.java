// Stand-in for Forge's per-event bus: listeners run in the order they were added.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<T> {
    protected final List<Predicate<T>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T> EventBus<T> create(BusGroup group, Class<T> type) {
        return (EventBus<T>) group.buses.computeIfAbsent(type, k -> new EventBus<T>());
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    /** Returns true when a listener cancelled the event. */
    public boolean post(T event) {
        for (Predicate<T> listener : List.copyOf(listeners)) {
            if (listener.test(event)) {
                return true;
            }
        }
        return false;
    }
}
