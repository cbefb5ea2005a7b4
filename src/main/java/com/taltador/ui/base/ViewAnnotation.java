package com.taltador.ui.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * UI的annotation，用于帮助findviewbyid
 */
/* define the life cycle of the annotation */
@Retention(RetentionPolicy.RUNTIME)
/* where the annotation can be added */
@Target({ ElementType.FIELD, ElementType.PARAMETER, })
public @interface ViewAnnotation {
	// 0 is the default, meaning no view id is given.
	int id() default 0;
}
