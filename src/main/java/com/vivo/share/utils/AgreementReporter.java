package com.vivo.share.utils;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsManager;

/**
 * Reports, on the worker thread it is posted to, a change of the user's agreement: which document
 * (0 the privacy policy) and whether the user withdrew from it.
 */
public class AgreementReporter implements Runnable {
    private static final String EVENT_AGREEMENT = "81|10012";

    private final int agreementType;
    private final boolean withdrawn;

    public AgreementReporter(int agreementType, boolean withdrawn) {
        this.agreementType = agreementType;
        this.withdrawn = withdrawn;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("agreement_type", String.valueOf(agreementType));
        params.put("withdrawn", withdrawn ? "1" : "0");
        AnalyticsManager.getInstance().writeSingleEventWithParams(EVENT_AGREEMENT, params);
    }
}
