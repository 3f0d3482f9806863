/*
 * Contract for objects that release their held state when told to.
 */
package com.kakao.talk.application;

public interface Disposable {
	public void dispose();
}
