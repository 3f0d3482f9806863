/*
 * Declares how a homepack is loaded through a work-executer listener and how it is identified.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public interface HomepackLoader {
	void loadHomepack(SequentialWorkExecuter.WorkExecuterListener listener);
	
	boolean isCountryDefaultHomepack();

	String getHomepackId();
}
