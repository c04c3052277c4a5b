package com.alipay.ma.decode;

/**
 * Stand-in for one result of the Alipay code decoder SDK (not served by any registry): the
 * decoder's numeric symbol type and sub type, and the decoded text.
 */
public class DecodeResult {
    public int type;
    public int subType;
    public String strCode;
}
