package capture.aqua.aquacapturenew.DOA;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import capture.aqua.aquacapturenew.ConsumerMainActivity;

/**
 * The consumer database. ConsumerMainActivity creates and upgrades its tables itself on every
 * start, so this helper only opens the file.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, ConsumerMainActivity.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
