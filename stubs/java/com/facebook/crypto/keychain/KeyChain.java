// Stand-in for Facebook Conceal's KeyChain: where Crypto gets its cipher key.
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Conceal's KeyChain also declares getMacKey, getNewIV and destroyKeys.
 */
public interface KeyChain {
    byte[] getCipherKey() throws KeyChainException;
}
