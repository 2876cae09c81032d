// Stand-in for PersistentCookieJar's CookieCache (com.franmontiel, not served by any registry here).
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Cookies in memory; a cookie replaces one with the same name, domain and path.
 */
public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);

    void clear();
}
