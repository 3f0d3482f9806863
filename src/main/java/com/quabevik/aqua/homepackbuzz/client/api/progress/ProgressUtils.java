/*
 * Wraps the parts of a multipart request so that bytes read or written while sending them are
 * counted in one shared ProgressContext. The map version copies every entry into a new map,
 * swapping files, resources of known length and write-callback parts for counting wrappers and
 * adding each wrapped part's length to the context total. Resources get a dynamic proxy that wraps
 * getInputStream results; write-callback parts get a subclass whose write goes through a
 * ProgressiveOutputStream. Other values pass through unchanged and add nothing.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import com.quabevik.aqua.homepackbuzz.client.WriteCallbackMultipart;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.core.io.Resource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public abstract class ProgressUtils {

    /**
     * Only reads the input map; the returned LinkedMultiValueMap keeps key order and every
     * repeated value under its key.
     */
    public static MultiValueMap<String, Object> makeProgressive(MultiValueMap<String, Object> multipart, ProgressContext progressContext) {
        MultiValueMap<String, Object> ret = new LinkedMultiValueMap<String, Object>();
        for (String key : multipart.keySet()) {
            for (Object obj : multipart.get(key)) {
                long len = 0;
                if (obj instanceof File) {
                    File file = (File) obj;
                    obj = new ProgressiveFileSystemResource(file, progressContext);
                    len = file.length();
                } else if (obj instanceof Resource) {
                    Resource res = (Resource) obj;
                    // A resource whose length cannot be read, or is zero, stays unwrapped and
                    // leaves len at 0.
                    long tmplen = -1;
                    try {
                        tmplen = res.contentLength();
                    } catch(IOException e) { }
                    if (tmplen > 0) {
                        obj = makeProgressive(res, progressContext);
                        len = tmplen;
                    }
                } else if (obj instanceof WriteCallbackMultipart) {
                    WriteCallbackMultipart fileMultipart = (WriteCallbackMultipart) obj;
                    long tmplen = fileMultipart.contentLength();
                    if (tmplen > 0) {
                        obj = makeProgressive(fileMultipart, progressContext);
                        len = tmplen;
                    }
                }
                // Runs for every value, so a 2000-byte file plus a plain string adds 2000 to the
                // total.
                progressContext.addTotal(len);
                ret.add(key, obj);
            }
        }
        
        return ret;
    }

    /**
     * The proxy implements only Resource, so it cannot be cast back to the concrete class of the
     * wrapped resource.
     */
    public static Resource makeProgressive(final Resource resource, final ProgressContext progressContext) {
        Resource ret = (Resource) Proxy.newProxyInstance(resource.getClass().getClassLoader(), new Class<?>[] { Resource.class }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Every call, Object methods included, goes to the real resource; only the
                    // getInputStream result is replaced.
                    Object ret = method.invoke(resource, args);
                    if (method.getName().equals("getInputStream")) {
                        InputStream is = (InputStream) ret;
                        ret = new ProgressiveInputStream(is, progressContext);
                    }
                    return ret;
                } catch (RuntimeException e) {
                    throw e;
                } catch(Throwable t) {
                    throw new RuntimeException(t);
                }
            }
        });

        return ret;
    }

    public static WriteCallbackMultipart makeProgressive(final WriteCallbackMultipart multipart, final ProgressContext progressContext) {
        // Keeps the filename and length of the original part; only write is changed.
        return new WriteCallbackMultipart(multipart.getFilename()) { 

            @Override
            public long contentLength() {
                return multipart.contentLength();
            }
            
            @Override
            public void write(OutputStream os) throws IOException {
                // Each write into the wrapper advances the shared context toward the total taken
                // from contentLength.
                os = new ProgressiveOutputStream(os, progressContext);
                multipart.write(os);
            }
        };
    }

}
