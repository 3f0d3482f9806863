/*
 * Stages file adds and deletes under one storage directory so that each thread can commit or roll
 * them back together. Between begin and commit or rollback, a thread's pending operations live in
 * a ThreadLocal map keyed by file key, in the order they were made. An insert goes to a randomly
 * named temp file, and a delete renames the real file to a temp name. getFile and listFilesNames
 * show this pending view to the same thread. Outside a transaction, each call acts directly on
 * storagePath/keyName.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileTransactionHelper {
    private String storagePath;
    /**
     * Holds this thread's pending operations. A null value means no transaction is open on that
     * thread.
     */
    private ThreadLocal<TransactionInfo> transactionInfo = new ThreadLocal<TransactionInfo>();

    /**
     * One staged change. For Insert, tempFile holds the new content until commit. For Delete,
     * tempFile holds the moved original until rollback.
     */
    class FileOperation {
        Op op;
        String keyName;
        File tempFile;
    }

    class TransactionInfo {
        /**
         * Lists operations per key in the order they were made. The last entry decides what
         * getFile and the next add or delete see.
         */
        private Map<String, List<FileOperation>> fileOpMaps = new HashMap<String, List<FileOperation>>();
    }
    
    public enum Op {
        Insert,
        Delete,
    }

    public FileTransactionHelper(String storagePath) {
        this.storagePath = storagePath;
        File baseDir = new File(storagePath);
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            baseDir.mkdirs();
        }
    }

    /**
     * Returns the file the caller should write new content to. Outside a transaction this is the
     * final path. Inside one it is a fresh temp file recorded as an Insert. A second add for a key
     * whose last pending op is already Insert throws, so a key must be deleted before it is added
     * again in the same transaction.
     */
    public File addNewFile(String keyName) {
        File addingFile = null;
        if (!isInTransaction()) {
            addingFile = new File(storagePath, keyName);
        } else {
            TransactionInfo transactionInfo = getThreadTransactionInfo();

            FileOperation fileOp = new FileOperation();
            fileOp.op = Op.Insert;
            fileOp.keyName = keyName;
            fileOp.tempFile = getAvailbaleTempFileName(storagePath, keyName, "added");

            List<FileOperation> fileOpMap = transactionInfo.fileOpMaps.get(keyName);

            if (fileOpMap != null && !fileOpMap.isEmpty() && fileOpMap.get(fileOpMap.size() - 1).op == Op.Insert) {
                throw new RuntimeException();
            }

            if (fileOpMap == null) {
                fileOpMap = new ArrayList<FileTransactionHelper.FileOperation>();
                transactionInfo.fileOpMaps.put(keyName, fileOpMap);
            }
            fileOpMap.add(fileOp);
            addingFile = fileOp.tempFile;
        }

        return addingFile;
    }

    /**
     * Outside a transaction the file is deleted at once. Inside one, deleting a key whose last
     * pending op is Insert only drops that insert and its temp file, so add followed by delete
     * leaves nothing to commit or roll back. Otherwise an existing file is logged as Delete and
     * moved to a temp name. A missing file records nothing.
     */
    public void deleteFile(String keyName) {
        if (!isInTransaction()) {
            new File(storagePath, keyName).delete();
        } else {
            TransactionInfo transactionInfo = getThreadTransactionInfo();

            FileOperation fileOp = new FileOperation();
            fileOp.op = Op.Delete;
            fileOp.keyName = keyName;
            fileOp.tempFile = getAvailbaleTempFileName(storagePath, keyName, "removed");

            List<FileOperation> fileOpMap = transactionInfo.fileOpMaps.get(keyName);

            if (fileOpMap != null && !fileOpMap.isEmpty()) {
                int idx = fileOpMap.size() - 1;
                FileOperation removingOp = fileOpMap.get(idx);
                if (removingOp.op == Op.Insert) {
                    fileOpMap.remove(idx);
                    removingOp.tempFile.delete();
                    return;
                }
            }

            File removingFile = new File(storagePath, keyName);
            if (removingFile.exists()) {
                if (fileOpMap == null) {
                    fileOpMap = new ArrayList<FileTransactionHelper.FileOperation>();
                    transactionInfo.fileOpMaps.put(keyName, fileOpMap);
                }

                fileOpMap.add(fileOp);
                // Renaming instead of deleting keeps the original, so rollback can move it back.
                if (!removingFile.renameTo(fileOp.tempFile)) {
                    throw new RuntimeException();
                }
            }
        }
    }

    /**
     * Resolves a key to the file this thread should see. That is the pending insert's temp file,
     * or null if the last pending op deletes the key, or else the committed path, which may not
     * exist.
     */
    public File getFile(String keyName) {
        if (!isInTransaction()) {
            return new File(storagePath, keyName);
        }

        TransactionInfo transactionInfo = getThreadTransactionInfo();
        List<FileOperation> fileOpMap = transactionInfo.fileOpMaps.get(keyName);
        if (fileOpMap != null && !fileOpMap.isEmpty()) {
            FileOperation fileOp = fileOpMap.get(fileOpMap.size() - 1);
            if (fileOp.op == Op.Insert) {
                return fileOp.tempFile;
            } else if (fileOp.op == Op.Delete) {
                return null;
            }
        }

        return new File(storagePath, keyName);
    }

    /**
     * Builds names such as icon_12345_added for prefix "icon" and suffix "added", retrying until
     * no file has that name. Only the File object is made; nothing is created on disk.
     */
    private File getAvailbaleTempFileName(String path, String prefix, String suffix) {
        File tempFile = null;

        do {
            String fileName = prefix == null ? "" : (prefix + "_");
            fileName += ((int) (Math.random() * Integer.MAX_VALUE));
            if (suffix != null) {
                fileName += ("_" + suffix);
            }
            tempFile = new File(path, fileName);
        } while (tempFile.exists());

        return tempFile;
    }

    private void setThreadTransactionInfo(TransactionInfo fileTransactionInfo) {
        transactionInfo.set(fileTransactionInfo);
    }

    private TransactionInfo getThreadTransactionInfo() {
        return transactionInfo.get();
    }

    private void removeThreadTransactionInfo() {
        transactionInfo.remove();
    }

    /**
     * Allows only one transaction per thread, so nesting throws.
     */
    public void begin() {
        if (getThreadTransactionInfo() != null) {
            throw new IllegalStateException("Begin called twice!!");
        }
        
        TransactionInfo info = new TransactionInfo();
        info.fileOpMaps.clear();
        setThreadTransactionInfo(info);
    }

    /**
     * Applies each key's ops in list order. A Delete removes the moved original, and an Insert
     * renames its temp file onto the final path. Removing the ThreadLocal afterwards returns the
     * thread to direct, non-staged calls.
     */
    public void commit() {
        TransactionInfo transactionInfo = getThreadTransactionInfo();
        if (transactionInfo == null) {
            throw new IllegalStateException("Use commit in transaction.");
        }

        Iterator<String> iterator = transactionInfo.fileOpMaps.keySet().iterator();
        
        while (iterator.hasNext()) {
            String key = iterator.next();
            
            List<FileOperation> fileOps = transactionInfo.fileOpMaps.get(key);
            for (FileOperation fileOp : fileOps) {
                if (fileOp.op == Op.Delete) {
                    fileOp.tempFile.delete();
                } else if (fileOp.op == Op.Insert) {
                    File committedFile = new File(storagePath, fileOp.keyName);
                    fileOp.tempFile.renameTo(committedFile);
                }
            }
        }

        removeThreadTransactionInfo();
    }

    /**
     * Undoes staged work for every key. A Delete's temp file is renamed back to its key, and an
     * Insert's temp file is removed. The thread then leaves the transaction.
     */
    public void rollback() {
        TransactionInfo transactionInfo = getThreadTransactionInfo();
        if (transactionInfo == null) {
            throw new IllegalStateException("Use rollback in transaction.");
        }
        
        Iterator<String> iterator = transactionInfo.fileOpMaps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            
            List<FileOperation> fileOps = transactionInfo.fileOpMaps.get(key);
            for (FileOperation fileOp : fileOps) {

                if (fileOp.op == Op.Delete) {
                    File commitedFile = new File(storagePath, fileOp.keyName);
                    fileOp.tempFile.renameTo(commitedFile);
                } else if (fileOp.op == Op.Insert) {
                    fileOp.tempFile.delete();
                }
            }
        }

        removeThreadTransactionInfo();
    }

    public boolean isInTransaction() {
        TransactionInfo fileTransactionInfo = transactionInfo.get();
        return fileTransactionInfo != null;
    }

    /**
     * Lists plain file names in the storage directory as this thread would see them. Keys deleted
     * in the transaction and all pending temp files are hidden, and pending inserts are listed
     * under their key names.
     */
    public List<String> listFilesNames() {
        Set<String> deletedFileNames = new HashSet<String>();
        Set<String> insertedFileNames = new HashSet<String>();

        TransactionInfo transactionInfo = getThreadTransactionInfo();
        if (transactionInfo != null) {
            Iterator<String> iterator = transactionInfo.fileOpMaps.keySet().iterator();
            
            while (iterator.hasNext()) {
                String key = iterator.next();
                
                List<FileOperation> fileOps = transactionInfo.fileOpMaps.get(key);
                for (FileOperation fileOp : fileOps) {
                    if (fileOp.op == Op.Delete) {
                        deletedFileNames.add(fileOp.keyName);
                        deletedFileNames.add(fileOp.tempFile.getName());
                    } else if (fileOp.op == Op.Insert) {
                        insertedFileNames.add(fileOp.keyName);
                        // An insert's temp file is hidden because it is listed under its key name
                        // instead.
                        deletedFileNames.add(fileOp.tempFile.getName());
                    }
                }
            }
        }

        List<String> fileNames = new ArrayList<String>();
        File[] files = new File(storagePath).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile() && !deletedFileNames.contains(file.getName())) {
                    fileNames.add(file.getName());
                }

            }
        }

        for (String insertFileName : insertedFileNames) {
            fileNames.add(insertFileName);
        }

        return fileNames;
    }

}
