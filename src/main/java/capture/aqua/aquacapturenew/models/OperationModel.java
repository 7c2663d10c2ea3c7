/*
 * Per-instance record of one operation on a meter: meter_id, user_id, type_operations, datetime,
 * coordinates and accountid, with _id kept out of the constructor. Fields are public, so callers
 * may use them directly or through the getters and setters.
 */
package capture.aqua.aquacapturenew.models;

public class OperationModel {
    /**
     * Not set by the seven-argument constructor; it stays 0 until set_id is called.
     */
    public int _id;
    public String meter_id;
    public String user_id;
    public String datetime;
    public String type_operations;
    public double lat;
    public double longi;
    public int accountid;

    public OperationModel() {
    }
    /**
     * Takes longi before lat, so a call passing latitude first swaps them; for example passing
     * 51.5 then -0.1 stores longi 51.5 and lat -0.1.
     */
    public OperationModel(String meter_id,String user_id,String type_operations, String datetime, double longi,double lat,int accountid)
    {
        this.meter_id =meter_id;
        this.datetime =datetime;
        this.type_operations =type_operations;
        this.user_id =user_id;
        this.longi =longi;
        this.lat =lat;
        this.accountid =accountid;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getType_operations() {
        return type_operations;
    }

    public void setType_operations(String type_operations) {
        this.type_operations = type_operations;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLongi() {
        return longi;
    }

    public void setLongi(double longi) {
        this.longi = longi;
    }

    public int getAccountid() {
        return accountid;
    }

    public void setAccountid(int accountid) {
        this.accountid = accountid;
    }
}
