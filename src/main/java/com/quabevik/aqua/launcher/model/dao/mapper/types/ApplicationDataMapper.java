/*
 * Persists an ApplicationData property as nothing more than its flattened component name. On read
 * it returns the instance the shared ApplicationDataCache holds for that component, and builds a
 * bare ApplicationData only when the cache returns null.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class ApplicationDataMapper extends PropertyMapper<ApplicationData> {
	private final ApplicationDataCache appDataCache;
	public ApplicationDataMapper(String propertyName, ApplicationDataCache appDataCache) {
		super(ApplicationData.class, propertyName);
		this.appDataCache = appDataCache;
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipString();
	}

	@Override
	protected ApplicationData read(InputRecord unmarshallRecord) {
		String componentStr = unmarshallRecord.readString();
		// A null string marks a null property, which is exactly what write stores for a null
		// value.
		if (null == componentStr)
			return null;
		ComponentName componentName = ComponentNameMapper.unmarshall(componentStr);
		// The second argument is passed as 0 here. On a cache miss, a fresh ApplicationData is
		// built from the component name alone.
		ApplicationData appData = appDataCache.get(componentName, 0);
		return appData != null ? appData : new ApplicationData(componentName);
	}

	@Override
	protected void write(OutputRecord marshallRecord, ApplicationData value) {
		marshallRecord.writeString(null == value ? null
				: ComponentNameMapper.marshall(value.getComponentName()));
	}
}
