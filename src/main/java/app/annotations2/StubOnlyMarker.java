/*
 * Runtime marker for types and annotation types; @Inherited passes it only from a superclass to a
 * subclass, not from interfaces.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 타입과 어노테이션 타입에 붙이며 하위 클래스로 상속되는 마커
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface StubOnlyMarker {
  // This message applies when a use gives none.
  String value() default "Create a real instance instead";
}
