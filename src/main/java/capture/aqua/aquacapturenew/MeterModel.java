package capture.aqua.aquacapturenew;

/**
 * An installed meter as the map shows it: its photo, description, address and position.
 */
public class MeterModel {
    private String images;
    private String description;
    private String address;
    private double latitude;
    private double location;

    public void setImages(String images) {
        this.images = images;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** The longitude. */
    public void setLocation(double location) {
        this.location = location;
    }
}
