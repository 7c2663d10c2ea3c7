package rego.printlib.printdeviceorganizer.control;

import java.util.Arrays;
import java.util.List;

/**
 * What the printer's model supports: its links ("bluetooth", "ethernet", "usb", "serial"), its
 * firmware version (v2 printers must pass the authentication) and, for layout pages, its scale
 * "x,y". A model not listed gets every link, version v1 and no scale.
 */
public class DeviceSelector {
    public String version = "v1";
    public String scale = null;
    private List<String> links = Arrays.asList("bluetooth", "ethernet", "usb", "serial");

    public DeviceSelector(LabelPrinter printer) {
        String model = printer.model == null ? "" : printer.model.toUpperCase();
        if (model.equals("RG-MLP58A")) {
            links = Arrays.asList("bluetooth", "usb", "serial");
        } else if (model.equals("RG-LP80")) {
            links = Arrays.asList("ethernet", "usb");
            scale = "1,1";
        } else if (model.equals("RG-LP80V2")) {
            links = Arrays.asList("ethernet", "usb");
            version = "v2";
            scale = "1,1";
        }
    }

    public boolean supports(String link) {
        return links.contains(link);
    }

    public boolean isVersion(String name) {
        return version.equals(name);
    }
}
