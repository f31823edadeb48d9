package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 생성자와 메서드 양측에 적용되는 String 값을 전달하기 위한 어노테이션
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface CtorMethodValue {
  // Required; with no @Retention it is not visible at runtime.
  String value();
}
