/*
 * Empty marker type that PhotoInfo implements; it declares no methods.
 */
package com.vivo.easyshare.web.webserver.mediaprovider.gson;

public interface Info {
}
