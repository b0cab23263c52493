/*
 * Exposes the package-private ExchangeScreens.home to tests in other packages by delegating to it
 * unchanged.
 */
package com.bravatix.sv.business.exchange;

import com.bravatix.sv.business.home.HomeActivity;

/** Lets the invite tests use the exchange tests' way to Home. */
public final class ExchangeScreensAccess {

    private ExchangeScreensAccess() {
    }

    public static HomeActivity home(String username, String email, String password) throws Exception {
        return ExchangeScreens.home(username, email, password);
    }
}
