/*
 * Splits the result map of Alipay's authorization into plain fields. The constructor does all
 * parsing and the getters only read; every field stays null when the map, its entry or the
 * matching pair is missing.
 */
package com.jalrodex.yunkuaichong.thirtyAuth;

import java.util.Map;

/**
 * The answer of Alipay's authV2: resultStatus, result and memo from the map, and from result
 * (a=b&c=d) the fields result_code, auth_code, alipay_open_id and user_id. With removeBrackets
 * the surrounding quotes of a value are dropped.
 */
public class AliAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String userId;

    /**
     * A null map leaves all seven fields null.
     */
    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        // Example: result success="true"&result_code="200"&auth_code="abc" with removeBrackets
        // gives resultCode 200 and authCode abc; without it the quotes stay.
        for (String pair : result.split("&")) {
            // Only the first '=' splits, so a value may itself contain '='; a pair without '=' is
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check keeps a lone quote character as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Other keys are ignored; a repeated key keeps its last value.
            switch (key) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return userId;
    }
}
