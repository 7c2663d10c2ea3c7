/*
 * Reads meter details from the database: given a latitude and longitude it joins meterreading to
 * consumer to fetch an image, description and address, and it can also fetch stored coordinates.
 * open must be called before either query, since it stores the writable database in the static
 * database field that both query methods read. Because that field is static, every MeterAdapter
 * instance uses whichever database was opened last.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.MeterModel;

import java.sql.SQLException;

public class MeterAdapter {
    public static final String ID_COLUMN = "_id";
    private DatabaseHelper dbHelper;
    public final Context context;
    /**
     * Static and copied from DatabaseHelper when the class loads, so every instance opens the same
     * database name.
     */
    public static String DB_NAME = DatabaseHelper.DB_NAME;
    public static String DB_PATH;
    public static SQLiteDatabase database;
    String camp, campdetails, camps,newcamp,selectcamp;

    public MeterAdapter(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context, DB_NAME);

    }



    public MeterAdapter open() throws SQLException {
        database = dbHelper.getWritableDatabase();
        return this;

    }
    /**
     * Rows join where meterreading.consumerid equals consumer.consumer_name. If several rows
     * match, each pass overwrites the model, so the last row wins; with no match the image,
     * description and address are all null.
     */
    public MeterModel getMeterDtls(double latitudes,double longitudes) {
        MeterModel nfcModel = new MeterModel();
        String sqlquery = "Select consumer.meterimage,consumer.meterdescription,consumer.consumer_add,meterreading.consumerid,meterreading.latitude,meterreading.longitude,consumer.consumer_name from consumer,meterreading where meterreading.latitude='"+latitudes+"' AND meterreading.longitude='"+longitudes+"' AND meterreading.consumerid= consumer.consumer_name";
        Cursor cursor = database.rawQuery(sqlquery, null);
        // On an empty result moveToFirst leaves the cursor past the end, which the isAfterLast
        // test then catches.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                nfcModel.setImages(cursor.getString(0));
                nfcModel.setDescription(cursor.getString(1));
                nfcModel.setAddress(cursor.getString(2));
            } while (cursor.moveToNext());
            cursor.close();

        }else {

            cursor.close();

            nfcModel.setImages(null);
            nfcModel.setDescription(null);
            nfcModel.setAddress(null);
        }
        return nfcModel;
    }
    /**
     * Keeps only the last row's coordinates. Both values are 0 when the table is empty.
     */
    public MeterModel getMeterDtlse() {
        MeterModel nfcModel = new MeterModel();
        String sqlquery = "Select latitude,longitude from meterreading";
        Cursor cursor = database.rawQuery(sqlquery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                // Column 1, longitude, is stored through setLocation.
                nfcModel.setLatitude(cursor.getDouble(0));
                nfcModel.setLocation(cursor.getDouble(1));
            } while (cursor.moveToNext());
            cursor.close();
        }else {

            cursor.close();
            nfcModel.setLatitude(0L);
            nfcModel.setLocation(0L);
        }
        return nfcModel;
    }

}
