package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 메서드와 생성자에 replacement 코드와 import 목록을 지정하는 어노테이션
 */
@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ReplacementSpec {
  // Only replacement is required; both import lists default to empty.
  String[] imports() default {};
  String replacement();
  String[] staticImports() default {};
}
