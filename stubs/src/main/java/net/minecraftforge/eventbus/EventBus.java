// Stand-in for Forge's event bus (not served by any registry): only what the mod and host call.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, IEventListener action) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    /** Listeners sorted by priority, registration order kept within one priority; rebuilt on every change. */
    private Listener[] sorted = new Listener[0];

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        // Unlike Forge, which also takes an object and registers its instance methods, this stub
        // needs the target to be a Class. Only static methods can run, since invoke passes a null
        // receiver, and annotated methods are not checked for a single Event parameter.
        for (Method m : ((Class<?>) target).getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub != null) {
                m.setAccessible(true);
                listeners.add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, event)));
            }
        }
        resort();
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        addListener(priority, receiveCanceled, (Class<T>) TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass()), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(eventType, priority, receiveCanceled, event -> consumer.accept(eventType.cast(event))));
        resort();
    }

    private void resort() {
        sorted = listeners.stream().sorted(Comparator.comparing(Listener::priority)).toArray(Listener[]::new);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : sorted) {
            if (l.type.isInstance(event) && (l.receiveCanceled || !event.isCanceled())) {
                l.action.invoke(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
