/*
 * Spring ResponseExtractor that streams an HTTP response body into a file while reporting
 * progress. It first checks the advertised Content-Length against free disk space, then copies the
 * body in 1024-byte chunks through a ProgressiveInputStream whose context total is that
 * Content-Length.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import com.quabevik.aqua.homepackbuzz.client.error.NotEnoughStorageSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

public class ProgressiveFileDownloadResponseExtractor implements ResponseExtractor<Void> {

    private final File out;
    private final ProgressListener progressListener;

    public ProgressiveFileDownloadResponseExtractor(File out, ProgressListener progressListener) {
        this.out = out;
        this.progressListener = progressListener;

        // Parent folders are created when the extractor is built, before any request is sent.
        out.getParentFile().mkdirs();
    }

    /**
     * File.getFreeSpace returns 0 for a path that does not exist yet, so the lookup climbs to the
     * nearest ancestor; for a new file in an existing folder, the folder's free space is used.
     */
    private long getFreeSpace(File file) {
        long ret = file.getFreeSpace();
        if (ret == 0 && file.getParentFile() != null) {
            return getFreeSpace(file.getParentFile());
        }
        return ret;
    }

    @Override
    public Void extractData(ClientHttpResponse response) throws IOException {
        long fileSize = response.getHeaders().getContentLength();
        long freeSpace = getFreeSpace(out);
        // The check is skipped while free space is still 0, and a missing Content-Length comes
        // back as -1, which never exceeds free space.
        if (freeSpace > 0 && freeSpace < fileSize) {
            throw new NotEnoughStorageSpaceException(fileSize, freeSpace);
        }
        
        InputStream is = response.getBody();
        is = new ProgressiveInputStream(is, new ProgressContext(progressListener, fileSize));
        OutputStream os = new FileOutputStream(out);

        try {
            byte[] buf = new byte[1024];
            while (true) {
                int len = is.read(buf);
                // Ends on -1 at end of stream; a read of 0 also ends the loop.
                if (len <= 0) {
                    break;
                }
                os.write(buf, 0, len);
            }
        } finally {
            // Both streams are closed even when reading or writing throws.
            is.close();
            os.close();
        }
        return null;
    }
    
}
