/*
 * Parameter annotation that carries one string and is kept in class files only.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 파라미터에 String 값을 붙이는 어노테이션
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER})
public @interface ParamValueMarker {
  // It has no default, so each use must supply a value.
  String value();
}
