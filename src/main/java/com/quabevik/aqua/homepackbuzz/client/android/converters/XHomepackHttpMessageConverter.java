/*
 * Spring HTTP message converter that reads and writes XHomepack objects as XML. Reading creates an
 * empty XHomepack and lets it fill itself from an XmlPullParser over the response body; writing
 * has the object marshal itself straight into the request body. Both directions let IOException
 * and unchecked exceptions through unchanged and wrap any other checked exception in a
 * RuntimeException.
 */
package com.quabevik.aqua.homepackbuzz.client.android.converters;

import com.quabevik.aqua.homepackxml.XHomepack;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XHomepackHttpMessageConverter extends AbstractHttpMessageConverter<XHomepack> {

    /**
     * octet-stream comes first, so it is the default Content-Type the base class sets when writing
     * without one.
     */
    public XHomepackHttpMessageConverter() {
        // content type 상관 방해를 최소화 하기 위해 지원하는 미디어 타입을 supportedMediaTypes 최대한 넓게 지정
        super(MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_XML, MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return XHomepack.class.isAssignableFrom(clazz);
    }

    @Override
    protected XHomepack readInternal(Class<? extends XHomepack> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        try {
            XHomepack xhomepack = new XHomepack();
            
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding makes the parser work out the character encoding itself.
            parser.setInput(inputMessage.getBody(), null);
            xhomepack.unmarshal(parser);
            
            return xhomepack;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void writeInternal(XHomepack t, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        try {
            t.marshal(outputMessage.getBody());
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
