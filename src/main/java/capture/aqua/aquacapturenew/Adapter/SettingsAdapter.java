/*
 * Adds a settings table to the shared operator database on top of the tables that DatabaseHelper
 * creates, so opening the database through this class gives both sets of tables.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

/**
 * DatabaseHelper subclass that also creates the settings table (the operator's report choice in
 * type).
 */
public class SettingsAdapter extends DatabaseHelper {

    public SettingsAdapter(Context context, String databaseName) {
        super(context, databaseName);
    }

    /**
     * Keeps the parent's behaviour: the writable handle is also stored in the parent's db field,
     * where getDb reads it.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        return super.openDataBase();
    }

    public void onCreate(SQLiteDatabase db) {
        // The parent goes first so the shared tables exist as well; IF NOT EXISTS lets this run
        // again without error.
        super.onCreate(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS settings(_id INTEGER PRIMARY KEY AUTOINCREMENT,type VARCHAR)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
