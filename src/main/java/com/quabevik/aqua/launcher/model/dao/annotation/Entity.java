/*
 * Marks a class as a stored item type. The default discriminator of -1 lets the mapper registry
 * number the class automatically.
 */
package com.quabevik.aqua.launcher.model.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 테이블에 대응되는 클래스임을 나타낸다.
 * 클래스 위에 적용한다.
 */
@Target(value = { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Entity {
	int discriminator() default -1;
}
