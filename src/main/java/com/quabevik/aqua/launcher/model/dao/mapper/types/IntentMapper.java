/*
 * Persists an Intent as the URI string produced by Intent.toUri and rebuilds it with
 * Intent.parseUri, storing a null Intent as a null string.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.content.Intent;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

import java.net.URISyntaxException;

public class IntentMapper extends PropertyMapper<Intent> {
	public IntentMapper(String propertyName) {
		super(Intent.class, propertyName);
	}

	public String marshall(Intent value) {
		// Both toUri and parseUri are given the same flags, 0, so parseUri accepts the format that
		// toUri produced.
		return value.toUri(0);
	}

	public Intent unmarshall(String value) {
		try {
			return Intent.parseUri(value, 0);
		} catch (URISyntaxException e) {
			// A malformed stored string surfaces as an unchecked RuntimeException wrapping the
			// URISyntaxException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipString();
	}

	@Override
	protected Intent read(InputRecord unmarshallRecord) {
		String value = unmarshallRecord.readString();
		return null == value ? null : unmarshall(value);
	}

	@Override
	protected void write(OutputRecord marshallRecord, Intent value) {
		marshallRecord.writeString(null == value ? null : marshall(value));
	}
}
