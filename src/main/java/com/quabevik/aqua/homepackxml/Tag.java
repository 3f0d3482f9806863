/*
 * Runtime-visible annotation giving a type or field its XML tag name and the version number it
 * carries.
 */
package com.quabevik.aqua.homepackxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@interface Tag {
	String value();
	int version();
}
