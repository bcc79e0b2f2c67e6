/*
 * Lets one listener method carry several @OnStateEvent bindings; StateHandler uses it instead of a
 * single @OnStateEvent when a method has both.
 */
package ly.img.android.sdk.models.state.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMultipleStateEvents {
    OnStateEvent[] value();
}
