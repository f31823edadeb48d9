/*
 * Marker annotation with no elements, for parameters, methods and fields; it sets no @Retention,
 * so the default class retention keeps it out of runtime reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@meta.MarkerAnnotation
public @interface MemberMarkerFour
{
}
