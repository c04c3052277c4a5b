/*
 * Builds fixed lists of ZXing barcode formats in a static block: four product formats, a
 * one-dimensional list made of those four plus four more, and single-entry QR code and Data Matrix
 * lists.
 */
package com.vivo.easyshare.web.capture.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

public final class ScanFormats {
    private static final Pattern commaPattern = Pattern.compile(",");
    public static final Vector<BarcodeFormat> productFormats = new Vector<>(5);
    public static final Vector<BarcodeFormat> oneDFormats;
    public static final Vector<BarcodeFormat> qrFormats;
    public static final Vector<BarcodeFormat> dataMatrixFormats;

    static {
        productFormats.add(BarcodeFormat.UPC_A);
        productFormats.add(BarcodeFormat.UPC_E);
        productFormats.add(BarcodeFormat.EAN_13);
        productFormats.add(BarcodeFormat.EAN_8);
        // Capacity is the four product formats plus the four extra one-dimensional formats; the
        // product list must be filled first because its entries are copied into this one.
        oneDFormats = new Vector<>(productFormats.size() + 4);
        oneDFormats.addAll(productFormats);
        oneDFormats.add(BarcodeFormat.CODE_39);
        oneDFormats.add(BarcodeFormat.CODE_93);
        oneDFormats.add(BarcodeFormat.CODE_128);
        oneDFormats.add(BarcodeFormat.ITF);

        qrFormats = new Vector<>(1);
        qrFormats.add(BarcodeFormat.QR_CODE);

        dataMatrixFormats = new Vector<>(1);
        dataMatrixFormats.add(BarcodeFormat.DATA_MATRIX);
    }
}
