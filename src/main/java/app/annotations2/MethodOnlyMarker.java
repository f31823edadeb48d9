package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 메서드에 붙이는 마커
 */
@Documented
@Target(ElementType.METHOD)
public @interface MethodOnlyMarker {
}
