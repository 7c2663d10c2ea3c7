/*
 * Opens the operator SQLite file at schema version 1 and creates its shared tables: users,
 * consumers, installations, readings and issues. Subclasses override onCreate, call this one
 * first, then add their own tables. An upgrade reruns the same create statements. Because every
 * statement uses IF NOT EXISTS, rerunning is harmless, but existing tables keep their old columns.
 */
package capture.aqua.aquacapturenew.DOA;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The operator database. Its subclasses (LoginAudit, DBAssistance, SettingsAdapter, AccountsTBL)
 * open the same file and add their own tables in onCreate. onCreate is called several times per
 * start, so every statement here can run again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static and not final, so any code can change which file later helpers open.
     */
    public static String DB_NAME = "aquaoperator";
    private static final int DB_VERSION = 1;
    /**
     * Set only by openDataBase; until then getDb returns null.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DB_VERSION);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void createDataBase() {
        // Opening the file is what makes SQLiteOpenHelper call onCreate for a new file; the handle
        // is dropped.
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        db = getWritableDatabase();
        return db;
    }

    public void getDGSDCARD() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS users(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id VARCHAR,email VARCHAR,pin VARCHAR,account_id VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS consumer(_id INTEGER PRIMARY KEY AUTOINCREMENT,consumer_name VARCHAR,consumer_nat VARCHAR,consumer_tel VARCHAR,consumer_add VARCHAR,consumer_meterno VARCHAR,meterimage VARCHAR,meterdescription VARCHAR,houseno VARCHAR,plotno VARCHAR,meterid VARCHAR,regdate VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS meterreading(_id INTEGER PRIMARY KEY AUTOINCREMENT,meternumber VARCHAR,oldreading VARCHAR,newreading VARCHAR,consumerid VARCHAR,status VARCHAR,longitude VARCHAR,latitude VARCHAR,condition VARCHAR,accountno VARCHAR,activated VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS readmeter(_id INTEGER PRIMARY KEY AUTOINCREMENT,meternumber VARCHAR,currentreading VARCHAR,checkdate VARCHAR,status VARCHAR,account_id VARCHAR,longitude VARCHAR,latitude VARCHAR,checkdatemili LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS issues(_id INTEGER PRIMARY KEY AUTOINCREMENT,userid VARCHAR,solved VARCHAR DEFAULT 'NO')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statements, so a version bump only adds tables that are missing; new
        // columns on an existing table are never added.
        onCreate(db);
    }
}
