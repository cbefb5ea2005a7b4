/*
 * Marks a model field for copying by name, tied to one cloud class through avosTable, and kept at
 * runtime for reflection.
 */
package com.taltador.db.ormlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface AvosToOrmLiteAnnotation {
	String name();

	String avosTable();

}
