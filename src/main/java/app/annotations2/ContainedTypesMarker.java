/*
 * Type annotation kept at runtime and marked @Inherited, so a subclass reports its superclass's
 * use; it carries a string array.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 타입에 붙이며 containerOf 값을 지정하는 마커
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContainedTypesMarker {
  // The empty default lets the annotation be written without arguments.
  String[] containerOf() default {};
}
