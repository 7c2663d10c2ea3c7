/*
 * Adds the accounts table to the operator database, next to the shared tables from DatabaseHelper.
 * Each row holds a water company's contact details, card details, account and service identifiers
 * and an active flag. Opening the database through this class makes sure all these tables exist.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

/**
 * DatabaseHelper subclass that also creates the water companies' accounts table.
 */
public class AccountsTBL extends DatabaseHelper {

    public AccountsTBL(Context context, String databaseName) {
        super(context, databaseName);
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        return super.openDataBase();
    }

    public void onCreate(SQLiteDatabase db) {
        // The shared tables come first, then accounts, so one onCreate builds the whole schema
        // that this helper needs.
        super.onCreate(db);
        // is_active defaults to 0, so a new account row is inactive until it is changed.
        db.execSQL("CREATE TABLE IF NOT EXISTS accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT,water_company VARCHAR,address VARCHAR,tel_code VARCHAR,country VARCHAR,email VARCHAR,"
                + "card_no VARCHAR,ext_month VARCHAR,exp_year VARCHAR,cvv VARCHAR,card_name VARCHAR,is_active VARCHAR DEFAULT 0,account_id VARCHAR,company_token VARCHAR,service_name VARCHAR,service_code VARCHAR)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
