/*
 * Reads the integer Return Code field of a reply and treats zero as success.
 */
package com.zentetor.installerapp.response;

import com.google.gson.JsonObject;

public class ReturnCodeChecker {
    public static boolean isSuccess(JsonObject reply) {
        int returnCode = reply.get("Return Code").getAsInt();
        return returnCode == 0;
    }
}
