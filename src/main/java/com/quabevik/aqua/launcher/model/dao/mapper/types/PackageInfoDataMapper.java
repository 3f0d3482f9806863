/*
 * Maps a PackageInfoData property to and from a record as two fields in a fixed order: a string
 * package name, then an int version code. The static methods hold the logic so other code can
 * reuse the same layout. The overridden skip, read and write only delegate to them, so all three
 * must keep the same field order.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class PackageInfoDataMapper extends PropertyMapper<PackageInfoData> {

    public PackageInfoDataMapper(String name) {
        super(PackageInfoData.class, name);
    }
    
    public static void skipFromRecord(SkippableRecord skippableRecord) {
        skippableRecord.skipString();
        skippableRecord.skipInt();
    }
    
    /**
     * A null name marks an absent value. The int is still consumed, which keeps later fields
     * aligned, and null is returned.
     */
    public static PackageInfoData readFromRecord(InputRecord inputRecord) {
        String name = inputRecord.readString();
        int versionCode = inputRecord.readInt();
        PackageInfoData mergedItemData = null;
        if (name != null) {
            mergedItemData = new PackageInfoData();
            mergedItemData.setPackageName(name);
            mergedItemData.setVersionCode(versionCode);
        }
        return mergedItemData;
    }
    
    /**
     * A null packageInfoData is written as a null name and version 0, which readFromRecord turns
     * back into null.
     */
    public static void writeToRecord(OutputRecord outputRecord, PackageInfoData packageInfoData) {
        String name = null;
        int version = 0;
        if (packageInfoData != null) {
            name = packageInfoData.getPackageName();
            version = packageInfoData.getVersionCode();
        }
        outputRecord.writeString(name);
        outputRecord.writeInt(version);
    }
    
    @Override
    public void skip(SkippableRecord skippableRecord) {
        skipFromRecord(skippableRecord);
    }
    
    @Override
    protected PackageInfoData read(InputRecord inputRecord) {
        return readFromRecord(inputRecord);
    }

    @Override
    protected void write(OutputRecord outputRecord, PackageInfoData packageInfoData) {
        writeToRecord(outputRecord, packageInfoData);
    }

}
