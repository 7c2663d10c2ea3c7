/*
 * Shows a map of water meter readings from the local SQLite database and records new readings for
 * a meter chosen on that map. onCreate gives each day an approximate day number and splits
 * readings by it: readings from the last seven days get green markers, older readings get red
 * markers and a pair of repeating timers. It also places the device's GPS position and one
 * geocoded red marker. Clicking a marker whose position matches a meterreading row opens a
 * consumer details dialog, then a reading dialog. That dialog inserts a PENDING row into readmeter
 * and starts the ReadMeterDreamFactory service. The fields latitude, longitude, point,
 * latireceiver, longireceiver and meter carry values between onCreate, the listeners and the timer
 * tasks, so the order in which they are set matters.
 */
package capture.aqua.aquacapturenew;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import capture.aqua.aquacapturenew.Adapter.MeterAdapter;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.InstallPackage.AppLocationService;
import capture.aqua.aquacapturenew.InstallPackage.GPSTracker;
import capture.aqua.aquacapturenew.Services.ReadMeterDreamFactory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity holds the map, the database handle and every listener. Listeners and timer tasks
 * are inner classes, so they read and write the activity's fields directly rather than taking
 * parameters.
 */
public class ReadMeterGps extends FragmentActivity {
    // map
    public static double latitude;
    /**
     * Device position read from GPSTracker in onCreate; if no location can be read, both stay at
     * the static default of 0.0. The current-location marker, the camera and every map click use
     * this pair.
     */
    public static double longitude;
    /**
     * Meter id from column 7 of the last consumer row matched by a marker click; the reading
     * dialog puts it into its meter field.
     */
    public static String meter;
    public static String text;
    int progressBarValue = 2;

    private ArrayList<Double> results = new ArrayList<Double>();
    /**
     * drawMarker appends each joined row's longitude to both lists on every call, and nothing in
     * this class removes entries, so they grow with every marker drawn.
     */
    private ArrayList<Double> loaa = new ArrayList<Double>();
    private ArrayList<Double> calcu = new ArrayList<Double>();

    Context context = this;
    AppLocationService appLocationService;
    Button btnShowAddress, btnGPSShowLocation;
    GPSTracker gs;
    GoogleMap googleMap;
    Location gpsLocation;
    MarkerOptions markerOptions;
    private List<Address> addresses;
    /**
     * Latitude and longitude of the reading row that onCreate is drawing. drawMarker and
     * drawMarkerissue geocode this pair rather than their own loop values, so each marker's
     * snippet describes the position it is placed at.
     */
    double as = 0.0;
    double qa = 0.0;
    /**
     * Overwritten on every row of the marker queries; they keep only the last row's values.
     */
    double mlat;
    double mlong;
    //Container To Save The Longitude Values Of The Marker
    private ArrayList<MyObjects> longitudecontainer = new ArrayList<MyObjects>();
    //container used to save the currently selected maker
    private ArrayList<MyObjects> markercontainer = new ArrayList<MyObjects>();
    //Database Components
    SQLiteDatabase database;
    DatabaseHelper databaseHelper;
    /**
     * Position of the last reading row drawn in onCreate. The timer tasks read it each time they
     * run, so every blink marker lands on that last position, not on each older reading.
     */
    LatLng point;
    private Circle mCircle;
    MyTimerTask myTimerTask;
    MyTimerTasks myTimerTasks;
    /**
     * timer runs MyTimerTask (orange markers) and blinkTimer runs MyTimerTasks (red markers). Both
     * are cancelled in onDestroy.
     */
    Timer timer, blinkTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blinking timers stop with the screen.
        if (timer != null) timer.cancel();
        if (blinkTimer != null) blinkTimer.cancel();
    }
    //Date
    String curdate;
    /**
     * Approximate day number: (month index + 1) * 30 + year * 365 + day of month. It is stored as
     * checkdatemili with each reading and compared against the same scheme, so readings only
     * compare correctly with others built the same way.
     */
    int currentconvert = 0;
    TextView tvAddress, se;
    String result, addr;
    /**
     * Position saved with a new reading. Address() sets it first by geocoding; getLocation()
     * overwrites it with the meter's last stored position when the reading field gains focus. If
     * neither succeeds it stays 0.0.
     */
    double latireceiver = 0.0, longireceiver = 0.0;
    MeterModel meterModel;
    MeterAdapter meterAdapter;
    String meters;
    /**
     * Static so the TextWatcher and focus listener inside the dialog, and getLocation(), can all
     * reach the same field.
     */
    public static AutoCompleteTextView meterno;
    String house, tele, inst, plot, cond;
    String pay, natid, name, prev, prevno, prevval;
    String ddd = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readmetergps);
        // The database is opened once here and kept in a field; every query and the insert in this
        // activity use that handle.
        databaseHelper = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper.openDataBase();
        Calendar calender = Calendar.getInstance();
        int dd = calender.get(Calendar.DAY_OF_MONTH);
        int mm = calender.get(Calendar.MONTH);
        int yy = calender.get(Calendar.YEAR);

        // Example: month index 2 and day 5 give 3 * 30 + 5 = 95, plus 365 times the year.
        int valuemonth = (mm + 1) * 30;
        int valueyear = yy * 365;
        currentconvert = valuemonth + valueyear + dd;
        appLocationService = new AppLocationService(ReadMeterGps.this);
        btnShowAddress = (Button) findViewById(R.id.btnShowAddress);
        btnGPSShowLocation = (Button) findViewById(R.id.btnGPSShowLocation);

        gpsLocation = appLocationService
                .getLocation(LocationManager.GPS_PROVIDER);

        // If GPSTracker cannot read a location it shows its settings alert, and latitude and
        // longitude keep their earlier values.
        gs =new GPSTracker(this);
        if(gs.canGetLocation()){

            latitude=gs.getLatitude();
            longitude=gs.getLongitude();
            Log.e("ssssss","lati"+latitude+"longi"+longitude);

        }else{

            gs.showSettingsAlert();

        }

        //Plot Google Maps
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map);
        // The map must exist before any marker is drawn below; the marker helpers all call
        // googleMap.addMarker.
        googleMap = fm.getMap();
        googleMap.setMyLocationEnabled(true);

        //Calculate the currently day
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Recomputed with the same formula as above, so currentconvert ends with the same value.
        int valuem = (mMonth + 1) * 30;
        int valuey = mYear * 365;
        currentconvert = valuem + valuey + mDay;
        //a week ago
        int cc = currentconvert - 7;

        // The count only sets how many times the inner join query runs. That query does not depend
        // on i, so each pass reads and draws the same rows again.
        Cursor cursor = database.rawQuery("Select Count(_id) from readmeter where checkdatemili <= '" + currentconvert + "' AND checkdatemili >='" + cc + "'", null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {
                    int res = cursor.getInt(0);
                    Log.e("aaaa", "www" + res);
                    for (int i = 0; i < res; i++) {
                        // The join pairs each readmeter row with the meterreading rows of the same
                        // meter, giving the position to draw. DISTINCT removes repeated position
                        // and date combinations.
                        Cursor cursors = database.rawQuery("Select distinct meterreading.latitude,meterreading.longitude,readmeter.checkdatemili from readmeter,meterreading where meterreading.meternumber==readmeter.meternumber AND readmeter.checkdatemili <= '" + currentconvert + "' AND readmeter.checkdatemili >='" + cc + "'", null);
                        if (cursors != null) {
                            if (cursors.moveToFirst()) {
                                do {

                                    as = cursors.getDouble(cursors.getColumnIndex("latitude"));
                                    qa = cursors.getDouble(cursors.getColumnIndex("longitude"));
                                    curdate = cursors.getString(cursors.getColumnIndex("checkdatemili"));
                                    point = new LatLng(as, qa);
                                    // If drawMarker throws, for example when a checkdatemili value
                                    // does not parse as an int, the exception is swallowed and
                                    // that marker is not added.
                                    try {
                                        drawMarker(point);
                                    } catch (Exception ex) {

                                    }

                                } while (cursors.moveToNext());
                            }
                            cursors.close();
                        }

                    }


                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        // Readings strictly older than the window. These go to drawMarkerissue and the blink
        // timers instead of green markers.
        Cursor cursorr = database.rawQuery("Select Count(_id) from readmeter where checkdatemili < '" + cc + "'", null);
        if (cursorr != null) {
            if (cursorr.moveToFirst()) {
                do {

                    int res = cursorr.getInt(0);
                    Log.e("aaaa", "www" + res);
                    for (int i = 0; i < res; i++) {

                        Cursor cursors=database.rawQuery("Select distinct meterreading.latitude,meterreading.longitude,readmeter.checkdatemili from readmeter,meterreading where meterreading.meternumber==readmeter.meternumber AND readmeter.checkdatemili < '" + cc + "'", null);
                        if(cursors!=null){
                            if(cursors.moveToFirst()){
                                do{
                                    as = cursors.getDouble(cursors.getColumnIndex("latitude"));
                                    qa = cursors.getDouble(cursors.getColumnIndex("longitude"));
                                    curdate = cursors.getString(cursors.getColumnIndex("checkdatemili"));
                                    point=new LatLng(as,qa);
                                    try{
                                        drawMarkerissue(point);
                                        // Cancelling first keeps a single MyTimerTask timer alive.
                                        // Each older row replaces the previous timer, so only the
                                        // one started for the last row keeps running.
                                        if(timer!=null) timer.cancel();
                                        timer=new Timer();
                                        myTimerTask=new MyTimerTask();


                                        // First run after 500 ms, then every 5000 ms. Each run
                                        // adds another marker, and markers are never removed, so
                                        // they pile up at point.
                                        timer.schedule(myTimerTask,500,5000);

                                    }catch (Exception ex){

                                    }
                                }while(cursors.moveToNext());
                            }
                            cursors.close();

                        }
                    }

                } while (cursorr.moveToNext());
            }
            cursorr.close();
        }
        Log.e("aa", "aa" + point);

        // Current-location marker at the GPS position, drawn with the currentloc drawable. The
        // azure descriptor built here is not the icon the marker ends up with.
        BitmapDescriptor bitmapDescriptors = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title("At Location");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));
        //Show Address
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses = null;
        String addressText = "";
        // getFromLocation throws IOException when the geocoding service cannot be reached. The
        // snippet then stays an empty string.
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex() is -1 for no lines and 0 for one line. So the first part is
            // filled only when the address has at least two lines; otherwise it is empty and the
            // result starts with ", ".
            addressText = String.format("%s, %s, %s",
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName());
        }
        markerOptions.snippet(addressText);
        googleMap.addMarker(markerOptions);
        // The camera centres on the device, jumps to zoom 15, then animates out to zoom 14 over
        // 1000 ms.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 1000, null);
        // Each setMapType call replaces the previous one, so the map ends in hybrid mode.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Adds the red "Waiting Connection" marker and sets latireceiver/longireceiver, which a
        // later reading may save.
        Address();
        // The clicked point is shadowed and ignored: each click adds another current-location
        // marker at the stored GPS position.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {

                BitmapDescriptor bitmapDescriptors = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
                markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(latitude, longitude));
                markerOptions.title("At Location");
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses = null;
                String addressText = "";
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    addressText = String.format("%s, %s, %s",
                            address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                            address.getLocality(),
                            address.getCountryName());
                }
                markerOptions.snippet(addressText);
                googleMap.addMarker(markerOptions);
                Log.e("aaa", "aaa" + results);

            }

        });
        // Opens the consumer dialog only for markers whose exact coordinates exist in
        // meterreading. Other markers only trigger a reverse geocode and a log line.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                final double selected = marker.getPosition().longitude;
                final double selection = marker.getPosition().latitude;
                // Cleared before each add, so the list holds only the marker clicked last.
                markercontainer.clear();
                markercontainer.trimToSize();
                MyObjects templocation = new MyObjects();
                templocation.setLatitudes(selection);
                templocation.setLongitude(selected);
                markercontainer.add(templocation);
                for (int x = 0; x < markercontainer.size(); x++) {
                    Log.e("this was selected", "this was selected from marker Latitude" + markercontainer.get(x).getLatitudes());
                    Log.e("this was selected", "this was selected from marker Longitude" + markercontainer.get(x).getLongitude());
                }
                double longi = 0.0;
                double lati = 0.0;
                longitudecontainer.clear();
                longitudecontainer.trimToSize();
                try {

                    // Coordinates are compared as quoted text built from the marker's doubles. A
                    // row matches only if its stored value equals that text exactly.
                    Cursor cursor = database.rawQuery("Select latitude,longitude from meterreading where latitude='" + selection + "' AND longitude='" + selected + "'", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                longi = cursor.getDouble(cursor.getColumnIndex("longitude"));
                                lati = cursor.getDouble(cursor.getColumnIndex("latitude"));
                                Log.e("this was selected", "this was selected from db Latitude" + lati);
                                Log.e("this was selected", "this was selected from db Longitude" + longi);

                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                    }
                } catch (Exception ex) {

                }
                // lati and longi start at 0.0 and are set only by matching rows. So a marker with
                // no matching row fails this check, unless it sits at exactly 0.0, 0.0.
                if (lati == selection && longi == selected) {
                    Log.e("true", "true");
                    LayoutInflater li = LayoutInflater.from(context);
                    View promptsView = li.inflate(R.layout.meter_description, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setView(promptsView);
                    ImageView imag = (ImageView) promptsView.findViewById(R.id.imagestored);
                    final TextView detals = (TextView) promptsView.findViewById(R.id.desc);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    String pict = "";
                    String desc = "";
                    String add1 = "";
                    // The join links meterreading.consumerid to consumer.consumer_name. With
                    // several matches, the last row's image, description, address and meter id
                    // win.
                    Cursor cursor = database.rawQuery("Select consumer.meterimage,consumer.meterdescription,consumer.consumer_add,meterreading.consumerid,meterreading.latitude,meterreading.longitude,consumer.consumer_name,consumer.meterid from consumer,meterreading where meterreading.consumerid = consumer.consumer_name AND meterreading.latitude='" + selection + "' AND meterreading.longitude='" + selected + "'", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {

                                pict = cursor.getString(0);
                                desc = cursor.getString(1);
                                add1 = cursor.getString(2);

                                // Column 7 is consumer.meterid; the reading dialog prefills its
                                // meter field from this static.
                                meter = cursor.getString(7);
                            } while (cursor.moveToNext());


                        }
                        cursor.close();
                    }
                    // The image is loaded from the PHOTOS folder on external storage by the stored
                    // file name. If the file is missing, decodeFile returns null and the ImageView
                    // shows no picture.
                    Bitmap bmp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory().getPath() + "/PHOTOS/" + pict).getAbsolutePath());
                    imag.setImageBitmap(bmp);
                    // Only the address and description come from the row; the connector and
                    // telephone lines are fixed text.
                    detals.setText(" Connected At: " + add1 + "\n\n Connected By: Jane Doe" + "\n\n Telephone: 0000000000" + "\n\n Description:" + desc);
                    Button ok = (Button) promptsView.findViewById(R.id.backtomap);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Closing the details dialog opens the reading dialog, which is the
                            // only path to inserting a reading from this screen.
                            LayoutInflater layoutInflaters = LayoutInflater.from(context);
                            View promptsViews = layoutInflaters.inflate(R.layout.activity_routinemap, null);
                            AlertDialog.Builder alertDialogBuilders = new AlertDialog.Builder(context);
                            alertDialogBuilders.setView(promptsViews);


                            final AlertDialog alertDialog1 = alertDialogBuilders.create();

                            meterno = (AutoCompleteTextView) promptsViews.findViewById(R.id.meterno);

                            Button btn_connect = (Button) promptsViews.findViewById(R.id.calc);
                            final EditText currentval = (EditText) promptsViews.findViewById(R.id.curval);
                            // The text is set before the watcher is attached, so the prefill does
                            // not hide the keyboard; only later edits do.
                            meterno.setText(meter);
                            meterno.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Hides the soft keyboard after any change to the meter field.
                                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(meterno.getWindowToken(), 0);
                                }

                            });
                            currentval.setOnFocusChangeListener((new View.OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // Entering the reading field moves latireceiver/longireceiver
                                    // to the meter's latest stored position. The saved row uses
                                    // that position only if this field gained focus before Done is
                                    // pressed.
                                    if (hasFocus) {
                                        String mmno = meterno.getText().toString();
                                        getLocation();


                                    }
                                }
                            }));
                            btn_connect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                }
                            });

                            Button btn_done = (Button) promptsViews.findViewById(R.id.print);
                            btn_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String mmno = meterno.getText().toString();
                                    String ccr = currentval.getText().toString();

                                    Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR);
                                    int mMonth = c.get(Calendar.MONTH);
                                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                                    // Same day-number formula as onCreate, so the new row falls
                                    // into the recent window on the next load.
                                    int valuemonth = (mMonth + 1) * 30;
                                    int valueyear = mYear * 365;
                                    currentconvert = valuemonth + valueyear + mDay;

                                    // Zero-padded: month index 2 and day 5 give "year-03-05".
                                    String datefrom = String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay);

                                    ContentValues values = new ContentValues();
                                    values.put("meternumber", mmno);
                                    // The typed value is stored as text with "m3" appended, so an
                                    // entry of 42 is saved as "42m3".
                                    values.put("currentreading", ccr + "m3");
                                    values.put("checkdate", datefrom);
                                    // New rows start as PENDING, with a fixed account id and the
                                    // position last placed in latireceiver/longireceiver.
                                    values.put("status", "PENDING");
                                    values.put("account_id", "1603000002");
                                    values.put("longitude", longireceiver);
                                    values.put("latitude", latireceiver);
                                    values.put("checkdatemili", currentconvert);
                                    // The month number, as the monthly report compares it.
                                    values.put("month", String.valueOf(mMonth + 1));
                                    database.insert("readmeter", null, values);

                                    // The service is started after the insert, so the new row is
                                    // already in readmeter when it runs.
                                    Intent inread = new Intent(ReadMeterGps.this, ReadMeterDreamFactory.class);
                                    startService(inread);


                                    // Clearing results and dismissing the dialog happen whether or
                                    // not the insert succeeded.
                                    results.clear();

                                    alertDialog1.dismiss();


                                }
                            });

                            alertDialog1.show();


                        }
                    });
                    alertDialog.show();

                } else {
                    Geocoder geocoder = new Geocoder(context);
                    List<Address> addresses = null;
                    String addressText = "";
                    try {
                        addresses = geocoder.getFromLocation(selection, selected, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        addressText = String.format("%s, %s, %s",
                                address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                                address.getLocality(),
                                address.getCountryName());

                    }
                    Log.e("not true", "not true");
                }


                // Returning false keeps the map's default click behaviour: the camera centres on
                // the marker and its info window opens.
                return false;
            }
        });
    }

    /**
     * Builds one green "Meter Updated At" marker at point. The loop walks every joined reading row
     * but only repeats the same icon, title and snippet on this one MarkerOptions, so one marker
     * is added after it.
     */
    private void drawMarker(LatLng point) {

        markerOptions = new MarkerOptions();
        markerOptions.position(point);
        BitmapDescriptor bitmapDescriptors = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

        // Unfiltered join over all readings, run once for each marker drawn, so the work grows
        // with the number of rows squared.
        Cursor cursor = database.rawQuery("Select meterreading.latitude,meterreading.longitude,readmeter.checkdatemili from meterreading,readmeter where readmeter.meternumber=meterreading.meternumber", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    mlat = cursor.getDouble(0);
                    mlong = cursor.getDouble(1);
                    curdate = cursor.getString(2);
                    // Throws NumberFormatException when checkdatemili is not an integer string.
                    // The exception leaves this method before addMarker, and the caller's catch
                    // swallows it.
                    int da = Integer.parseInt(curdate);
                    int i = currentconvert - da;

                    Log.e("aaaaaa", "aaaaaa" + mlat);
                    Log.e("aaaaaa", "aaaaaa" + mlong);
                    loaa.add(mlong);
                    calcu.add(mlong);


                    markerOptions.icon(bitmapDescriptors);
                    Log.e("I am using normal color", "I am using normal color");
                    markerOptions.title("Meter Updated At");
                    Geocoder geocoder = new Geocoder(this);
                    List<Address> addressesw = null;
                    String addressTextw = "";
                    try {
                        // Geocodes the caller's as/qa fields, not mlat/mlong, so the snippet is
                        // the address of point.
                        addressesw = geocoder.getFromLocation(as, qa, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addressesw != null && addressesw.size() > 0) {
                        Address address = addressesw.get(0);
                        addressTextw = String.format("%s, %s, %s",
                                address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                                address.getLocality(),
                                address.getCountryName());


                    }
                    markerOptions.snippet(addressTextw);


                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // Only the options left after the last loop pass are added; with no rows, the marker still
        // gets added with the default icon and no title.
        googleMap.addMarker(markerOptions);
        Log.e("aaa", "aaa" + results);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Sets latireceiver/longireceiver as a side effect of getLocationFromAddress, then draws a
     * draggable red "Waiting Connection" marker there. If geocoding fails, the marker goes to the
     * values those fields already hold.
     */
    public void Address() {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        markerOptions = new MarkerOptions();
        // convert address to lat/lng
        getLocationFromAddress(context, addr);
        markerOptions.position(new LatLng(latireceiver, longireceiver));
        Log.e("niko hapa", "Niko Hapa" + latireceiver + longireceiver);
        markerOptions.title("Waiting Connection");
        markerOptions.icon(bitmapDescriptor).draggable(true);
        //Show Address
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses = null;
        String addressText = "";
        try {
            addresses = geocoder.getFromLocation(latireceiver, longireceiver, 1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            addressText = String.format("%s, %s, %s",
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName());
        }
        markerOptions.snippet(addressText);
        googleMap.addMarker(markerOptions);

    }

    // ===========================================================
    // Get latlng of address
    // ===========================================================
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            // A null list returns early. An empty list makes get(0) throw, which the catch
            // absorbs. In both cases null is returned and the receiver fields keep their old
            // values.
            if (address == null) {
                return null;
            }

            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();
            latireceiver = location.getLatitude();
            longireceiver = location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude());
            Log.e("It will be", "It will be" + latireceiver + longireceiver);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;

    }

    /**
     * Loads the most recent stored position of the meter typed in meterno into
     * latireceiver/longireceiver, for the reading that is about to be saved.
     */
    public void getLocation() {
        String mmno = meterno.getText().toString();
        // With MAX(), SQLite takes latitude and longitude from the row holding the highest _id, so
        // this reads the meter's latest reading. With no match, the aggregate still returns one
        // row, with null columns.
        Cursor cursor = database.rawQuery("Select Max(_id),latitude,longitude from meterreading where meternumber=?", new String[]{mmno});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    latireceiver = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    longireceiver = cursor.getDouble(cursor.getColumnIndex("longitude"));
                } while (cursor.moveToNext());
            }
            Log.e("asa", "asa" + latireceiver);
            cursor.close();

        }

    }

    /**
     * Same pattern as drawMarker, but red and titled "Meter Not Updated At". The loop only repeats
     * the same settings, and one marker is added at point after it.
     */
    private void drawMarkerissue(LatLng point) {
        markerOptions = new MarkerOptions();
        markerOptions.position(point);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        // Unfiltered join over all readings, run once for each older reading drawn.
        Cursor cursor = database.rawQuery("Select meterreading.latitude,meterreading.longitude,readmeter.checkdatemili from meterreading,readmeter where readmeter.meternumber=meterreading.meternumber", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    mlat = cursor.getDouble(0);
                    mlong = cursor.getDouble(1);


                    markerOptions.icon(bitmapDescriptor);
                    Log.e("I am using normal color", "I am using mormal color");
                    markerOptions.title("Meter Not Updated At");
                    Geocoder geocoder = new Geocoder(this);
                    List<Address> addresses = null;
                    String addressText = "";
                    try {
                        // Geocodes as/qa from onCreate, so the snippet describes point.
                        addresses = geocoder.getFromLocation(as, qa, 1);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        addressText = String.format("%s, %s, %s",
                                address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                                address.getLocality(),
                                address.getCountryName());


                    }
                    markerOptions.snippet(addressText);

                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        googleMap.addMarker(markerOptions);
    }
    /**
     * Runs every 5 seconds on blinkTimer, adding a red marker at point each time. Started only
     * from MyTimerTask.
     */
    class MyTimerTasks extends TimerTask {

        /**
         * Runs on the Timer's background thread. The map work is posted with runOnUiThread because
         * map objects must be changed on the main thread.
         */
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
                String strDate = simpleDateFormat.format(calendar.getTime());

                runOnUiThread(new Runnable() {
                    public void run() {

                        // Replaces the shared markerOptions field. Any code that reads that field
                        // later sees this red marker's options.
                        markerOptions = new MarkerOptions();
                        markerOptions.position(point);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                        markerOptions.icon(bitmapDescriptor);
                        googleMap.addMarker(markerOptions);

                    }
                });

            } catch (Exception ex) {

            }


        }

    }

    /**
     * Adds an orange (hue 30) marker at point on every run. The first run also starts the Timer
     * running MyTimerTasks.
     */
    class MyTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread and posts the marker work to the UI thread. The blinkTimer
         * check also runs there, so only one blink timer is started.
         */
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
                String strDate = simpleDateFormat.format(calendar.getTime());

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Reads point when the task runs, not when it was scheduled, so it uses
                        // the last position onCreate assigned.
                        markerOptions = new MarkerOptions();
                        markerOptions.position(point);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
                        markerOptions.icon(bitmapDescriptor);
                        googleMap.addMarker(markerOptions);
                        // One red blink timer beside this one, started on the first run only.
                        if (blinkTimer == null) {
                            blinkTimer = new Timer();
                            myTimerTasks = new MyTimerTasks();
                            blinkTimer.schedule(myTimerTasks, 500, 5000);
                        }

                    }
                });

            } catch (Exception ex) {

            }


        }

    }





}
