package capture.aqua.aquacapturenew;

import android.app.AlertDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import capture.aqua.aquacapturenew.Adapter.MeterAdapter;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.InstallPackage.AppLocationService;
import capture.aqua.aquacapturenew.InstallPackage.GPSTracker;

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
import java.util.ArrayList;
import java.util.List;

public class HistoryGPS extends FragmentActivity {

	GoogleMap googleMap;
	MarkerOptions markerOptions;
	private Circle mCircle;
	LatLng point;
	Button btnShowAddress, btnGPSShowLocation;
	TextView tvAddress;
	MeterModel meterModel;
	MeterAdapter meterAdapter;
	GPSTracker gpsTracker;
	/**
	 * Set only when canGetLocation() is true. Otherwise they keep their earlier static values,
	 * which are 0.0 on first use, and the location marker and camera below use those.
	 */
	public static double latitude,longitude;
	String addr, result, name, house, plot, tele,pay,natid;
	String meters, prev, cond, inst,prevval,prevno;

	DatabaseHelper databaseHelper;
	SQLiteDatabase database;
	Location gpsLocation;
	AppLocationService appLocationService;
	TextView statusText;
	int progressBarValue = 2;
	public static String text;
	private List<Address> addresses;

	private ArrayList<Double> results = new ArrayList<Double>();
	private ArrayList<Double> longitudeList = new ArrayList<Double>();
	private ArrayList<Double> calcu = new ArrayList<Double>();
	Context context = this;
	double dbLatitude =0.0, dbLongitude=0.0;

	private ArrayList<MyObjects> longitudecontainer=new ArrayList<MyObjects>();
	private ArrayList<MyObjects> markercontainer=new ArrayList<MyObjects>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpshistory);

		databaseHelper = new DatabaseHelper(this,DatabaseHelper.DB_NAME);
		database = databaseHelper.openDataBase();

		appLocationService = new AppLocationService(HistoryGPS.this);
		btnShowAddress = (Button) findViewById(R.id.btnShowAddress);
		btnGPSShowLocation = (Button) findViewById(R.id.btnGPSShowLocation);
		
		gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);

		gpsTracker = new GPSTracker(HistoryGPS.this);

		if(gpsTracker.canGetLocation()){

			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();

			Log.e("ssssss", "lati"+latitude+"longi"+longitude);

		}else{

			gpsTracker.showSettingsAlert();

		}

		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		googleMap = fm.getMap();

		googleMap.setMyLocationEnabled(true);
		
		/* This is for normal meter */
		int res;
		// A count query yields one row, so the outer loop runs once. With res rows, the inner
		// query is repeated res times.
		Cursor cursor=database.rawQuery("Select Count(_id) from meterreading",null);
		if (cursor != null )  {
			if  (cursor.moveToFirst()) {
				do {
					res = cursor.getInt(0);
					for(int i=0; i<res;i++)
					{
						Cursor cursors=database.rawQuery("Select latitude,longitude from meterreading",null);
						if (cursors != null )  {
							if  (cursors.moveToFirst()) {
								do {
									dbLatitude = cursors.getDouble(cursors.getColumnIndex("latitude"));
									dbLongitude = cursors.getDouble(cursors.getColumnIndex("longitude"));
									point = new LatLng(dbLatitude, dbLongitude);
									// A failure for one point is swallowed and the loop moves on
									// to the next row.
									try {
										drawMarker(point);
									} catch (Exception e) {

									}
								}while (cursors.moveToNext());

							}
							cursors.close();
						}
					}
				}while (cursor.moveToNext());

			}
			cursor.close();
		}
		/*this is for issues*/
		int ress;
		// One row per user with unsolved issues: the count of that user's issues and the userid.
		// With no unsolved issues there is no row and no issue marker is drawn.
		Cursor cursorissue=database.rawQuery("Select Count(_id),userid from issues where solved='NO' group by userid",null);
		if (cursorissue != null )  {
			if  (cursorissue.moveToFirst()) {
				do {
					String mett = cursorissue.getString(cursorissue.getColumnIndex("userid"));
					ress = cursorissue.getInt(0);
					for(int i=0; i<ress;i++)
					{
						// The userid is matched against meternumber. Each matching reading
						// gets an orange marker, added once per counted issue.
						Cursor cursors=database.rawQuery("Select latitude,longitude from meterreading where meternumber=? ",new String[]{String.valueOf(mett)});
						if (cursors != null )  {
							if  (cursors.moveToFirst()) {
								do {

									dbLatitude = cursors.getDouble(cursors.getColumnIndex("latitude"));
									dbLongitude = cursors.getDouble(cursors.getColumnIndex("longitude"));
									point = new LatLng(dbLatitude, dbLongitude);
									// Unlike drawMarker above, an exception thrown here is not
									// caught.
									drawMarkerissue(point);
								}while (cursors.moveToNext());

							}
							cursors.close();
						}
					}
				}while (cursorissue.moveToNext());

			}
			cursorissue.close();
		}
		Log.e("aa", "aa"+point);
		BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);	
		markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.title("At Location");
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));

		Geocoder geocoder=new Geocoder(context);
		List<Address> addresses = null;
			try {
				
				// On IOException, addresses stays null and the snippet stays "".
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
					
			String addressText = "";
			
			if(null != addresses && addresses.size() > 0) 
			    {
			         Address address = addresses.get(0);
			         addressText = String.format("%s, %s, %s",
		                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
		                    address.getLocality(),
		                    address.getCountryName());
			     }
			 
		markerOptions.snippet(addressText);
		googleMap.addMarker(markerOptions);

		// After these three calls the view is centred on the device position, ending at zoom 12
		// after a 1000 ms animation from zoom 13.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude)));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 1000, null);

		// Each call replaces the previous one, so only MAP_TYPE_TERRAIN stays in effect.
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

		googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

		googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

		// This must run after googleMap is assigned, because it adds a marker to it.
		Address();

		// point1 is not used. Each tap adds one more "At Location" marker at the stored device
		// position.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {			
			@Override
			public void onMapClick(LatLng point1) {


				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);		
				markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(latitude, longitude));
				markerOptions.title("At Location");
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentloc));

				Geocoder geocoder=new Geocoder(context);
				List<Address> addresses = null;
				try {

					addresses = geocoder.getFromLocation(latitude, longitude, 1);

				} catch (IOException e) {
					e.printStackTrace();
				}

				String addressText = "";

				if(null != addresses && addresses.size() > 0) 
				{
					Address address = addresses.get(0);
					addressText = String.format("%s, %s, %s",
							address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
									address.getLocality(),
									address.getCountryName());
				}

				markerOptions.snippet(addressText);
				googleMap.addMarker(markerOptions);


				Log.e("aaa", "aaa"+results);


			}});
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// selected holds the longitude and selection the latitude.
				double selected=0.0;
				double selection = 0.0;
				selected=marker.getPosition().longitude;
				selection=marker.getPosition().latitude;

				// Cleared first so the list holds only the marker tapped this time.
				markercontainer.clear();
				markercontainer.trimToSize();

				MyObjects templocation=new MyObjects();
				templocation.setLatitudes(selection);
				templocation.setLongitude(selected);

				markercontainer.add(templocation);
				for(int x=0; x<markercontainer.size();x++)
				{	

					Log.e("this was selected","this was selected from marker Latitude"+markercontainer.get(x).getLatitudes());
					Log.e("this was selected","this was selected from marker Longitude"+markercontainer.get(x).getLongitude());

				}
				double longi = 0;
				double lati = 0;
				longitudecontainer.clear();
				longitudecontainer.trimToSize();
				try {

					// lati and longi stay 0 when no row matches, so the equality check below fails
					// unless the tapped marker sits at exactly 0,0.
					Cursor cursor = database.rawQuery("Select latitude,longitude from meterreading where " +
							"latitude='"+selection+"' AND longitude='"+selected+"'",null);
					if (cursor != null )  
					{
						if  (cursor.moveToFirst()) {
							do {

								longi= cursor.getDouble(cursor.getColumnIndex("longitude"));
								lati=cursor.getDouble(cursor.getColumnIndex("latitude"));

								Log.e("this was selected","this was selected from db Latitude"+lati);
								Log.e("this was selected","this was selected from db Longitude"+longi);

							} while (cursor.moveToNext());

						}
						cursor.close();
					}
				}
				catch(Exception ex){}
				if(lati==selection && longi==selected){
					Log.e("true", "true");

					LayoutInflater li = LayoutInflater.from(context);


					View promptsView = li.inflate(R.layout.meter_description, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setView(promptsView);

					ImageView imag = (ImageView) promptsView
							.findViewById(R.id.imagestored);

					TextView detals=(TextView) promptsView
							.findViewById(R.id.desc);



					final AlertDialog alertDialog = alertDialogBuilder.create();
					//get the images from the databases
					String pict="",desc="",add1="";
					// If several rows match, the last row's values win. If none match, pict stays
					// "" and the path below names the PHOTOS directory itself.
					Cursor cursor = database.rawQuery("Select consumer.meterimage,consumer.meterdescription,consumer.consumer_add,meterreading.consumerid,meterreading.latitude,meterreading.longitude,consumer.consumer_name from consumer,meterreading where meterreading.consumerid = consumer.consumer_name AND meterreading.latitude='"+selection+"' AND meterreading.longitude='"+selected+"'",null);
					if (cursor != null )  
					{
						if  (cursor.moveToFirst()) 
						{
							do {
								pict = cursor.getString(0);
								desc= cursor.getString(1);
								add1= cursor.getString(2);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					// For example, pict "m1.jpg" resolves to <external storage>/PHOTOS/m1.jpg.
					// decodeFile returns null for a missing or undecodable file, which leaves the
					// ImageView empty.
					Bitmap bmp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory().getPath() + "/PHOTOS/"+pict).getAbsolutePath());

					imag.setImageBitmap(bmp);
					detals.setText(" Connected At: "+add1+"\n\n Connected By: Jane"+"\n\n Telephone: 0000000000"+"\n\n Description:" +desc);
					Button ok = (Button) promptsView
							.findViewById(R.id.backtomap);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							alertDialog.dismiss();
							// Emptied on dismiss. drawMarker is the only shown code that fills it.
							longitudeList.clear();
							longitudeList.trimToSize();

						}
					});
					alertDialog.show();

				}
				else
				{
					Geocoder geocoder=new Geocoder(context);
					List<Address> addresses = null;
					try {

						addresses = geocoder.getFromLocation(selection, selected, 1);

					} catch (IOException e) {
						e.printStackTrace();
					}

					String addressText = "";

					if(null != addresses && addresses.size() > 0) 
					{
						Address address = addresses.get(0);
						addressText = String.format("%s, %s, %s",
								address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
										address.getLocality(),
										address.getCountryName());
					}
					Log.e("not true", "not true");

				}

				// Returning false keeps the map's default marker behaviour: the camera centres on
				// the marker and its info window opens.
				return false;
			}
		});

	}
	/**
	 * Adds one green "Connected At" marker at point. The snippet is geocoded from the
	 * dbLatitude/dbLongitude fields that the caller sets just before the call, and each pass of
	 * the loop overwrites it. Each call also appends one longitude per meterreading row to both
	 * longitudeList and calcu, so 3 calls over 3 rows add 9 entries to each.
	 */
	private void drawMarker(LatLng point){

		markerOptions = new MarkerOptions();
		markerOptions.position(point);

		BitmapDescriptor bitmapDescriptors = BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
		Cursor cursor=database.rawQuery("Select latitude,longitude from meterreading",null);
		if (cursor != null )  {
			if  (cursor.moveToFirst()) {
				do {

					mlat = cursor.getDouble(0);
					mlong = cursor.getDouble(1);

					Log.e("aaaaaa", "aaaaaa"+mlat);
					Log.e("aaaaaa", "aaaaaa"+mlong);
					longitudeList.add(mlong);
					calcu.add(mlong);
					markerOptions.icon(bitmapDescriptors );
					Log.e("I am using normal color","I am using normal color");


					markerOptions.title("Connected At");
					Geocoder geocoder=new Geocoder(this);
					List<Address> addresses = null;
					try {

						addresses = geocoder.getFromLocation(dbLatitude, dbLongitude, 1);

					} catch (IOException e) {
						e.printStackTrace();
					}

					String addressText = "";

					if(null != addresses && addresses.size() > 0) 
					{
						Address address = addresses.get(0);
						addressText = String.format("%s, %s, %s",
								address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
										address.getLocality(),
										address.getCountryName());
					}
					markerOptions.snippet(addressText);
				}while (cursor.moveToNext());

			}

			cursor.close();
		}
		googleMap.addMarker(markerOptions);	
		Log.e("aaa", "aaa"+results);

	}
	/**
	 * Same as drawMarker but orange with the title "Issue At". It adds a separate marker, so a
	 * reading with an open issue shows both a green and an orange pin at one spot.
	 */
	private void drawMarkerissue(LatLng point){

		markerOptions = new MarkerOptions();
		markerOptions.position(point);

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
		Cursor cursor=database.rawQuery("Select latitude,longitude from meterreading",null);
		if (cursor != null )  {
			if  (cursor.moveToFirst()) {
				do {

					mlat = cursor.getDouble(0);
					mlong = cursor.getDouble(1);
					markerOptions.icon(bitmapDescriptor );
					Log.e("I am using normal color","I am using mormal color");


					markerOptions.title("Issue At");
					Geocoder geocoder=new Geocoder(this);
					List<Address> addresses = null;
					try {

						addresses = geocoder.getFromLocation(dbLatitude, dbLongitude, 1);

					} catch (IOException e) {
						e.printStackTrace();
					}

					String addressText = "";

					if(null != addresses && addresses.size() > 0) 
					{
						Address address = addresses.get(0);
						addressText = String.format("%s, %s, %s",
								address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
										address.getLocality(),
										address.getCountryName());
					}

					markerOptions.snippet(addressText);
				}while (cursor.moveToNext());

			}

			cursor.close();

		}
		googleMap.addMarker(markerOptions);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();	

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	double mlat,mlong, latireceiver = 0,longireceiver=0;

	/**
	 * Places a red (hue 0), draggable "Waiting Connection" marker at the geocoded addr. If the
	 * lookup fails, the marker goes to the last stored receiver position, which starts at 0,0.
	 */
	public void Address() {
		
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
		markerOptions = new MarkerOptions();
		getLocationFromAddress(context,addr);		
		markerOptions.position(new LatLng(latireceiver,longireceiver));
		Log.e("niko hapa", "Niko Hapa"+latireceiver+longireceiver);
		markerOptions.title("Waiting Connection");
		markerOptions.icon(bitmapDescriptor).draggable(true);

		Geocoder geocoder=new Geocoder(context);
		List<Address> addresses = null;
		try {

			addresses = geocoder.getFromLocation(latireceiver, longireceiver, 1);

		} catch (IOException e) {
			e.printStackTrace();
		}

		String addressText = "";

		if(null != addresses && addresses.size() > 0) 
		{
			Address address = addresses.get(0);
			addressText = String.format("%s, %s, %s",
					address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
							address.getLocality(),
							address.getCountryName());
		}

		markerOptions.snippet(addressText);

		googleMap.addMarker(markerOptions);
	}
	/**
	 * Side effect: on success it sets latireceiver/longireceiver, which Address() reads instead of
	 * the return value. Up to 5 matches are requested and only the first is used.
	 */
	public com.google.android.gms.maps.model.LatLng getLocationFromAddress(Context context, String strAddress) {

		Geocoder coder = new Geocoder(context);
		List<Address> address;
		com.google.android.gms.maps.model.LatLng p1 = null;

		try {
			address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				p1=null;
				return null;
			}
			// An empty result list throws here, and so does a null strAddress in the lookup. Both
			// are caught below, so null is returned and the receiver fields keep their previous
			// values.
			Address location = address.get(0);
			location.getLatitude();
			location.getLongitude();
			latireceiver = location.getLatitude();
			longireceiver= location.getLongitude();

			p1 = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude() );

			Log.e("It will be", "It will be"+latireceiver+longireceiver);

		}catch (Exception ex) {

			ex.printStackTrace();
		}

		return p1;
	}






}
