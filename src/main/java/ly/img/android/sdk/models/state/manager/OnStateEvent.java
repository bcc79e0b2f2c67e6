package ly.img.android.sdk.models.state.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a listener method (no argument, or the model) that StateHandler calls when the model
 * dispatches the event with this ordinal, or any event when event is -1.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnStateEvent {
    /**
     * Matched with isInstance, so a subclass of this model also matches.
     */
    Class<?> model();

    /**
     * Reordering the model's event enum changes which event this number refers to.
     */
    int event() default -1;

    /** false skips STATE_REVERTED. */
    boolean onRevert() default true;

    /** false skips STATE_INVALID. */
    boolean onInvalidation() default true;
}
