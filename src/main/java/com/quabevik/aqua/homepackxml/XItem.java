/*
 * Base for items that map to one XML element through Tag annotations. marshal writes the class's
 * tag, then a sub-element for each non-null tagged field whose version is at most the requested
 * one, then whatever marshalChildren emits. unmarshal reads from a pull parser, fills tagged
 * fields by element name and passes every other start tag to unmarshalChild. Both hooks are empty
 * here, and XItemContainer overrides them.
 */
package com.quabevik.aqua.homepackxml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;

public abstract class XItem {

	private XItem parent;
	
	public void marshal(OutputStream os) throws Exception {
		marshal(new OutputStreamWriter(os, "UTF-8"));
	}
	
	public void marshal(Writer w) throws Exception {
		marshal(w, 14);
	}
	
	public void marshal(Writer w, int version) throws Exception {
		Class<?> clzz = getClass();
		Tag tag = clzz.getAnnotation(Tag.class);
		
		// If the class has no Tag, or its tag version is above the requested one, nothing is
		// written, not even children. For example, an XRestrictable (version 13) marshaled at
		// version 12 is dropped, yet the flush below still runs.
		if(tag != null && tag.version() <= version) {
			w.write("<" + tag.value() + ">");

			List<Field> fields = getAllFields(clzz);
			for(Field field : fields) {
				Tag tf = field.getAnnotation(Tag.class);
				
                if(tf != null && tf.version() <= version) {
                    field.setAccessible(true);

                    Object value = field.get(this);

                    // Primitive fields are never null, so an int 0 is still written; the text is
                    // escaped for XML 1.0.
                    if(value != null) {
                        w.write("<" + tf.value() + ">");
                        w.write(StringEscapeUtils.escapeXml10(value.toString()));
                        w.write("</" + tf.value() + ">");
                    }
                }
			}

			marshalChildren(w, version);
			w.write("</" + tag.value() + ">");
		}
		
		w.flush();
	}

	/**
	 * Stops at the first class without a Tag, so the fields of XItemContainer and XItem are never
	 * included. Subclass fields come before those of tagged superclasses.
	 */
	private List<Field> getAllFields(Class<?> clzz) {
		List<Field> fields = new ArrayList<Field>();
		while(clzz.getAnnotation(Tag.class) != null) {
			fields.addAll(Arrays.asList(clzz.getDeclaredFields()));
			clzz = clzz.getSuperclass();
		}
		return fields;
	}

    /**
     * Expects the parser on this item's own start tag, because the first next() moves into its
     * content. Returns at the first event that is neither TEXT nor START_TAG, normally this
     * element's end tag. Tag versions are not checked when reading.
     */
    public void unmarshal(XmlPullParser xpp) throws Exception {
        Class<?> clzz = getClass();
        Tag tag = clzz.getAnnotation(Tag.class);
        if(tag == null) {
            throw new AssertionError();
        }
        int eventType;
        eventLoop:
        do {
            eventType = xpp.next();
            if(eventType == XmlPullParser.TEXT) {
                continue eventLoop;
            }
            if(eventType != XmlPullParser.START_TAG) {
                return;
            }
            String tagname = xpp.getName();
            List<Field> fields = this.getAllFields(clzz);

            for(Iterator<Field> fieldIter = fields.iterator(); fieldIter.hasNext(); ) {
                Field field = fieldIter.next();
                Tag tf = field.getAnnotation(Tag.class);
               
                // nextText leaves the parser on the field element's end tag, so the loop resumes
                // after that element.
                if(tf != null && tagname.equals(tf.value())) {
                    field.setAccessible(true);
                    this.setFieldValueAsString(this, field, xpp.nextText());
                    continue eventLoop;
                }
            }
            this.unmarshalChild(xpp);
        } while(true);
    }

    /**
     * Parses the text by the field's primitive or boxed type. For example, int text "48" becomes
     * 48, while empty or non-numeric text throws NumberFormatException. A boolean is true only for
     * "true" in any letter case, and any other field type throws IllegalStateException.
     */
    private void setFieldValueAsString(Object obj, Field field, String value) throws Exception {
        Object targetValue;
        Class<?> clzz = field.getType();

        if(clzz == String.class) {
            targetValue = value;
        } else if(clzz == Integer.TYPE || clzz == Integer.class) {
            targetValue = Integer.parseInt(value);
        } else if(clzz == Long.TYPE || clzz == Long.class) {
            targetValue = Long.parseLong(value);
        } else if(clzz == Short.TYPE || clzz == Short.class) {
            targetValue = Short.parseShort(value);
        } else if(clzz == Boolean.TYPE || clzz == Boolean.class) {
            targetValue = Boolean.parseBoolean(value);
        } else if(clzz == Float.TYPE || clzz == Float.class) {
            targetValue = Float.parseFloat(value);
        } else if(clzz == Double.TYPE || clzz == Double.class) {
            targetValue = Double.parseDouble(value);
        } else {
            throw new IllegalStateException(clzz + " type field not supported!");
        }

        field.set(obj, targetValue);
    }
	
	protected void marshalChildren(Writer w, int version) throws Exception {
	}
	
	protected void unmarshalChild(XmlPullParser xpp) throws Exception {
	}
	
	public void setParent(XItem parent) {
		this.parent = parent;
	}
	
	public XItem getParent() {
		return this.parent;
	}
}
