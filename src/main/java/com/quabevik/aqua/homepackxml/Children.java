/*
 * Runtime-visible type annotation listing the XItem classes a container type may hold as children.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@interface Children {
    Class<? extends XItem>[] value();
}
