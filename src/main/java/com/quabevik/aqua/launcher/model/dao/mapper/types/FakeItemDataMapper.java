/*
 * Serialises a FakeItemData as nine fields in fixed order. These are a component name string, icon
 * PNG bytes, extra-data bytes and the system app kind name, followed by five ints: component
 * version, preview width, preview height and the two preview offsets. skip, read and write must
 * all follow this sequence. The component name and icon go through ComponentNameMapper and
 * BitmapMapper, so their forms match those mappers.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.content.ComponentName;
import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class FakeItemDataMapper extends PropertyMapper<FakeItemData> {
	public FakeItemDataMapper(String propertyName) {
		super(FakeItemData.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipString();
		skippableMarshallRecord.skipBytes();
		skippableMarshallRecord.skipBytes();
		skippableMarshallRecord.skipString();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
	}
	
	@Override
	protected FakeItemData read(InputRecord unmarshallRecord) {
		// All nine fields are read before any check, so the whole record is consumed even when
		// null is returned.
		String strComponentName = unmarshallRecord.readString();
		byte[] bIcon = unmarshallRecord.readBytes();
		byte[] bExtraData = unmarshallRecord.readBytes();
		String strApp = unmarshallRecord.readString();
		int fakeCmpVerCode = unmarshallRecord.readInt();
		int previewWidth = unmarshallRecord.readInt();
		int previewHeight = unmarshallRecord.readInt();
		int previewOffsetX = unmarshallRecord.readInt();
		int previewOffsetY = unmarshallRecord.readInt();
		// write stores a null component string both for a null value and for a value whose
		// component name is null. Either case reads back as null.
		if (strComponentName == null) {
			return null;
		} else {
			ComponentName componentName = (strComponentName != null) ? ComponentNameMapper.unmarshall(strComponentName) : null;
			Bitmap bmpIcon = (bIcon != null) ? BitmapMapper.unmarshall(bIcon) : null;
			// The kind is stored by enum constant name, so a stored name with no matching
			// SystemAppKind constant makes valueOf throw.
			FakeItemData.SystemAppKind appKind = (strApp != null) ? FakeItemData.SystemAppKind.valueOf(strApp) : null;
			
			FakeItemData fakeItemData = new FakeItemData();
			fakeItemData.setAppComponentName(componentName);
			fakeItemData.setAppCmpVersion(fakeCmpVerCode);
			fakeItemData.setIcon(bmpIcon);
			fakeItemData.setExtraDatas(bExtraData);
			fakeItemData.setSystemAppKind(appKind);
			fakeItemData.setPreviewWidth(previewWidth);
			fakeItemData.setPreviewHeight(previewHeight);
			fakeItemData.setPreviewOffsetX(previewOffsetX);
			fakeItemData.setPreviewOffsetY(previewOffsetY);
			
			return fakeItemData;
		}
	}

	@Override
	protected void write(OutputRecord marshallRecord, FakeItemData value) {
		String cn = null;
		// These defaults stand for a null value: null strings and bytes, and zero ints.
		int fakeCmpVerCode = 0;
		byte[] bIcon = null;
		byte[] bExtraChunk = null;
		String strApp = null;
		int previewWidth = 0;
		int previewHeight = 0;
		int previewOffsetX = 0;
		int previewOffsetY = 0;
		
		if (value != null) {
			ComponentName componentName = value.getAppComponentName();
			cn = (null == componentName) ? null : ComponentNameMapper.marshall(componentName);
			fakeCmpVerCode = value.getAppCmpVersion();
			Bitmap bmpIcon = value.getIcon();
			bIcon = (null == bmpIcon) ? null : BitmapMapper.marshall(bmpIcon);
			bExtraChunk = value.getExtraDatas();
			FakeItemData.SystemAppKind appKind = value.getSystemAppKind();
			strApp = (appKind != null) ? appKind.name() : null;
			previewWidth = value.getPreviewWidth();
			previewHeight = value.getPreviewHeight();
			previewOffsetX = value.getPreviewOffsetX();
			previewOffsetY = value.getPreviewOffsetY();
		}
		marshallRecord.writeString(cn);
		marshallRecord.writeBytes(bIcon);
		marshallRecord.writeBytes(bExtraChunk);
		marshallRecord.writeString(strApp);
		// The version code is written fifth, after the app kind, even though it is gathered
		// second, because read expects it at that position.
		marshallRecord.writeInt(fakeCmpVerCode);
		marshallRecord.writeInt(previewWidth);
		marshallRecord.writeInt(previewHeight);
		marshallRecord.writeInt(previewOffsetX);
		marshallRecord.writeInt(previewOffsetY);
	}
}
