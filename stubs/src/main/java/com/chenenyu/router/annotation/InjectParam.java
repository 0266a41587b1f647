// Stand-in for the chenenyu Router library (com.chenenyu.router.annotation.InjectParam), which is not
// served by any registry: marks a field that Router.injectParams fills from the extra named key.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectParam {
    /** The extra's key; empty means the field's own name. */
    String key() default "";
}
