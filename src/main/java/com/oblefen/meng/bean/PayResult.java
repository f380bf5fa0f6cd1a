/*
 * Parses the raw payment answer once, in the constructor, into its status, result and memo parts,
 * which are then only read.
 */
package com.oblefen.meng.bean;

/**
 * Alipay's answer to a payment, "resultStatus={9000};result={...};memo={...}"; 9000 is paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null answer leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, since "resultStatus={9000}" also starts
            // with "result" and would otherwise land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            } else if (part.startsWith("memo")) {
                memo = valueOf(part);
            }
        }
    }

    /**
     * Takes the text between the first '{' and the last '}', so "resultStatus={9000}" gives
     * "9000", while "memo={}" and a part without braces both give "".
     */
    private static String valueOf(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        return start < 0 || end < start ? "" : part.substring(start + 1, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
