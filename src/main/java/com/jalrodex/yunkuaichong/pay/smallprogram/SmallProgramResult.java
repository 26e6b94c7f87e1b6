package com.jalrodex.yunkuaichong.pay.smallprogram;

/**
 * What the mini program hands back in extMsg:
 * {"type":"pay","result":{"success":"1","message":"..."}}; success "1" means paid.
 */
public class SmallProgramResult {
    private String type;
    /**
     * Null when extMsg has no result object; check before reading success.
     */
    private Result result;

    public String getType() {
        return type;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * Kept as a string: compare with "1". Null or any other value means not paid.
         */
        private String success;
        private String message;

        public String getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
