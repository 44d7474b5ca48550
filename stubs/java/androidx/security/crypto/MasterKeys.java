// Stand-in for androidx.security.crypto.MasterKeys (security-crypto 1.1.0), which keeps a master key in the
// device's AndroidKeyStore JCA provider; this host and Robolectric have none. Same name, so it replaces the
// AAR's class in target/classes (prepare.sh unpacks the AAR there first, then the sources are compiled over
// it). getOrCreate checks the spec and returns its alias, making no key. The AAR's EncryptedSharedPreferences
// cannot be kept: Tink's keyset manager asks the keystore for the alias and fails with an IllegalStateException,
// so EncryptedSharedPreferences is replaced too (see there). Smallest option found: a Robolectric shadow would
// also need Tink's keystore client shadowed and cover tests only; a fake "AndroidKeyStore" provider is not wanted.
package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class MasterKeys {
    public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();

    private MasterKeys() {
    }

    public static String getOrCreate(KeyGenParameterSpec spec) throws GeneralSecurityException {
        if (spec.getKeySize() != 256 || !Arrays.equals(spec.getBlockModes(), new String[]{KeyProperties.BLOCK_MODE_GCM})) {
            throw new GeneralSecurityException("only the AES256_GCM_SPEC master key is supported");
        }
        return spec.getKeystoreAlias();
    }
}
