package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 필드, 파라미터, 지역 변수에 붙이며 final modifier를 지정하는 마커
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@ModifierSpec(modifier = {ModifierKind.FINAL})
public @interface FinalFieldMarker {
}
