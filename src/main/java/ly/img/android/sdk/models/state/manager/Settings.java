/*
 * Provides a parcelable base for state models. Each Parcel starts with the name of the event enum
 * class, which the parcel constructor reads back to rebuild eventClass. saveInitialState snapshots
 * every @RevertibleField declared in the subclasses below Settings, so revertState can write those
 * values back and then announce STATE_REVERTED. Subclasses write their own fields after
 * super.writeToParcel and read them after super(in), in the same order.
 */
package ly.img.android.sdk.models.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A parcelable model whose @RevertibleField values can be saved and put back.
 */
public abstract class Settings<E extends Enum<E>> extends StateObservable<E> implements Parcelable {

    /**
     * Kept at runtime so saveInitialState and revertState can find marked fields by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface RevertibleField {
        /** The value is stored and restored as a clone() of itself. */
        boolean cloneRevert() default false;
    }

    /**
     * Maps each revertible field to its saved value; it is empty until saveInitialState runs, so
     * revertState does nothing to the fields before then.
     */
    private final Map<Field, Object> initialState = new HashMap<>();

    protected Settings(Class<E> eventClass) {
        super(eventClass);
    }

    /**
     * Rebuilds eventClass from the class name written first by writeToParcel.
     */
    protected Settings(Parcel in) {
        this(Settings.<E>readEventClass(in));
    }

    @SuppressWarnings("unchecked")
    private static <E extends Enum<E>> Class<E> readEventClass(Parcel in) {
        try {
            // A class name that cannot be found is rethrown unchecked, so unparcelling fails
            // outright.
            return (Class<E>) Class.forName(in.readString(), true, Settings.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventClass.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Called once by the StateHandler after it created this model, before saveInitialState().
     */
    protected void restoreFromConfig(StateHandler stateHandler) {
    }

    /**
     * Clears the previous snapshot first, so a second call replaces the saved values rather than
     * merging with them.
     */
    public synchronized void saveInitialState() {
        initialState.clear();
        try {
            // Walks from the concrete class up to, but not including, Settings, so only fields
            // declared in subclasses are recorded.
            for (Class<?> c = getClass(); c != Settings.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    RevertibleField revertible = field.getAnnotation(RevertibleField.class);
                    if (revertible != null) {
                        field.setAccessible(true);
                        initialState.put(field, copy(field.get(this), revertible.cloneRevert()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The fields are restored while holding the lock, but STATE_REVERTED is dispatched only after
     * the lock is released, so listeners run unlocked.
     */
    public void revertState() {
        synchronized (this) {
            try {
                for (Map.Entry<Field, Object> entry : initialState.entrySet()) {
                    Field field = entry.getKey();
                    // With cloneRevert, a fresh clone is stored each time, so repeated reverts
                    // never share one object with the field.
                    field.set(this, copy(entry.getValue(), field.getAnnotation(RevertibleField.class).cloneRevert()));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        dispatchByName("STATE_REVERTED");
    }

    public void notifyStateChanged() {
        dispatchByName("STATE_INVALID");
    }

    /**
     * Dispatches nothing if the subclass's event enum has no constant with this name.
     */
    private void dispatchByName(String name) {
        for (E event : eventClass.getEnumConstants()) {
            if (event.name().equals(name)) {
                dispatchEvent(event);
            }
        }
    }

    /**
     * Calls the public clone() by reflection; if the class offers no public clone, the lookup
     * fails and the failure is rethrown unchecked.
     */
    private static Object copy(Object value, boolean clone) {
        if (!clone || value == null) {
            return value;
        }
        try {
            return value.getClass().getMethod("clone").invoke(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
