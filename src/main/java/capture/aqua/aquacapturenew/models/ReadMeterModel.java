/*
 * Per-instance record of one meter reading: meter_id, acc_id, currreading, datetime and
 * coordinates, plus an _id the constructor leaves at 0. Fields are public, so they can be read or
 * set directly as well as through the accessors.
 */
package capture.aqua.aquacapturenew.models;

public class ReadMeterModel {
    public int _id;
    public String meter_id;
    public String acc_id;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic.
     */
    public String currreading;
    public String datetime;
    public double lat;
    public double longi;

    public ReadMeterModel() {
    }
    /**
     * Arguments run meter_id, acc_id, currreading, datetime, then longi before lat, so callers
     * must pass longitude first.
     */
    public ReadMeterModel(String meter_id,String acc_id,String currreading, String datetime, double longi,double lat)
    {
        this.meter_id =meter_id;
        this.datetime =datetime;
        this.currreading =currreading;
        this.acc_id =acc_id;
        this.longi =longi;
        this.lat =lat;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMeter_id() {
        return meter_id;
    }

    public void setMeter_id(String meter_id) {
        this.meter_id = meter_id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAcc_id() {
        return acc_id;
    }

    public void setAcc_id(String acc_id) {
        this.acc_id = acc_id;
    }

    public String getCurrreading() {
        return currreading;
    }

    public void setCurrreading(String currreading) {
        this.currreading = currreading;
    }

    public double getLongi() {
        return longi;
    }

    public void setLongi(double longi) {
        this.longi = longi;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
