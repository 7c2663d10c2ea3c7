/*
 * Extends DatabaseHelper, and most overrides pass straight to the superclass. onCreate adds a
 * customertypes table after the base tables are created. onUpgrade runs the superclass upgrade,
 * may add two columns, and then always runs onCreate again. The table statement uses IF NOT
 * EXISTS, so it can run on an existing database without failing.
 */
package capture.aqua.aquacapturenew.DOA;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAssistance extends DatabaseHelper
{
    public DBAssistance(Context context, String databaseName) {
        super(context,databaseName);
    }

    @Override
    public SQLiteDatabase getDb() {
        return super.getDb();
    }

    @Override
    public void createDataBase() {
        super.createDataBase();
    }

    @Override
    public SQLiteDatabase openDataBase() throws SQLException {
        return super.openDataBase();
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void getDGSDCARD() {
        super.getDGSDCARD();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);

        String dbtb="CREATE TABLE IF NOT EXISTS customertypes(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_id VARCHAR,customer_type VARCHAR)";
        db.execSQL(dbtb);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        super.onUpgrade(db,oldVersion,newVersion);
        try
        {
            // The ALTER statements run only when the old and new versions are equal.
            if(oldVersion==newVersion){
                String alterQuery = "ALTER TABLE consumer ADD COLUMN customer_type VARCHAR";
                db.execSQL(alterQuery);
                String alterQuerys = "ALTER TABLE users ADD COLUMN user_id VARCHAR";
                db.execSQL(alterQuerys);
            }
            // Any exception in this block is caught and discarded, including an ALTER on a column
            // that already exists. If an ALTER throws, this onCreate call is skipped.
            onCreate(db);

        }
        catch(Exception e)
        {

        }
    }

    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

}
