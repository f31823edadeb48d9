/*
 * Element-free marker for parameters, methods and fields; default class retention means runtime
 * reflection never finds it.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@meta.MarkerAnnotation
public @interface MemberMarkerTwo
{
}
