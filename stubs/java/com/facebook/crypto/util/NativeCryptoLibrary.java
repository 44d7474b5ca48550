// Stand-in for Facebook Conceal's NativeCryptoLibrary: the loader Crypto checks before it works.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

public interface NativeCryptoLibrary {
    void ensureCryptoLoaded() throws CryptoInitializationException;
}
