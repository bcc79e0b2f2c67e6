/*
 * Maps each activity, or any other context, to one handler. The handler creates one model per
 * class on first request, wires each new model back to itself and registers it as a listener. It
 * forwards every dispatched event to the listeners whose @OnStateEvent or @OnMultipleStateEvents
 * methods match. Annotated methods are found by reflection once per listener class and cached in a
 * static map that all handlers share. Listeners are held weakly and pruned once collected, while
 * models stay strongly held for the handler's life. Delivery is synchronous on the dispatching
 * thread, so a listener that throws stops delivery to the listeners after it.
 */
package ly.img.android.sdk.models.state.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the models of one editor (one activity) and calls the @OnStateEvent methods of the
 * registered listeners when a model dispatches an event. Listeners are held weakly.
 */
public class StateHandler {
    /**
     * Keys are held weakly, and the handler keeps its context only in a WeakReference, so an entry
     * can go away once its context is collected.
     */
    private static final Map<Context, StateHandler> instances = new WeakHashMap<>();
    /**
     * Shared by all handlers and guarded by its own lock inside bindings().
     */
    private static final Map<Class<?>, List<Binding>> bindingCache = new HashMap<>();

    private final WeakReference<Context> context;
    private final Map<Class<?>, StateObservable> models = new HashMap<>();
    /**
     * Copy-on-write lets dispatch iterate while listeners are added or pruned during delivery.
     */
    private final CopyOnWriteArrayList<WeakReference<Object>> listeners = new CopyOnWriteArrayList<>();

    private StateHandler(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * One handler per activity; a context that wraps an activity shares that activity's handler.
     */
    public static synchronized StateHandler getInstance(Context context) {
        // Unwraps wrappers until an Activity is found; if none is found, the context passed in is
        // used as the key unchanged.
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                context = c;
                break;
            }
        }
        StateHandler handler = instances.get(context);
        if (handler == null) {
            handler = new StateHandler(context);
            instances.put(context, handler);
        }
        return handler;
    }

    public Context getContext() {
        return context.get();
    }

    /**
     * Creates the model on first use (no-arg constructor), registers it as a listener and, for
     * Settings, runs restoreFromConfig and saveInitialState; returns the same model after.
     */
    public synchronized <T extends StateObservable> T getModel(Class<T> cls) {
        StateObservable model = models.get(cls);
        if (model == null) {
            try {
                model = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + cls, e);
            }
            // The model is stored before its handler is set and its callbacks run, and the lock is
            // reentrant, so a nested getModel for the same class in restoreFromConfig gets this
            // instance back instead of creating another.
            models.put(cls, model);
            model.setStateHandler(this);
            // Registering the model lets its own @OnStateEvent methods react to other models'
            // events.
            registerListener(model);
            if (model instanceof Settings) {
                ((Settings) model).restoreFromConfig(this);
                ((Settings) model).saveInitialState();
            }
        }
        // Models are keyed by the exact class asked for, so asking for a subclass creates a
        // separate instance.
        return cls.cast(model);
    }

    public <T extends StateObservable> T getSettingsModel(Class<T> cls) {
        return getModel(cls);
    }

    public <T extends StateObservable> T getStateModel(Class<T> cls) {
        return getModel(cls);
    }

    /**
     * Compares by identity, so registering the same object twice is ignored; cleared references
     * are removed only during dispatch.
     */
    public void registerListener(Object listener) {
        for (WeakReference<Object> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Iterates a copy of the models, so creating models from listeners during the loop cannot
     * disturb it.
     */
    public void saveInitialState() {
        for (StateObservable model : snapshot()) {
            if (model instanceof Settings) {
                ((Settings) model).saveInitialState();
            }
        }
    }

    public void revertState() {
        for (StateObservable model : snapshot()) {
            if (model instanceof Settings) {
                ((Settings) model).revertState();
            }
        }
    }

    /**
     * Copies under the handler's lock, the same lock getModel uses to add models.
     */
    private synchronized List<StateObservable> snapshot() {
        return new ArrayList<>(models.values());
    }

    /**
     * Each binding is invoked at most once per event, even when several of its annotations match.
     */
    void dispatch(StateObservable model, Enum<?> event) {
        for (WeakReference<Object> ref : listeners) {
            Object listener = ref.get();
            if (listener == null) {
                // Removing while iterating is allowed because the iterator works on the copy it
                // started with.
                listeners.remove(ref);
                continue;
            }
            for (Binding binding : bindings(listener.getClass())) {
                if (binding.matches(model, event)) {
                    binding.invoke(listener, model);
                }
            }
        }
    }

    private static List<Binding> bindings(Class<?> cls) {
        synchronized (bindingCache) {
            List<Binding> list = bindingCache.get(cls);
            if (list == null) {
                list = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                // Starts at the listener's own class, so an override is seen before the methods it
                // hides; for example, a subclass apply() shadows the superclass apply() through
                // the key "apply0".
                for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Method method : c.getDeclaredMethods()) {
                        OnMultipleStateEvents multiple = method.getAnnotation(OnMultipleStateEvents.class);
                        OnStateEvent single = method.getAnnotation(OnStateEvent.class);
                        // @OnMultipleStateEvents wins when a method carries both annotations.
                        OnStateEvent[] events = multiple != null ? multiple.value() : single != null ? new OnStateEvent[]{single} : null;
                        // an overridden method is bound once, through its most derived version
                        if (events != null && seen.add(method.getName() + method.getParameterTypes().length)) {
                            method.setAccessible(true);
                            list.add(new Binding(method, events));
                        }
                    }
                }
                // Classes without annotated methods are cached too, as an empty list.
                bindingCache.put(cls, list);
            }
            return list;
        }
    }

    private static class Binding {
        final Method method;
        final OnStateEvent[] events;

        Binding(Method method, OnStateEvent[] events) {
            this.method = method;
            this.events = events;
        }

        boolean matches(StateObservable model, Enum<?> event) {
            String name = event.name();
            for (OnStateEvent e : events) {
                // Example: event -1 with onRevert false matches FOCUS_POINT and STATE_INVALID from
                // FocusSettings but skips STATE_REVERTED; isInstance also lets subclasses of the
                // named model match.
                if (e.model().isInstance(model)
                        && (e.event() == -1 || e.event() == event.ordinal())
                        && (e.onRevert() || !name.equals("STATE_REVERTED"))
                        && (e.onInvalidation() || !name.equals("STATE_INVALID"))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Methods without parameters are called bare; otherwise the model is passed as the only
         * argument.
         */
        void invoke(Object listener, StateObservable model) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(listener);
                } else {
                    method.invoke(listener, model);
                }
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so errors and unchecked exceptions reach the
                // caller as thrown, and wraps only checked ones.
                Throwable cause = e.getCause();
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
