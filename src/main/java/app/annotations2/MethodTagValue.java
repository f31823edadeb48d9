/*
 * Method annotation with CLASS retention, so it stays in class files but reflection cannot read
 * it.
 */
package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 메서드에 String 값으로 태그를 다는 어노테이션
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MethodTagValue {
  // The empty-string default allows bare use.
  String value() default "";
}
