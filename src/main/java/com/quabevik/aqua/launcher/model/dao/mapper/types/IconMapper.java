/*
 * Persists every Icon variant as one six-field record: an int type code, package name, resource
 * name, PNG bytes, URI string and a trailing int. write chooses the code by testing the value's
 * class in turn and fills only the fields that variant needs, leaving the rest null or 0. read
 * reverses this by branching on the code, and skip walks the same six fields without decoding
 * them. An icon whose class matches no branch is captured as a bitmap from its drawable.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.AnimatedIcon;
import com.quabevik.aqua.launcher.model.Icon.ApplicationIcon;
import com.quabevik.aqua.launcher.model.Icon.BitmapIcon;
import com.quabevik.aqua.launcher.model.Icon.MyIcon;
import com.quabevik.aqua.launcher.model.Icon.ResourceIcon;
import com.quabevik.aqua.launcher.model.Icon.TransparentIcon;
import com.quabevik.aqua.launcher.model.Icon.UsedAppImportInfoIcon;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

public class IconMapper extends PropertyMapper<Icon> {
	/**
	 * These codes are persisted and must keep their values. read throws for any code it has no
	 * branch for.
	 */
	public static final int ICON_TYPE_NULL = -1;
	public static final int ICON_TYPE_RESOURCE = 1;
	public static final int ICON_TYPE_BITMAP = 2;
	public static final int ICON_TYPE_MYICON = 3;
	public static final int ICON_TYPE_TRANSPARENTICON = 4;
	public static final int ICON_TYPE_ICONPACKICON = 5;
	public static final int ICON_TYPE_USEDAPPINFOICON = 6;
	public static final int ICON_TYPE_ANIMATEDICON = 7;

	private Context context;
	public IconMapper(String propertyName, Context context) {
		super(Icon.class, propertyName);
		this.context = context;
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		// Mirrors write's layout field for field; the first and last skips cover the type code and
		// the trailing int.
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipString();				//pkgName
		skippableMarshallRecord.skipString();				//resName
		skippableMarshallRecord.skipBytes();				//icon blob
		skippableMarshallRecord.skipString();				//uriStr
		skippableMarshallRecord.skipInt();
	}

	@Override
	protected Icon read(InputRecord unmarshallRecord) {
		// All six fields are read up front, whatever the type, so the record is fully consumed
		// before branching.
		int type = unmarshallRecord.readInt();

		String pkgName = unmarshallRecord.readString();
		String resName = unmarshallRecord.readString();
		byte[] iconBlob = unmarshallRecord.readBytes();
		String uriStr = unmarshallRecord.readString();
		// trailing int field: the icon pack's version code (icon pack icons only)
		int iconPackVersion = unmarshallRecord.readInt();

		Icon icon;
		if (type == ICON_TYPE_NULL)
			icon = null;
		else if (type == ICON_TYPE_RESOURCE) {
			// Resource icons and used-app icons are both rebuilt from the package name and
			// resource name pair.
			icon = new ResourceIcon(pkgName, resName);
		} else if (type == ICON_TYPE_USEDAPPINFOICON) {
			icon = new UsedAppImportInfoIcon(pkgName, resName);
		} else if (type == ICON_TYPE_BITMAP) {
			// A bitmap record with a null blob reads back as null. write stores such a blob when
			// the drawable's bitmap is null.
			if (iconBlob != null) {
				Bitmap bitmap  = BitmapMapper.unmarshall(iconBlob);
				icon = new BitmapIcon(bitmap);
			} else {
				icon = null;
			}
		} else if (type == ICON_TYPE_MYICON) {
			// MyIcon and AnimatedIcon are rebuilt from the stored URI string, which write fills
			// from the icon's Uri.
			Uri uri = Uri.parse(uriStr);
			icon = new MyIcon(uri);
		} else if (type == ICON_TYPE_TRANSPARENTICON) {
			// A transparent icon carries no data; only its type code matters.
			icon = new TransparentIcon();
		} else if (type == ICON_TYPE_ANIMATEDICON) {
			Uri uri = Uri.parse(uriStr);
			icon = new Icon.AnimatedIcon(uri);
		} else if (type == ICON_TYPE_ICONPACKICON) {
			// Only this branch uses the trailing int, pairing it with the package name in a
			// PackageInfoData.
			icon = new Icon.IconPackIcon(new PackageInfoData(pkgName, iconPackVersion), resName);
		} else {
			throw new RuntimeException("Unexpected iconType!!");
		}
		return icon;
	}

	@Override
	protected void write(OutputRecord marshallRecord, Icon value) {
		int type;

		String pkgName = null;
		String resName = null;
		byte[] iconBlob = null;
		String uriStr = null;
		int iconPackHashCode = 0;	

		// The first matching instanceof check picks the code, and anything unmatched falls through
		// to the bitmap branch.
		if (value == null) {
			type = ICON_TYPE_NULL;
		} else if (value instanceof ResourceIcon) {
			type = ICON_TYPE_RESOURCE;
			ResourceIcon resourceIcon = (ResourceIcon) value;
			pkgName = resourceIcon.getPackageName();
			resName = resourceIcon.getResourceName();
		} else if (value instanceof MyIcon) {
			type = ICON_TYPE_MYICON;
			MyIcon myIcon = (MyIcon) value;
			Uri uri = myIcon.getUri();
			uriStr = uri.toString();
		} else if (value instanceof TransparentIcon) {
			type = ICON_TYPE_TRANSPARENTICON;
		} else if (value instanceof ApplicationIcon) {
			// An ApplicationIcon is stored with the null code and no data, so reading the record
			// back gives null.
			type = ICON_TYPE_NULL;
		} else if (value instanceof UsedAppImportInfoIcon) {
			type = ICON_TYPE_USEDAPPINFOICON;
			UsedAppImportInfoIcon usedAppImportInfoIcon = (UsedAppImportInfoIcon) value;
			pkgName = usedAppImportInfoIcon.getPackageName();
			resName = usedAppImportInfoIcon.getResourceName();
		} else if (value instanceof Icon.IconPackIcon) {
			type = ICON_TYPE_ICONPACKICON;
			Icon.IconPackIcon iconPackIcon = (Icon.IconPackIcon) value;
			pkgName = iconPackIcon.getPackageInfoData().getPackageName();
			resName = iconPackIcon.getResourceName();
			iconPackHashCode = iconPackIcon.getPackageInfoData().getVersionCode();
		} else if (value instanceof AnimatedIcon) {
			type = ICON_TYPE_ANIMATEDICON;
			AnimatedIcon animationIcon = (AnimatedIcon) value;
			Uri uri = animationIcon.getUri();
			uriStr = uri.toString();
		} else {
			type = ICON_TYPE_BITMAP;
			// Only the three drawable kinds below can be converted. Any other drawable throws, and
			// the exception leaves write before anything is written to the record.
			Drawable drawable = value.getDrawable();
			Bitmap bitmap = null;
			if (drawable instanceof ScaledBitmapDrawable) {
				bitmap = ((ScaledBitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof ApplicationData.AppIconDrawable) {
				bitmap = ((ApplicationData.AppIconDrawable) drawable).getBitmap();
			} else {
				throw new RuntimeException("Unexpected Drawable!!");
			}
			iconBlob = bitmap != null ? BitmapMapper.marshall(bitmap) : null;
		}

		// Every field is emitted, null or not, so the layout is the same for every type and
		// matches what read and skip expect.
		marshallRecord.writeInt(type);
		marshallRecord.writeString(pkgName);
		marshallRecord.writeString(resName);
		marshallRecord.writeBytes(iconBlob);
		marshallRecord.writeString(uriStr);
		// iconPackHashCode holds the icon pack's version code for icon pack icons and is 0
		// otherwise. It keeps the layout at six fields.
		marshallRecord.writeInt(iconPackHashCode);
	}
}
