/*
 * Creates and versions the local SQLite file with two history tables. One table stores question
 * ids, the other search keywords, and each row carries an autoincrement _id and a text
 * create_time.
 */
package cc.galbetro.zhishangquan_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zhishangquan.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Spelled look_quesiton, with a column named quesiton_id; DBManager repeats these exact
     * strings, so a rename must change both files.
     */
    private static final String TB_LOOK_NAME = "look_quesiton";
    private static final String TB_SEARCH_NAME = "search_word";

    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String lookSql = "CREATE TABLE IF NOT EXISTS "
                + TB_LOOK_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, quesiton_id TEXT, create_time TEXT)";
        sqLiteDatabase.execSQL(lookSql);

        String searchSql = "CREATE TABLE IF NOT EXISTS "
                + TB_SEARCH_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, key_word TEXT, create_time TEXT)";
        sqLiteDatabase.execSQL(searchSql);

    }

    /**
     * Any version change drops both tables and then calls onCreate to rebuild them empty,
     * discarding all stored history.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        String lookSql = "DROP TABLE IF EXISTS " + TB_LOOK_NAME;
        sqLiteDatabase.execSQL(lookSql);
        String searchSql = "DROP TABLE IF EXISTS " + TB_SEARCH_NAME;
        sqLiteDatabase.execSQL(searchSql);
        onCreate(sqLiteDatabase);

    }
}
