/*
 * Reads a record's fields from the current row of a Cursor. Each column is found by the next
 * generated name of its kind, so reads must follow the same order as the writes that stored the
 * row. Blob columns hold a file name rather than bytes. readBytes loads that file's content
 * through FileTransactionHelper, which resolves the name against any transaction pending on the
 * calling thread.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.database.Cursor;

import com.quabevik.aqua.launcher.model.dao.InputRecord;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class CursorRecord extends RecordIndexer implements InputRecord {
    private final Cursor cursor;
    private final FileTransactionHelper fileTransactionHelper;
    
    public CursorRecord(Cursor cursor, FileTransactionHelper fileTransactionHelper) {
        this.cursor = cursor;
        this.fileTransactionHelper = fileTransactionHelper;
    }
    
    public Cursor getCursor() {
        return cursor;
    }
    
    /**
     * Cursor.getColumnIndex returns -1 for a name missing from the projection, so the query must
     * include every generated column the mapper reads.
     */
    private int nextIntColumnIndex() {
        return cursor.getColumnIndex(nextIntColumnName());
    }
    
    private int nextStringColumnIndex() {
        return cursor.getColumnIndex(nextStringColumnName());
    }
    
    private int nextBlobColumnIndex() {
        return cursor.getColumnIndex(nextBlobColumnName());
    }
    
    @Override
    public int readInt() {
        return cursor.getInt(nextIntColumnIndex());
    }

    @Override
    public long readLong() {
        return cursor.getLong(nextIntColumnIndex());
    }

    @Override
    public String readString() {
        return cursor.getString(nextStringColumnIndex());
    }

    @Override
    public byte[] readBytes() {
        // A null file name means no bytes were stored, and null is returned.
        String filename = cursor.getString(nextBlobColumnIndex());
        if (filename != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                File blobFile = fileTransactionHelper.getFile(filename);
                InputStream bis = new BufferedInputStream(new FileInputStream(blobFile));
                byte[] buf = new byte[1024];

                int readLength;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((readLength = bis.read(buf)) > 0) {
                    out.write(buf, 0, readLength);
                }
                bis.close();
                return out.toByteArray();
            } catch (IOException e) {
            }
        }
        // Reached when the name is null or an IOException occurs while reading.
        return null;
    }

}
