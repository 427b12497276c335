package com.torleren.weijifen.login;

import com.torleren.weijifen.AppDriver;

import lvscore.Store;

/** Small steps shared by the start, login, register and password tests. */
final class Steps extends AppDriver {

    private Steps() {
    }

    /** The last verification code the stub server "sent" by SMS to the number. */
    static String smsCode(String phone) {
        AppDriver.waitFor(() -> code(phone) != null, 5000);
        return code(phone);
    }

    private static String code(String phone) {
        synchronized (Store.get()) {
            return Store.get().codes.get(phone);
        }
    }
}
