package util;

import common.TraceMarker;

/**
 * The connect timings reported with a connection (written here for the link layer, its only
 * caller): seven comma-separated milliseconds, BLE connect, service discovery, characteristic
 * read, characteristic write, group creation, client join and their sum.
 */
public final class ExtraDataProvider {

    private static final String[] SECTIONS = {"Ble-connect", "Ble-discoverServices", "Ble-readCharacteristics",
            "Ble-writeCharacteristics", "P2p-createGroup", "P2p-clientJoin"};

    private ExtraDataProvider() {
    }

    public static String getExtraData() {
        StringBuilder out = new StringBuilder();
        long sum = 0;
        for (String section : SECTIONS) {
            long duration = TraceMarker.durationOf(section);
            sum += duration;
            out.append(duration).append(',');
        }
        return out.append(sum).toString();
    }
}
