/*
 * Runtime-retained marker annotation with no members, so its presence can be checked by
 * reflection.
 */
package app.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.n_2;

@Retention(RetentionPolicy.RUNTIME)
@n_2
public @interface Marker {
}
