/*
 * Meta-annotation for annotation types that lists modifiers and is kept in class files only;
 * FinalFieldMarker and RestrictedModifiersMarker set it.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

/**
 * 어노테이션 타입에 붙여 modifier 목록을 지정하는 어노테이션
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ModifierSpec {
  // Both shown uses fill only this ModifierKind list.
  ModifierKind[] modifier() default {};

  // Deprecated alternative typed with the javax.lang.model Modifier enum; it is empty by default.
  @Deprecated
  Modifier[] value() default {};
}
