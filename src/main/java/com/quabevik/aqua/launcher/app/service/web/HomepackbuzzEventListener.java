/*
 * Callback contract for six web-flow events: login, logout, signup completion, login success, web
 * error and dismiss. It comes with a no-op base class and a composite form that holds other
 * listeners and can be iterated.
 */
package com.quabevik.aqua.launcher.app.service.web;

public interface HomepackbuzzEventListener {
	void onUserLogin();
	void onUserLogout();
	void onUserSignupCompleted();
	void onUserLoginSuccess();
	void onWebError(Throwable throwable);
	void onDismiss();

	/**
	 * Every callback is empty, so a subclass overrides only the events it needs.
	 */
	public static class Adapter implements HomepackbuzzEventListener {
		@Override
		public void onUserLogin() {
		}

		@Override
		public void onUserLogout() {
		}

		@Override
		public void onUserSignupCompleted() {
		}

		@Override
		public void onUserLoginSuccess() {
		}

		@Override
		public void onWebError(Throwable throwable) {
		}

		@Override
		public void onDismiss() {
		}
	}
	
	/**
	 * Both a listener and a collection of listeners; HomepackbuzzReceiver implements it to fan
	 * each event out.
	 */
	public static interface Composite extends HomepackbuzzEventListener, Iterable<HomepackbuzzEventListener> {
		void addListener(HomepackbuzzEventListener listener);
		void removeListener(HomepackbuzzEventListener listener);
	}
}
