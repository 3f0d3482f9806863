/*
 * Mutable holder for one app match: a component, its candidate component and a label, each null
 * until its setter runs; only the component has a getter.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import android.content.ComponentName;

public class AppMatchInfo {
	private ComponentName component;
	private ComponentName candidateComponent;
	private String label;
	
	public ComponentName getComponent() {
		return component;
	}
	public void setComponent(ComponentName component) {
		this.component = component;
	}
	public void setCandidateComponent(ComponentName candidateComponent) {
		this.candidateComponent = candidateComponent;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
