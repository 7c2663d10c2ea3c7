/*
 * Mutable holder for one latitude and longitude pair, read and written through getters and
 * setters; both values start at 0.0.
 */
package capture.aqua.aquacapturenew;

public class MyObjects {

	private double latitudes;
	private double longitude;
	
	public double getLatitudes(){
	
		return latitudes;
	}

	public double getLongitude(){
	
		return longitude;
	}

	public void setLatitudes(double latitude){
	
		this.latitudes=latitude;
	}

	public void setLongitude(double longitud){
	
		this.longitude=longitud;
	}

}
