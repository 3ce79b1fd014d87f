// Stand-in for Forge's event bus (not served by any registry): only what the mod and host call.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, IEventListener action) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    /** Listeners sorted by priority, registration order kept within one priority; rebuilt on every change. */
    private volatile Listener[] sorted = new Listener[0];

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        List<Listener> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = isClass ? (Class<?>) target : target.getClass(); c != null; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) {
                    continue;
                }
                if (Modifier.isStatic(m.getModifiers()) != isClass) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                            ? " must be static, register() was called with a class"
                            : " must not be static, register() was called with an instance"));
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                found.add(new Listener(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, receiver, event)));
            }
        }
        synchronized (this) {
            if (listeners.stream().noneMatch(l -> l.owner == target)) {
                listeners.addAll(found);
                resort();
            }
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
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
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot resolve the event type of listener " + consumer + "; pass it explicitly");
        }
        addListener(priority, receiveCanceled, (Class<T>) type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        synchronized (this) {
            listeners.add(new Listener(consumer, eventType, priority, receiveCanceled, event -> consumer.accept(eventType.cast(event))));
            resort();
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        if (listeners.removeIf(l -> l.owner == target)) {
            resort();
        }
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
