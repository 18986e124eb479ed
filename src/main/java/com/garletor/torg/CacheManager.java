/*
 * Caches values under string keys at two levels. In memory, LRU maps hold serializable objects and
 * bitmaps, each capped at a third of the maximum heap and measured in bytes; on disk, files in the
 * app cache directory hold the values, and the SQLite table listfiles records each key's file
 * name. saveObject fills both levels and loadObject tries memory before disk, while the bitmap
 * methods are split: the FC pair touches only memory and saveBitmap/loadBitmap only disk, as PNG
 * files. Every database access opens and closes its own DBHelper inside a block synchronized on
 * this instance.
 */
package com.garletor.torg;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.collection.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheManager {
    private static String DB_NAME = "cache";
    private static int APP_DB_VER = 1;
    private Context myContext;
    LruCache<String, Object> memoryCacheObject;
    LruCache<String, Bitmap> memoryCacheBitmap;

    File cacheDir;

    public CacheManager(Context srcContext) {
        myContext = srcContext;
        cacheDir = myContext.getCacheDir();

        // Capacity example: a 192 MB max heap gives 67108864 bytes to each of the two caches.
        memoryCacheObject = new LruCache<String, Object>((int) (Runtime.getRuntime().maxMemory() / 3)) {

            // Measures an entry by serializing it to a byte array, so each put pays a full
            // serialization. When writeObject fails, for instance on a value that is not
            // Serializable, only the bytes written before the failure are counted.
            @Override
            protected int sizeOf(String key, Object object) {
                int size = 0;
// The cache size will be measured in bytes rather than number
                if (object == null)
                    size = -1;
                else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                        objectOutputStream.writeObject(object);
                        objectOutputStream.flush();
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    if (byteArray == null)
                        size = 0;
                    else
                        size = byteArray.length;
                }
                return size;
            }

        };

        memoryCacheBitmap = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 3)) {

            @Override
            protected int sizeOf(String key, Bitmap object) {
                int size = 0;
// The cache size will be measured in bytes rather than number
                if (object == null)
                    size = -1;
                else {
                    // Counts the pixel buffer: a 100x50 ARGB_8888 bitmap has 400 row bytes, giving
                    // 20000.
                    size = object.getRowBytes() * object.getHeight();
                }
                return size;
            }
        };
    }


    /**
     * Returns true only when both the temp file and the listfiles row are written. The memory
     * entry is put first and stays even when the disk step fails and false is returned. A null key
     * or value stores nothing.
     */
    public boolean saveObject(String srcKey, Object srcValue) {
        boolean saved = false;
        if ((srcValue != null) && (srcKey != null)) {
            memoryCacheObject.put(srcKey, srcValue);

            File outTmpFile;
            try {
                // createTempFile picks a unique name with prefix cache, so a new file is made on
                // every save and only its name is stored in the database.
                outTmpFile = File.createTempFile("cache", ".tmpString", cacheDir);
                FileOutputStream fileOut = new FileOutputStream(outTmpFile);
                boolean written = false;
                try {
                    ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
                    objectOut.writeObject(srcValue);
                    objectOut.close();
                    written = true;
                } finally {
                    fileOut.close();
                    // A partly written file is removed when serialization throws, before the
                    // exception reaches the catch below.
                    if (!written)
                        outTmpFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return saved;
            }

            synchronized (this) {
                DBHelper dbHelper = new DBHelper(myContext.getApplicationContext());
                // construct query
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String oldName = null;
                // The previous file name is read before the insert, since the unique keyName
                // constraint replaces the old row and its name would be lost.
                Cursor cursor = db.rawQuery("select valueName from listfiles where keyName = ?", new String[]{srcKey});
                if (cursor.moveToFirst()) {
                    oldName = cursor.getString(0);
                }
                cursor.close();
                db.execSQL("insert into listfiles (keyName, valueName) values (?, ?) ", new Object[]{srcKey, outTmpFile.getName()});
                // Once the row is switched to the new file, the replaced file would otherwise stay
                // on disk with no key naming it.
                if (oldName != null) {
                    new File(cacheDir, oldName).delete();
                }
                // close
                db.close();
                dbHelper.close();
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Returns the memory entry when present, else deserializes the file named in listfiles; a disk
     * hit is not copied back into memory. No row, a missing file or a read failure each give null.
     */
    public Object loadObject(String srcKey) {
        Object result = null;
        if (srcKey == null)
            return result;

        result = memoryCacheObject.get(srcKey);
        if (result == null) {
            String fileName = "";

            synchronized (this) {
                String[] listColumn = new String[]{"valueName"};

                DBHelper dbHelper = new DBHelper(myContext.getApplicationContext());
                // construct query
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery("select valueName from listfiles where keyName = ?", new String[]{srcKey});
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(listColumn[0]));
                }
                // close
                cursor.close();
                db.close();
                dbHelper.close();
            }
            if (fileName != "") {
                File inpTmpFile;
                try {
                    inpTmpFile = new File(cacheDir, fileName);
                    FileInputStream fileIn = new FileInputStream(inpTmpFile);
                    try {
                        ObjectInputStream objectIn = new ObjectInputStream(fileIn);
                        result = objectIn.readObject();
                        objectIn.close();
                    } finally {
                        fileIn.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }
        return result;
    }


    /**
     * Memory-only counterpart of saveBitmap: nothing is written to disk, so the entry is gone once
     * the LRU evicts it or the process ends.
     */
    public boolean saveBitmapFC(String srcKey, Bitmap srcValue) {
        boolean saved = false;
        if ((srcValue != null) && (srcKey != null)) {
            memoryCacheBitmap.put(srcKey, srcValue);
            saved = true;
        }
        return saved;
    }

    /**
     * Writes the bitmap as PNG and records its file name but does not touch the memory cache, so
     * loadBitmapFC will not see this value. PNG is lossless, so the quality argument 0 has no
     * effect.
     */
    public boolean saveBitmap(String srcKey, Bitmap srcValue) {
        boolean saved = false;
        if ((srcValue != null) && (srcKey != null)) {

            File outTmpFile;
            try {
                outTmpFile = File.createTempFile("cache", ".tmpString", cacheDir);
                FileOutputStream fOut = new FileOutputStream(outTmpFile);
                srcValue.compress(Bitmap.CompressFormat.PNG, 0, fOut);
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return saved;
            }

            synchronized (this) {
                DBHelper dbHelper = new DBHelper(myContext.getApplicationContext());
                // construct query
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL("insert into listfiles (keyName, valueName) values (?, ?) ", new Object[]{srcKey, outTmpFile.getName()});
                // close
                db.close();
                dbHelper.close();
                saved = true;
            }
        }
        return saved;
    }


    /**
     * Reads the memory cache only; returns null on a miss or a null key.
     */
    public Bitmap loadBitmapFC(String srcKey) {
        Bitmap result = null;
        if (srcKey == null)
            return result;

        result = memoryCacheBitmap.get(srcKey);
        return result;
    }


    /**
     * Reads the disk copy only; decodeFile returns null when the named file is missing or cannot
     * be decoded.
     */
    public Bitmap loadBitmap(String srcKey) {
        Bitmap result = null;
        if (srcKey == null)
            return result;

        String fileName = "";

        synchronized (this) {
            String[] listColumn = new String[]{"valueName"};

            DBHelper dbHelper = new DBHelper(myContext.getApplicationContext());
            // construct query
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select valueName from listfiles where keyName = ?", new String[]{srcKey});
            if (cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex(listColumn[0]));
            }
            // close
            cursor.close();
            db.close();
            dbHelper.close();
        }
        if (fileName != "") {
            result = BitmapFactory.decodeFile(cacheDir + "/" + fileName);
        }
        return result;
    }


    /**
     * Owns the schema of the cache database; onUpgrade does nothing, so changing APP_DB_VER leaves
     * the existing table as it is.
     */
    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, DB_NAME, null, APP_DB_VER);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("drop table if exists listfiles");
            // UNIQUE(keyName) ON CONFLICT REPLACE turns every insert into an upsert: a second save
            // for a key deletes the old row and adds one with a new id and datesave.
            db.execSQL("create table listfiles (id integer primary key autoincrement, datesave timestamp default CURRENT_TIMESTAMP, keyName text, valueName text,  UNIQUE(keyName) ON CONFLICT REPLACE );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        }
    }
}
