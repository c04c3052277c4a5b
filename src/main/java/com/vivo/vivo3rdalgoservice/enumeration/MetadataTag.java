package com.vivo.vivo3rdalgoservice.enumeration;

/**
 * Names of the vendor metadata an algorithm request carries.
 */
public final class MetadataTag {
    private MetadataTag() {
    }

    public static final class CommonTag {
        /** The algorithm types a parameter asks for (a String[]). */
        public static final String ALGORITHM_TYPE = "vivo.control.algorithmType";

        private CommonTag() {
        }
    }
}
