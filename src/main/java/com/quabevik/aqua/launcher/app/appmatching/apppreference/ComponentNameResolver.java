/*
 * Resolves a kind name to its stored preferred component and returns it as a string through
 * ComponentNameMapper.marshall, or null when no component is stored for that name.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.appmatch.NameResolver;
import com.quabevik.aqua.launcher.model.dao.AppMatchingPrefsDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

public class ComponentNameResolver implements NameResolver {

	@Override
	public String resolve(String name) {
		AppMatchingPrefsDao appMatchingPrefsDao = LauncherApplication.getInstance().getAppMatchingPrefsDao();
		ComponentName componentName = appMatchingPrefsDao.getComponentName(name);
		if (componentName != null) {
			return ComponentNameMapper.marshall(componentName);
		}
		return null;
	}

}
