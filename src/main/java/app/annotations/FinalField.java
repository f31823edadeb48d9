/*
 * Declares a field annotation kept at runtime, so reflection can read it, and itself marked with
 * ModifierSpec carrying ModifierKind.FINAL.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.annotations2.ModifierKind;
import app.annotations2.ModifierSpec;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@ModifierSpec(modifier = ModifierKind.FINAL)
public @interface FinalField
{
}
