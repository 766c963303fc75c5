/*
 * Provides the app's SQLite database "u17.sqlite" (schema version 1) by copying a prebuilt file of
 * the same name from the assets instead of creating tables. onCreate is empty and onUpgrade only
 * calls it. ensureDatabase is the entry point: it copies the asset over the database file when
 * that file is absent or when the Score or ISLScore table is missing. A freshly opened database
 * has no tables until ensureDatabase has run.
 */
package com.obdemex.u17;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "u17.sqlite", null, 1);

        
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Checks only whether the database file exists on disk; it does not open the file or look at
     * its contents.
     */
    private boolean hasDatabase(Context context) {
        boolean hasdb = false;
        try {
            File dbFile = context.getDatabasePath("u17.sqlite");
            if (dbFile.exists()) {
                hasdb = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return hasdb;
    }

    /**
     * Streams the asset over the database file in 1 KB chunks; any exception is printed and
     * passed on to the caller.
     */
    private void copyDatabase(Context context) throws IOException {
        try {
            InputStream assetDB = context.getAssets().open("u17.sqlite");
            //Path to the just created empty db
            String outFileName = context.getDatabasePath("u17.sqlite").getPath();
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns -1 at the end of the stream. A final chunk shorter
            // than 1024 bytes writes only its length, so the copy matches the asset byte for byte.
            while ((length = assetDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            assetDB.close();
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Checks that both required tables exist and, if either is missing or the file is absent,
     * replaces the database with the bundled asset. The helper is closed afterwards, so later
     * getReadableDatabase calls reopen the copied file.
     */
    public void ensureDatabase(Context context) throws IOException {

        boolean databaseExists = hasDatabase(context);
        // Calling tableExists here opens the database through the helper, creating an empty file
        // if none exists yet.
        Log.e("databasee",databaseExists+"===="+tableExists("Score"));

        if(!databaseExists || !tableExists("Score") || !tableExists("ISLScore")) {

            // Opening the database first makes the helper create the database file and its
            // directory, so the FileOutputStream in copyDatabase has a path to write to.
            getReadableDatabase();

            try {
                copyDatabase(context);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is rethrown as an Error rather than as the declared IOException.
                throw new Error("Error copying database");
            } finally {
                //Close the database in the finally case
                close();
            }
        }

    }

    /**
     * Queries sqlite_master for rows whose tbl_name equals the given name, bound as a query
     * argument. It returns true when at least one row matches; for example, "Score" gives true
     * only after a copy that contains that table. The cursor is closed on both paths before
     * returning.
     */
    public boolean tableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

}
