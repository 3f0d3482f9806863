/*
 * Stores an IconDecorLayerData as one property of a record. The package info goes through
 * PackageInfoDataMapper, and the background, overlay and mask names follow as three strings. read,
 * write and skip walk the same fields in the same order, which keeps the record position in step
 * whichever of them runs.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.IconDecorLayerData;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class IconDecorLayerDataMapper extends PropertyMapper<IconDecorLayerData> {

    public IconDecorLayerDataMapper(String propertyName) {
        super(IconDecorLayerData.class, propertyName);
    }

    @Override
    protected IconDecorLayerData read(InputRecord record) {
        PackageInfoData packageInfoData = PackageInfoDataMapper.readFromRecord(record);
        
        String bgResName = record.readString();
        String overlayResName = record.readString();
        String maskResName = record.readString();
        
        // All three strings are read before this check, so the record moves past the whole value
        // even when the package info is missing and null is returned.
        if (packageInfoData == null)
            return null;
        
        IconDecorLayerData iconDecorLayerData = new IconDecorLayerData();
        iconDecorLayerData.setPackageInfo(packageInfoData);
        iconDecorLayerData.setBgResName(bgResName);
        iconDecorLayerData.setOverlayResName(overlayResName);
        iconDecorLayerData.setMaskResName(maskResName);
        
        return iconDecorLayerData;
    }

    @Override
    protected void write(OutputRecord record, IconDecorLayerData value) {
        // A null value still writes a full entry: null package info and three null strings. This
        // keeps the record layout the same as for a real value.
        PackageInfoData packageInfoData = null;
        String bgResName = null;
        String overlayResName = null;
        String maskResName = null;
        if (value != null) {
            packageInfoData = value.getPackageInfo();
            bgResName = value.getBgResName();
            overlayResName = value.getOverlayResName();
            maskResName = value.getMaskResName();
        }
        
        PackageInfoDataMapper.writeToRecord(record, packageInfoData);
        
        record.writeString(bgResName);
        record.writeString(overlayResName);
        record.writeString(maskResName);
    }

    @Override
    public void skip(SkippableRecord record) {
        // Consumes exactly the fields that write produces without building objects, so its order
        // must match write and read.
        PackageInfoDataMapper.skipFromRecord(record);
        
        record.skipString();
        record.skipString();
        record.skipString();
    }

}
