package com.alipay.alipaysecuritysdk.api.service;

import java.util.Map;

/**
 * The reporting service that the host app hands in through EventReporter.service.
 */
public interface MdapService {
    /**
     * EventReporter builds a new map for each report; code is one of the EventCode values.
     */
    void report(String code, Map<String, String> data);
}
