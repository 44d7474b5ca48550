// Stand-in for Facebook Conceal's CryptoConfig: the key, IV and tag sizes of AES-GCM.
package com.facebook.crypto;

public enum CryptoConfig {
    /**
     * Only KEY_256 here; Conceal also has KEY_128.
     */
    KEY_256(32, 12, 16);

    public final int keyLength;
    public final int ivLength;
    public final int tagLength;

    CryptoConfig(int keyLength, int ivLength, int tagLength) {
        this.keyLength = keyLength;
        this.ivLength = ivLength;
        this.tagLength = tagLength;
    }
}
