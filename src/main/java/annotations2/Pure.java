/*
 * Method annotation holding a flag and a string; kept in class files, yet invisible to run-time
 * reflection.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
@Documented
public @interface Pure {
    boolean pure() default false;
    String value() default "";
}
