package com.vivo.vivo3rdalgoservice.algosupport;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * One row of the algorithm service's provider (allAlgoInfo): the algorithm's name and version, and
 * its metadata when the row has any.
 */
public class AlgoInfo {
    public String algoName;
    public String algoVersion;
    public CaptureResultComposition extraInfo;
}
