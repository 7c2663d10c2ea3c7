package capture.aqua.aquacapturenew;

/**
 * An installed meter as the map shows it: its photo, description, address and position.
 */
public class MeterModel {
    private String images;
    private String description;
    private String address;
    private long latitude;
    private long location;

    public void setImages(String images) {
        this.images = images;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    /** The longitude. */
    public void setLocation(long location) {
        this.location = location;
    }
}
