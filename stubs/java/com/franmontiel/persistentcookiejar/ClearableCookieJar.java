// Stand-in for PersistentCookieJar's ClearableCookieJar (com.franmontiel, not served by any registry here).
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A CookieJar that can forget every cookie it holds.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * The library's interface also declares clearSession(); this stub does not.
     */
    void clear();
}
