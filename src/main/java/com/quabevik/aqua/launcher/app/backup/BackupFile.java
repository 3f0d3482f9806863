/*
 * Opens a backup archive as a zip file and reads its entries, including the XML description parsed
 * with Simple XML's Persister. The zip stays open until close is called.
 */
package com.quabevik.aqua.launcher.app.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class BackupFile {
    private ZipFile zipFile;

    public BackupFile(String pathToZipFile) throws ZipException, IOException {
        this(new File(pathToZipFile));
    }

    public BackupFile(File zipPath) throws ZipException, IOException {
        zipFile = new ZipFile(zipPath);
    }

    public void close() throws IOException {
        zipFile.close();
    }

    /**
     * Returns null instead of throwing when the archive has no entry with that name.
     */
    public InputStream getInputStream(String file) throws IOException {
        ZipEntry entry = zipFile.getEntry(file);
        return entry == null ? null : zipFile.getInputStream(entry);
    }

    public Enumeration<? extends ZipEntry> entries() {
        return zipFile.entries();
    }

    public BackupDescription getBackupDescription() throws Exception {
        InputStream descInputStream = getInputStream(BackupEnv.BACKUP_DESC_FILE_NAME);
        Serializer serializer = new Persister();
        return serializer.read(BackupDescription.class, descInputStream);
    }
}
