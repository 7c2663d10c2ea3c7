package capture.aqua.aquacapturenew.Adapter;

/**
 * One row of a two-line list: a name and its value (a device's name and address).
 */
public class ListViewDataDefine {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
