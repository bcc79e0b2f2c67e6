package ly.img.android.sdk.models.state.manager;

/**
 * A model whose events reach the listeners of the StateHandler that owns it.
 */
public abstract class StateObservable<E extends Enum<E>> {
    protected final Class<E> eventClass;
    /**
     * Set by StateHandler.getModel; stays null for a model created with new.
     */
    private StateHandler stateHandler;

    protected StateObservable(Class<E> eventClass) {
        this.eventClass = eventClass;
    }

    /**
     * Does nothing until a StateHandler owns the model.
     */
    protected void dispatchEvent(E event) {
        if (stateHandler != null) {
            stateHandler.dispatch(this, event);
        }
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    /**
     * Throws NullPointerException until a StateHandler owns this model.
     */
    public <T extends StateObservable> T getStateModel(Class<T> cls) {
        return stateHandler.getStateModel(cls);
    }
}
