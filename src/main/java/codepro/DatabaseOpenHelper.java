/*
 * Provides the app's SQLite database by copying a prebuilt file out of the assets into the
 * database folder, then opening it through SQLiteOpenHelper. createDatabase has to run before
 * openDatabase. Otherwise the helper makes a new file, and because onCreate builds no tables, that
 * file stays empty.
 */
package codepro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled SQLite file, which is copied out of the assets on first use.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "phrases.db";
    private final Context context;

    public DatabaseOpenHelper(Context context) {
        // Version 1 with no cursor factory. onUpgrade does nothing, so raising this number would
        // leave an already copied file as it was.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Copies the bundled database into the app's database folder unless it is there already.
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DATABASE_NAME);
        // An existing file is kept as it is, so the first copy, and every change written into it
        // since, survive later calls.
        if (file.exists()) {
            return;
        }
        // Makes the database folder when it is missing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DATABASE_NAME);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Opens the copied file for reading and writing; it only goes through onCreate if no file
     * exists yet.
     */
    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
