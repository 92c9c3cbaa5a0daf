// Stand-in for Forge's EventBus (the IEventBus implementation): listeners by priority, then in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    /** type is null for addListener: the stand-in cannot see the lambda's event type. */
    private record Listener(EventPriority priority, Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        if (!(target instanceof Class<?> owner)) {
            throw new IllegalArgumentException("register takes a Class: " + target);
        }
        Method[] methods = owner.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName)); // a fixed order within one class
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            add(new Listener(sub.priority(), params[0], e -> invoke(m, e)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Consumer<Event> any = (Consumer<Event>) listener;
        add(new Listener(EventPriority.NORMAL, null, e -> {
            try {
                any.accept(e);
            } catch (ClassCastException cce) {
                if (!failedCastIntoListener(cce, e, listener)) throw cce; // thrown inside the listener's own code
            }
        }));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = List.copyOf(listeners);
        }
        for (Listener l : snapshot) {
            if (event.isCanceled()) break; // a cancelled event goes no further
            if (l.type() == null || l.type().isInstance(event)) {
                l.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Listener l) {
        synchronized (listeners) {
            int i = 0;
            while (i < listeners.size() && listeners.get(i).priority().ordinal() <= l.priority().ordinal()) i++;
            listeners.add(i, l);
        }
    }

    /**
     * Whether the cast of the event into the listener's parameter failed, rather than a cast in the
     * listener's own code: the failing frame is the one the bus called (a lambda's frame may be hidden).
     */
    private static boolean failedCastIntoListener(ClassCastException cce, Event e, Object listener) {
        String msg = cce.getMessage();
        if (msg == null || !msg.startsWith("class " + e.getClass().getName() + " cannot be cast")) return false;
        StackTraceElement[] trace = cce.getStackTrace();
        if (trace.length > 0 && trace[0].getClassName().equals(EventBus.class.getName())) return true;
        return trace.length > 1 && trace[0].getClassName().equals(listener.getClass().getName())
                && trace[1].getClassName().equals(EventBus.class.getName());
    }

    private static void invoke(Method m, Event e) {
        try {
            m.invoke(null, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
