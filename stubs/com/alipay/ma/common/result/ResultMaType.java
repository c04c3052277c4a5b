package com.alipay.ma.common.result;

/**
 * Stand-in for the code-type enum of the Alipay code decoder SDK (not served by any registry):
 * the kinds of codes the tree's scan-result mapper names, each with the decoder's numeric symbol
 * type and, for AR codes, the sub type that marks them.
 */
public enum ResultMaType {
    PRODUCT(0, 0),
    QR(1, 0),
    TB_ANTI_FAKE(1, 0),
    EXPRESS(2, 0),
    MEDICINE(2, 0),
    DM(1024, 0),
    PDF417(2048, 0),
    ARCODE(65536, 1),
    NARROW(131072, 0);

    private final int type;
    private final int discernType;

    ResultMaType(int type, int discernType) {
        this.type = type;
        this.discernType = discernType;
    }

    public int getType() {
        return type;
    }

    public int getDiscernType() {
        return discernType;
    }
}
