/*
 * A VData placeholder that holds only a class name. Its checkData accepts it every time and never
 * throws.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;

public class VReadFailedData extends VData {

    VReadFailedData(String className) {
        super(className);
        return;
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        return;
    }
}
