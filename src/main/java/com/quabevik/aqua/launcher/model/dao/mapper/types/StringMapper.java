/*
 * Maps a String property to one string field of a record. Skip, read and write each use exactly
 * one string slot, so the positions of later fields stay in step.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class StringMapper extends PropertyMapper<String> {

    public StringMapper(String name) {
        super(String.class, name);
    }

    @Override
    public void skip(SkippableRecord skippableRecord) {
        skippableRecord.skipString();
    }
    
    @Override
    protected String read(InputRecord inputRecord) {
        return inputRecord.readString();
    }

    @Override
    protected void write(OutputRecord outputRecord, String value) {
        outputRecord.writeString(value);
    }

}
