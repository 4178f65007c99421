/*
 * Gives screens read and write access to the app's phrase and grammar tables through a
 * DatabaseOpenHelper. The constructor asks the helper to create the database. Each query method
 * then calls openDatabase, stores a readable or writable SQLiteDatabase in the shared database
 * field, and runs one SQL statement. Query methods return open cursors that the caller must close.
 * close shuts both the helper and the last handle fetched.
 */
package codepro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class PhraseDatabase {

    private Context context;
    private SQLiteDatabase database;
    private DatabaseOpenHelper openHelper;

    public PhraseDatabase(Context context){
        this.context  = context;
        openHelper = new DatabaseOpenHelper(context);
        try {
            // An IOException is only printed, and the object is still constructed.
            openHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Cursor getCategories(){
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        return database.rawQuery("SELECT * FROM category", null);
    }

    public Cursor getPhrases(){
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        return database.rawQuery("SELECT _id, english, france, voice FROM phrase", null);
    }

    public Cursor getPhrasesByCategory(String catId){
        String query = "SELECT * FROM phrase where category_id = ?";
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        // catId is already a String; it is bound as a parameter rather than spliced into the SQL.
        return database.rawQuery(query, new String[]{String.valueOf(catId)});
    }

    public void updateFavorite(int phraseId, int value){
        openHelper.openDatabase();
        database =  openHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("favorite", value);
        // The id is an int, so concatenating it into the WHERE clause yields, for example, _id =
        // 42.
        String where = "_id = "+phraseId;
        database.update("phrase", cv, where, null);
    }

    public Cursor getFavorites(){
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        // Matches rows whose flag was set to 1 by updateFavorite.
        return database.rawQuery("SELECT * FROM phrase where favorite = 1", null);
    }

    public Cursor searchPhrases(String searchWord){
        String query = "SELECT * FROM phrase where english LIKE ?";
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        // Wrapping the word in % makes a substring match, so "eat" matches "Great idea"; SQLite's
        // LIKE ignores case for ASCII letters.
        return database.rawQuery(query, new String[]{"%" + searchWord + "%"});
    }

    public Cursor getGrammarTitles(){
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        return database.rawQuery("SELECT _id, title FROM npt", null);
    }

    public Cursor getGrammarContent(int id){
        openHelper.openDatabase();
        database =  openHelper.getReadableDatabase();
        String query = "SELECT content FROM npt WHERE _id = "+id;
        return database.rawQuery(query, null);
    }

    public void close(){
        openHelper.close();
        // The field stays null until some query or update has run.
        if (database != null) {
            database.close();
        }
    }
}
