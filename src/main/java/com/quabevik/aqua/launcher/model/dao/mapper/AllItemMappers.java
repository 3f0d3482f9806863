/*
 * Builds and holds the per-class mappers that copy item properties to and from records, and finds
 * them by class or by an integer discriminator. addEntityClass reads the Entity annotation and
 * picks a discriminator. It then registers one property mapper for each Column field, choosing the
 * mapper by the field's type. read and write walk an item's class hierarchy up to AbsItem and run
 * every registered mapper, starting from the topmost superclass. setApplicationDataCache and
 * setContext must be called before registering classes whose fields need them, because their
 * current values are handed to the mappers at registration time.
 */
package com.quabevik.aqua.launcher.model.dao.mapper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.IconDecorLayerData;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ApplicationDataMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.BackgroundSourceInfoMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.BitmapMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.BooleanMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.CellRectMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.FakeItemDataMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.FolderTypeMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.IconMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.IntMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.IntentMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.LongMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.PackageInfoDataMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.IconDecorLayerDataMapper;
import com.quabevik.aqua.launcher.model.dao.mapper.types.StringMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AllItemMappers implements Iterable<ItemMapper>{

	/**
	 * Both maps hold the same mapper objects, and addClass is the only place that fills them,
	 * which keeps them in step.
	 */
	private final Map<Class<?>, ItemMapper> mappersByClazz = new HashMap<Class<?>, ItemMapper>();
	private final Map<Integer, ItemMapper> mappersByDiscriminator = new HashMap<Integer, ItemMapper>();

	/**
	 * Passed to each ApplicationDataMapper when it is created, so a later call to the setter does
	 * not reach mappers already built.
	 */
	private ApplicationDataCache appDataCache;
	private Context context;
	
	public AllItemMappers() {
	}

	public void setApplicationDataCache(ApplicationDataCache appDataCache) {
		this.appDataCache = appDataCache;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * A class or discriminator seen before throws IllegalStateException. A repeated class fails
	 * before the discriminator map is touched.
	 */
	public ItemMapper addClass(Class<?> clazz, int discriminator) {
		ItemMapper mapper = new ItemMapper(clazz, discriminator);
		if(mappersByClazz.put(clazz, mapper) != null)
			throw new IllegalStateException("Class already added!!");
		if(mappersByDiscriminator.put(discriminator, mapper) != null)
			throw new IllegalStateException("Duplicated discriminator!!");
		return mapper;
	}
	
	@Override
	public Iterator<ItemMapper> iterator() {
		// Iteration order follows the HashMap, so it is not the registration order.
		return mappersByClazz.values().iterator();
	}
	
	public void addEntityClasses(Class<?> ... entityClazzes) {
		for( Class<?> entityClazz: entityClazzes ) {
			addEntityClass(entityClazz);
		}
	}
	
	/**
	 * getDeclaredFields returns fields in no set order. Sorting them by name gives each class a
	 * fixed property order. This matters because ItemMapper reads, writes and skips properties one
	 * after another in that order.
	 */
	private static final Comparator<Field> FIELD_NAME_COMPARATOR = new Comparator<Field>() {
		
		@Override
		public int compare(Field lhs, Field rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	};
	
	public ItemMapper addEntityClass(Class<?> clazz) {
		Entity entity = clazz.getAnnotation(Entity.class);
		if( entity == null )
			throw new IllegalArgumentException("clazz is not an Entity!");
		final int d;
		// With the default -1, the next number is one past the largest in use. The first class
		// gets 1, and with 1, 2 and 5 taken the next class gets 6.
		if( entity.discriminator() == -1 ) {
			if( mappersByDiscriminator.isEmpty() ) {
				d = 1;
			}
			else {
				d = Collections.max(mappersByDiscriminator.keySet()) + 1;
			}
		}
		else {
			d = entity.discriminator();
		}
		ItemMapper itemMapper = addClass(clazz, d);
		// Only fields declared on this class are taken. Inherited fields are handled only if the
		// superclass is registered itself, through traverseMappers.
		Field[] fields = clazz.getDeclaredFields();
		Arrays.sort(fields, FIELD_NAME_COMPARATOR);
		for( Field field: fields ) {
			Column column = field.getAnnotation(Column.class);
			if( column != null ) {
				addPropertyMapper(itemMapper, field.getType(), field.getName());
			}
		}
		return itemMapper;
	}
	
	/**
	 * Matches the exact declared type, so subclasses or boxed types such as Integer fall through
	 * to IllegalArgumentException. The cache and context are captured as they are at this moment.
	 */
	private void addPropertyMapper(ItemMapper itemMapper, Class<?> propertyType, String propertyName) {
		if( propertyType == int.class )
			itemMapper.addPropertyMapper(new IntMapper(propertyName));
		else if( propertyType == long.class )
			itemMapper.addPropertyMapper(new LongMapper(propertyName));
		else if( propertyType == String.class )
			itemMapper.addPropertyMapper(new StringMapper(propertyName));
		else if( propertyType == Bitmap.class )
			itemMapper.addPropertyMapper(new BitmapMapper(propertyName));
		else if( propertyType == Intent.class )
			itemMapper.addPropertyMapper(new IntentMapper(propertyName));
		else if( propertyType == ComponentName.class )
			itemMapper.addPropertyMapper(new ComponentNameMapper(propertyName));
		else if( propertyType == CellRect.class )
			itemMapper.addPropertyMapper(new CellRectMapper(propertyName));
		else if( propertyType == ApplicationData.class )
			itemMapper.addPropertyMapper(new ApplicationDataMapper(propertyName, this.appDataCache));
		else if( propertyType == Icon.class )
			itemMapper.addPropertyMapper(new IconMapper(propertyName, this.context));
		else if( propertyType == boolean.class )
			itemMapper.addPropertyMapper(new BooleanMapper(propertyName));
		else if( propertyType == FakeItemData.class )
			itemMapper.addPropertyMapper(new FakeItemDataMapper(propertyName));
        else if( propertyType == PackageInfoData.class )
            itemMapper.addPropertyMapper(new PackageInfoDataMapper(propertyName));
        else if( propertyType == IconDecorLayerData.class )
            itemMapper.addPropertyMapper(new IconDecorLayerDataMapper(propertyName));
        else if( propertyType == BackgroundSourceInfo.class )
            itemMapper.addPropertyMapper(new BackgroundSourceInfoMapper(propertyName));
        else if(propertyType == FolderTypeContoller.FolderType.class)
            itemMapper.addPropertyMapper(new FolderTypeMapper(propertyName));
		else
			throw new IllegalArgumentException("Unexpected type!!");
	}
	
	public ItemMapper getMapperForClass(Class<?> clazz) {
		return mappersByClazz.get(clazz);
	}
	
	public ItemMapper getMapperForDiscriminator(int discriminator) {
		return mappersByDiscriminator.get(discriminator);
	}
	
	public Class<?> getClassForDiscriminator(int discriminator) {
		// A discriminator with no mapper gives a NullPointerException here rather than null.
		return getMapperForDiscriminator(discriminator).getItemClass();
	}

	public int getDiscriminatorForClass(Class<?> clazz) {
		return getMapperForClass(clazz).getDiscriminator();
	}
	
	/**
	 * Needs an accessible no-argument constructor. Any failure, including an unknown
	 * discriminator, comes back wrapped in RuntimeException.
	 */
	public AbsItem newItemInstance(int discriminator) {
		try {
			Class<?> clazz = getClassForDiscriminator(discriminator);
			return (AbsItem) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static interface MapperCallback {
		void map(ItemMapper entityMapper);
	}
	
	/**
	 * clazz must be AbsItem or a subclass, since the loop stops only on reaching AbsItem. Classes
	 * in the chain without a mapper are passed over. For C extends B extends AbsItem, with mappers
	 * for C and AbsItem, the callback sees the AbsItem mapper first and then C's.
	 */
	public void traverseMappers(Class<?> clazz, MapperCallback callback) {
		List<ItemMapper> itemMappers = new ArrayList<ItemMapper>();
		ItemMapper mapper = mappersByClazz.get(clazz);
		if( mapper == null )
			throw new IllegalArgumentException("ItemMapper is not defined for " + clazz);
		
		itemMappers.add(mapper);
		while( clazz != AbsItem.class ) {
			clazz = clazz.getSuperclass();
			ItemMapper superMapper = mappersByClazz.get(clazz);
			if( superMapper != null )
				itemMappers.add(superMapper);
		}
		
		// super classes first
		ListIterator<ItemMapper> li = itemMappers.listIterator(itemMappers.size());
		while( li.hasPrevious() ) {
			ItemMapper previous = li.previous();
			callback.map(previous);
		}
	}
	
	/**
	 * propertyNames goes to every mapper in the chain. If it is empty, every property of every
	 * level is read.
	 */
	public void read(final AbsItem item, final InputRecord record, final String ... propertyNames) {
		traverseMappers(item.getClass(), new AllItemMappers.MapperCallback() {
			@Override
			public void map(ItemMapper entityMapper) {
				entityMapper.read(item, record, propertyNames);
			}
		});
	}

	/**
	 * Mirrors read, so a record written here is read back in the same superclass-first,
	 * name-sorted order.
	 */
	public void write(final AbsItem item, final OutputRecord record, final String ... propertyNames) {
		traverseMappers(item.getClass(), new AllItemMappers.MapperCallback() {
			@Override
			public void map(ItemMapper entityMapper) {
				entityMapper.write(item, record, propertyNames);
			}
		});
	}
}
