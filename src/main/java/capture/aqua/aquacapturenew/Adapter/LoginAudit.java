/*
 * Extends DatabaseHelper to add a loginaudit table holding a user's email, login date, login time
 * and a millisecond timestamp. Most methods only forward to the parent; onCreate and onUpgrade do
 * their own table work after the parent's.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

public   class LoginAudit extends DatabaseHelper {


    public LoginAudit(Context context, String markDb_path){
        super(context, markDb_path);

    }


    public SQLiteDatabase getDb() {
        return super.getDb();
    }

    public void createDataBase() {
        super.createDataBase();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        return super.openDataBase();
    }

    public synchronized void close() {
        super.close();
    }

    public void getDGSDCARD() {

        super.getDGSDCARD();
    }


    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }


    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // IF NOT EXISTS lets this statement run on first creation and again from onUpgrade without
        // failing when the table is already there.
        String watchquery = "CREATE TABLE IF NOT EXISTS loginaudit(_id INTEGER PRIMARY KEY AUTOINCREMENT,useremail VARCHAR,logindate VARCHAR,logintime VARCHAR,datemili LONG)";
        db.execSQL(watchquery);
    }


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        try {
            if(oldVersion == newVersion) {
                //Upgrade code here
                String alterquery = "ALTER TABLE readmeter ADD COLUMN month VARCHAR";
                db.execSQL(alterquery);
                String alterquerys = "ALTER TABLE consumer ADD COLUMN months VARCHAR";
                db.execSQL(alterquerys);

            }

            // Runs after any ALTER steps, so an upgraded database gains the loginaudit table too.
            onCreate(db);
        }catch(Exception e){

        }
    }
}
