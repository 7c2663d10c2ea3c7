package capture.aqua.aquacapturenew.models;

/**
 * One side of the business in a menu list: its name and the icon key BusinessAdapter shows
 * ("operator", "reseller2", anything else the consumer icon).
 */
public class BusinessModel {
    private final String name;
    private final String img;

    public BusinessModel(String name, String img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
