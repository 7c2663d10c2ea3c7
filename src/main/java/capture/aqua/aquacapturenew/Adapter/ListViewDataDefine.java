package capture.aqua.aquacapturenew.Adapter;

/**
 * One row of a two-line list: a name and its value (a device's name and address).
 */
public class ListViewDataDefine {
    private final String name;
    private final String value;

    public ListViewDataDefine(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
