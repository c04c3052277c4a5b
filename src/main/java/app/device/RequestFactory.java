/*
 * Builds RelyResponse requests stamped with whatever protocolVersion holds at call time.
 */
package app.device;

import app.model.RelyResponse;

public class RequestFactory {

    public static String protocolVersion = "2.0";

    public static RelyResponse createRequest(String type, int port) {
        return new RelyResponse(type, port, protocolVersion, false);
    }

}
