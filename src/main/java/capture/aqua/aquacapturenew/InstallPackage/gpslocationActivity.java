/*
 * Second step of a meter-installation flow: shows a map marking the device's GPS fix and the
 * consumer's geocoded address, then passes the consumer details from the previous screen, plus a
 * coordinate pair, on to Installnew. onCreate reads the consumer fields from the launching intent,
 * or demo values when there are none. It takes a fix from GPSTracker into the static latitude and
 * longitude, then builds the map: a current-location marker ringed by a circle, then a marker from
 * Address(), which geocodes addr into latireceiver and longireceiver. Tapping a marker looks its
 * coordinates up in the local meterreading table and, on an exact match, opens a dialog with the
 * stored meter's photo and description. Either the step label or the next-arrow layout starts
 * Installnew with the same extras and closes this screen.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import capture.aqua.aquacapturenew.Adapter.MeterAdapter;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.MeterModel;
import capture.aqua.aquacapturenew.MyObjects;
import capture.aqua.aquacapturenew.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class gpslocationActivity extends FragmentActivity {
    /**
     * Opened in onCreate before any listener is set, and read by both queries in the marker-click
     * handler.
     */
    SQLiteDatabase database;
    DatabaseHelper databaseHelper;
    /**
     * Step index shown on the progress bar; it agrees with the "Step 2 of 4" label set beside it.
     */
    int progressBarValue=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        databaseHelper = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper.openDataBase();
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        // The request does not block, so onCreate carries on before the user answers; the check
        // before setMyLocationEnabled sees only what was granted by then.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},100);
        Bundle extras = getIntent().getExtras();

        // Demo values for a launch without extras; prevval and prevno are not set in this branch,
        // so they stay null and are forwarded as null.
        if (extras == null) {
           cond="New Meter";
           name="demo";
            natid="1111";
            tele="123456";
            addr="Muthaiga";
            meters="demo";
            house="demo";
            plot="demo";
            inst="0";
            prev="0";
            pay="0";
            custtype="Domestic_Consumer";

        } else {
            // CONTIDIT chooses which extras are read: "newmeter" sets both previous-meter fields
            // to "None", while "oldmeter" reads them from PRVIOUSREADING and NEWREADING. Any other
            // value leaves every consumer field null.
            cond = extras.getString("CONTIDIT");
            if(cond.equals("newmeter")) {
                prevval="None";
                prevno="None";
                name = extras.getString("CONSNAME");
                natid = extras.getString("NAT");
                tele = extras.getString("TEL");
                addr = extras.getString("ADDRESS");
                meters = extras.getString("METER");
                house = extras.getString("HOUSE");
                plot = extras.getString("PLOT");
                inst = extras.getString("INSTALLATIONFEES");
                pay = extras.getString("PAYABLE");
                prev = extras.getString("PREVIOUSVALUE");
                custtype = extras.getString("CUSTOMERTYPE");
            }
            else if(cond.equals("oldmeter")){
                prevval = extras.getString("PRVIOUSREADING");
                prevno = extras.getString("NEWREADING");
                name = extras.getString("CONSNAME");
                natid = extras.getString("NAT");
                tele = extras.getString("TEL");
                addr = extras.getString("ADDRESS");
                meters = extras.getString("METER");
                house = extras.getString("HOUSE");
                plot = extras.getString("PLOT");
                inst = extras.getString("INSTALLATIONFEES");
                pay = extras.getString("PAYABLE");
                prev = extras.getString("PREVIOUSVALUE");
                custtype = extras.getString("CUSTOMERTYPE");
            }

        }
        ProgressBar pd=(ProgressBar)findViewById(R.id.steps);
        se=(TextView)findViewById(R.id.textView5);
        TextView tt=(TextView)findViewById(R.id.status);
        pd.setProgress(progressBarValue);
        tt.setText("Step 2 of 4");
        // Step label starts blue; the click handlers turn it black and onResume turns it blue
        // again.
        se.setBackgroundColor(Color.parseColor("#ff29549f"));
        appLocationService = new AppLocationService(gpslocationActivity.this);
        btnShowAddress = (Button) findViewById(R.id.btnShowAddress);
        btnGPSShowLocation = (Button) findViewById(R.id.btnGPSShowLocation);
        gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        gs = new GPSTracker(gpslocationActivity.this);

        // Without a fix, latitude and longitude keep whatever the static fields already hold, 0.0
        // before any fix in this process, and every marker, circle and camera move below uses that
        // pair.
        if (gs.canGetLocation()) {
            latitude = gs.getLatitude();
            longitude = gs.getLongitude();

            Log.e("ssssss", "lati" + latitude + "longi" + longitude);

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
             gs.showSettingsAlert();
        }





        // googleMap must be assigned before any marker, circle or listener call that follows,
        // including the one inside Address().
        SupportMapFragment fm = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));

        // Getting GoogleMap object from the fragment
        googleMap = fm.getMap();
        // The location layer needs the permission asked for in onCreate.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        Log.e("aa", "aa" + point);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        markerOptions = new MarkerOptions();

        // Current-location marker at the device fix, drawn with the currentloc drawable.
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title("At Location");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));

        drawMarkerWithCircle(new LatLng(latitude,longitude));

        // context is this activity, assigned in its field initializer before onCreate runs.
        Geocoder geocoder = new Geocoder(context);

        List<Address> addresses = null;
        String addressText = "";
        try {
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    // Get just a single address.
                    1);
        } catch (IOException e) {

            e.printStackTrace();
        }
        // Use the first address, if any was found.
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);

            // With at least two address lines the snippet reads "street, locality, country"; with
            // only one line (max index 0) the first field is empty, giving ", locality, country".
            // A null locality or country is printed as "null".
            addressText = String.format("%s, %s, %s",

                    // If there's a street address, add it
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0)
                            : "", address.getLocality(),
                    address.getCountryName());

        }

        markerOptions.snippet(addressText);

        // Adding Marker on the Google Map
        googleMap.addMarker(markerOptions);

        // Centres on the fix, jumps to zoom 15, then animates out to zoom 14 over 1000 ms, so the
        // view settles on the fix at zoom 14.
        googleMap.moveCamera(CameraUpdateFactory
                .newLatLng(new LatLng(latitude, longitude)));
// Zoom in the Google Map
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),15));
          googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 1000, null);
        // Each call replaces the previous type, so the map ends in terrain mode.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        // Runs after latitude and longitude are set because Address() falls back to them when
        // geocoding addr fails.
        Address();

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {

                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
                 // Replaces the shared markerOptions field, which Address() also reuses.
                 markerOptions = new MarkerOptions();

                markerOptions.position(new LatLng(latitude, longitude));
                markerOptions.title("At Location");
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));

                Geocoder geocoder = new Geocoder(context);

                List<Address> addresses = null;
                String addressText = "";
                try {
                    addresses = geocoder.getFromLocation(
                            latitude,
                            longitude,
                            // Get just a single address.
                            1);
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // Use the first address, if any was found.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    addressText = String.format("%s, %s, %s",

                            // If there's a street address, add it
                            address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0)
                                    : "", address.getLocality(),
                            address.getCountryName());

                }

                markerOptions.snippet(addressText);

                // Adding Marker on the Google Map
                googleMap.addMarker(markerOptions);

                Log.e("aaa","aaa"+String.valueOf(results));
            }

        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                double selected = marker.getPosition().longitude;
                double selection = marker.getPosition().latitude;

                // markercontainer is emptied on every tap, so it only ever holds the current
                // marker's position.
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
                // Stay 0 when no row matches or the query fails; with several rows, the last row's
                // values win.
                double longi = 0, lati = 0;

                longitudecontainer.clear();
                longitudecontainer.trimToSize();

                try {
                    // The marker's coordinates are spliced into the SQL as Java's decimal text of
                    // the doubles.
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
                } catch (Exception e) {
                }

                // A stored meter sits at this position: show its details
                if (lati == selection && longi == selected) {
                    // Exact double comparison; because lati and longi start at 0, a marker at
                    // exactly 0,0 also reaches this branch with no matching row.
                    Log.e("true", "true");
                    LayoutInflater li = LayoutInflater.from(context);
                    View promptsView = li.inflate(R.layout.meter_description, null);

                    android.app.AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
                    alertDialogBuilder.setView(promptsView);
                    ImageView imag=(ImageView)promptsView.findViewById(R.id.imagestored);
                    TextView detals=(TextView)promptsView.findViewById(R.id.desc);

                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    String pict = "",desc="",add1="";
                    // Joins consumer rows whose consumer_name equals meterreading.consumerid at
                    // this position; with several matches the last row's photo name, description
                    // and address are shown, and with none the three stay empty strings.
                    Cursor cursor= database.rawQuery("Select consumer.meterimage,consumer.meterdescription,consumer.consumer_add,meterreading.consumerid,meterreading.latitude,meterreading.longitude,consumer.consumer_name from consumer,meterreading where meterreading.consumerid = consumer.consumer_name AND meterreading.latitude='"+selection+"' AND meterreading.longitude='"+selected+"'", null);
                    if (cursor!= null) {
                        if (cursor.moveToFirst()) {
                            do {
                                pict=cursor.getString(0);
                                desc=cursor.getString(1);
                                add1 = cursor.getString(2);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }

                    // Loads the photo by its stored file name from a PHOTOS folder at the root of
                    // external storage; when decodeFile returns null, setImageBitmap(null) leaves
                    // the image view blank.
                    Bitmap bmp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory().getPath()+"/PHOTOS/"+pict).getAbsolutePath());

                    imag.setImageBitmap(bmp);
                    // Only the address and description come from the database; the connected-by
                    // and telephone lines are fixed text.
                    detals.setText(" Connected At: "+add1+"\n\n Connected By: simple" + "\n\n Telephone: 0700000000" + "\n\n Description:" + desc);
                    Button ok=(Button)promptsView.findViewById(R.id.backtomap);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing the dialog also empties loaa.
                            alertDialog.dismiss();
                            loaa.clear();
                            loaa.trimToSize();
                        }
                    });
                    alertDialog.show();

                } else {

                        // Reached by markers with no matching stored reading, such as the
                        // current-location and "Waiting Connection" markers, unless a row shares
                        // their exact coordinates.
                        Geocoder geocoder = new Geocoder(context);

                        List<Address> addresses = null;
                        String addressText = "";
                        try {
                            addresses = geocoder.getFromLocation(
                                    selection,
                                    selected,
                                    // Get just a single address.
                                    1);
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        // Use the first address, if any was found.
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);

                            addressText = String.format("%s, %s, %s",

                                    // If there's a street address, add it
                                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0)
                                            : "", address.getLocality(),
                                    address.getCountryName());

                        }


                       Log.e("not true","not true");
                }

                // Returning false lets the map run its default click behaviour as well: it centres
                // on the marker and opens its info window with the title and snippet.
                return false;
            }

        });
        // LAT/LON carry the geocoded consumer address, or the device fix if geocoding failed.
        // finish() removes this screen, so Back from Installnew skips it.
        se.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("ddddddd","eee"+latitude);
                Log.e("ddddddd","vvv"+longitude);
                // Black is press feedback; onResume restores the blue.
                se.setBackgroundColor(Color.BLACK);
                Intent i = new Intent(gpslocationActivity.this, Installnew.class);
                i.putExtra("CONSNAME", name);
                i.putExtra("NAT",natid );
                i.putExtra("TEL",tele );
                i.putExtra("ADDRESS", addr);
                i.putExtra("METER", meters);
                i.putExtra("CONTIDIT", cond);
                i.putExtra("LAT",latireceiver);
                i.putExtra("LON", longireceiver);
                i.putExtra("PREVMETER",prevno );
                i.putExtra("PREVVALUE",prevval );
                i.putExtra("HOUSE",house );
                i.putExtra("PLOT",plot );
                i.putExtra("INSTALLATIONFEES",inst );
                i.putExtra("PAYABLE",pay );
                i.putExtra("PREVIOUSVALUE",prev );
                i.putExtra("CUSTOMERTYPE",custtype );

                startActivity(i);
                // GPS tracking is stopped before finish() so updates do not outlive this screen.
                gs.stopUsingGPS();
                finish();
            }
        });

        // Second trigger for the same hand-off, with identical extras; it also blackens itself,
        // which onResume does not undo.
        RelativeLayout rlnxt=(RelativeLayout)findViewById(R.id.clickableicon);
        rlnxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("ddddddd","eee"+latitude);
                Log.e("ddddddd","vvv"+longitude);
                se.setBackgroundColor(Color.BLACK);
                rlnxt.setBackgroundColor(Color.BLACK);
                Intent i = new Intent(gpslocationActivity.this, Installnew.class);
                i.putExtra("CONSNAME", name);
                i.putExtra("NAT",natid );
                i.putExtra("TEL",tele );
                i.putExtra("ADDRESS", addr);
                i.putExtra("METER", meters);
                i.putExtra("CONTIDIT", cond);
                i.putExtra("LAT",latireceiver);
                i.putExtra("LON", longireceiver);
                i.putExtra("PREVMETER",prevno );
                i.putExtra("PREVVALUE",prevval );
                i.putExtra("HOUSE",house );
                i.putExtra("PLOT",plot );
                i.putExtra("INSTALLATIONFEES",inst );
                i.putExtra("PAYABLE",pay );
                i.putExtra("PREVIOUSVALUE",prev );
                i.putExtra("CUSTOMERTYPE",custtype );

                startActivity(i);
                gs.stopUsingGPS();
                finish();
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs straight after onCreate, and undoes the black the click handlers set on the
        // step label.
        se.setBackgroundColor(Color.parseColor("#ff29549f"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Geocodes addr and adds a draggable red marker titled "Waiting Connection" at the
     * result. If the lookup fails, the marker sits at the device fix.
     */
    public void Address() {


        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        // Replaces the shared markerOptions field, so the options used for the current-location
        // marker are no longer referenced here.
        markerOptions = new MarkerOptions();
        // The result arrives through latireceiver and longireceiver, which this call sets. A
        // failed lookup leaves the device fix there instead.
        if (getLocationFromAddress(context, addr) == null) {
            latireceiver = latitude;
            longireceiver = longitude;
        }

        markerOptions.position(new LatLng(latireceiver, longireceiver));
        Log.e("niko hapa", "Niko Hapa" + latireceiver + longireceiver);
        markerOptions.title("Waiting Connection");
        markerOptions.icon(bitmapDescriptor).draggable(true);

        Geocoder geocoder = new Geocoder(context);

        List<Address> addresses = null;
        String addressText = "";
        try {
            // Reverse-geocodes the chosen point to fill the snippet, in the same "street,
            // locality, country" form as in onCreate.
            addresses = geocoder.getFromLocation(
                    latireceiver,
                    longireceiver,
                    // Get just a single address.
                    1);
        } catch (IOException e) {

            e.printStackTrace();
        }
        // Use the first address, if any was found.
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);

            addressText = String.format("%s, %s, %s",

                    // If there's a street address, add it
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0)
                            : "", address.getLocality(),
                    address.getCountryName());

        }

        markerOptions.snippet(addressText);

        // Adding Marker on the Google Map
        googleMap.addMarker(markerOptions);

    }

    /**
     * Asks the Geocoder for up to five matches and uses only the first; it writes that match into
     * latireceiver and longireceiver and returns it. A null list returns null at once; an empty
     * list makes get(0) throw, and that exception, an IOException when the service is unreachable,
     * or the exception for a null address are all caught, leaving p1 null. With the demo address
     * "Muthaiga", success moves the red marker there, and failure leaves the receivers untouched
     * for Address() to overwrite with the device fix.
     */
    public LatLng getLocationFromAddress(Context context,String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address==null) {
                return null;
            }
            Address location=address.get(0);
            location.getLatitude();
            location.getLongitude();
            latireceiver=location.getLatitude();
            longireceiver=location.getLongitude();
            p1 = new LatLng(location.getLatitude(), location.getLongitude() );
            Log.e("It will be","It will be"+latireceiver+longireceiver);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return p1;
    }

    /**
     * Ring radius is 1500 m. The trailing transparent fillColor replaces shadeColor, so only the 3 px red
     * outline is drawn.
     */
    private void drawMarkerWithCircle(LatLng position){
        double radiusInMeters = 1500.0;
        int strokeColor = 0xffff0000; //red outline
        int shadeColor = 0x44ff0000; //translucent red fill

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(3f).fillColor(Color.TRANSPARENT);
        mCircle = googleMap.addCircle(circleOptions);
    }

    /**
     * Static, so the pair is shared by all instances and survives this screen; a later launch with
     * no fix reuses the last values written here.
     */
    public static double latitude;
    public static double longitude;
    AppLocationService appLocationService;
    Button btnGPSShowLocation;

    double mlat;
    double mlong;
    private Circle mCircle;
    Button btnShowAddress;

    GoogleMap googleMap;
    MarkerOptions markerOptions;
    Location gpsLocation;
    GPSTracker gs;
    public static String text;
    LatLng point;

    String name;
    String natid;
    String tele;
    String addr;
    TextView tvAddress;
    String cond;
    String meters;
    String house;
    String plot;
    String inst;
    String pay;
    String prev;
    String prevval;
    String prevno;
    String custtype;

    private List<android.location.Address> addresses;
    TextView se;
    MeterAdapter meterAdapter ;
    MeterModel meterModel;
    String result;
    private ArrayList<Double> results = new ArrayList<>();
    /**
     * Emptied when the stored-meter dialog is closed.
     */
    private ArrayList<Double> loaa= new ArrayList<>();
    private ArrayList<Double> calcu= new ArrayList<>();

    /**
     * Field initialisers run when the activity is constructed, so this is the activity itself,
     * used by Geocoder, the inflater and the dialog builder.
     */
    Context context=this;
    double as=0.0;
    double qa=0.0;

    /**
     * Cleared on every marker tap, before the database lookup.
     */
    private ArrayList<MyObjects> longitudecontainer = new ArrayList<>();
    /**
     * Holds at most one entry after each tap: the tapped marker's latitude and longitude.
     */
    private ArrayList<MyObjects> markercontainer = new ArrayList<>();
    
    /**
     * Set by getLocationFromAddress, or to the device fix when it fails, and forwarded as LAT/LON.
     */
    double latireceiver=0.0,longireceiver=0.0;

}
