// Stand-in for the SingEngine SDK's ResultBody (com.constraint): the end report of one scoring run.
package com.constraint;

import org.json.JSONObject;

public class ResultBody {
    private final int code;
    private final String message;
    private final JSONObject result;

    public ResultBody(int code, String message, JSONObject result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    /** The result message of the run (the same one onResult got), or the error as JSON. */
    public JSONObject a() {
        if (result != null) {
            return result;
        }
        JSONObject error = new JSONObject();
        try {
            error.put("errId", code);
            error.put("error", message);
        } catch (Exception ignored) {
        }
        return error;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
