// Stand-in for Facebook Conceal's SystemNativeCryptoLibrary. This Crypto uses javax.crypto, so there is
// no native library to load and this does nothing.
package com.facebook.crypto.util;

public class SystemNativeCryptoLibrary implements NativeCryptoLibrary {
    /**
     * Conceal's version loads its native libraries, throwing CryptoInitializationException when
     * that fails.
     */
    @Override
    public void ensureCryptoLoaded() {
    }
}
