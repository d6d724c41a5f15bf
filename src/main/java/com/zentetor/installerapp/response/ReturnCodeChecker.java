package com.zentetor.installerapp.response;

import com.google.a.m;

public class ReturnCodeChecker {
    /**
     * Only a "Return Code" of exactly 0 counts as success.
     */
    public static boolean isSuccess(m obj) {
        int returnCode = obj.a("Return Code").f();
        return returnCode == 0;
    }
}
