/*
 * Encrypts and decrypts strings with AES-GCM, storing the result as Base64 of the IV followed by
 * the ciphertext and its authentication tag. A KeyProvider is asked for the key on every call.
 * withAndroidKeystore wires in a key kept in the Android Keystore under a fixed alias and created
 * the first time it is needed. encrypt lets the cipher choose a new IV. decrypt splits the decoded
 * bytes back into a 12-byte IV and the rest. Each failure surfaces as a GeneralSecurityException.
 */
package at.chaos.cashboxsystem.settings;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesGcmSecretCipher implements SecretCipher {
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "cashbox_settings_secret";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt splits on this length, so it must match the 12-byte IV the cipher creates for GCM in
     * encrypt.
     */
    private static final int IV_LENGTH = 12;
    /**
     * This must equal the tag length used when encrypting, which is 128 bits by default for
     * AES-GCM.
     */
    private static final int TAG_LENGTH_BITS = 128;

    private final KeyProvider keyProvider;

    public AesGcmSecretCipher(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public static AesGcmSecretCipher withAndroidKeystore() {
        return new AesGcmSecretCipher(AesGcmSecretCipher::getOrCreateKeystoreKey);
    }

    /**
     * Returns the existing key for the alias, or generates a 256-bit AES key limited to GCM
     * without padding for encryption and decryption.
     */
    private static SecretKey getOrCreateKeystoreKey() throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            // An Android Keystore must be loaded before use; it takes no input stream, so null is
            // passed.
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
                return entry.getSecretKey();
            }

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return keyGenerator.generateKey();
        } catch (IOException e) {
            // IOException from loading is wrapped so that callers only handle
            // GeneralSecurityException.
            throw new GeneralSecurityException("Unable to open the Android Keystore", e);
        }
    }

    @Override
    public String encrypt(String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyProvider.getKey());
        // The IV is read after init because init without parameters generates a fresh random one,
        // so the same plaintext encrypts differently each time.
        byte[] iv = cipher.getIV();
        // The output of doFinal already ends with the 16-byte tag; an empty string gives 12 + 16 =
        // 28 bytes, which is 40 Base64 characters.
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

        // Stored as Base64 of the IV followed by the ciphertext
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length)
                .put(iv)
                .put(encrypted)
                .array());
    }

    @Override
    public String decrypt(String encryptedValue) throws GeneralSecurityException {
        byte[] encryptedData;
        try {
            encryptedData = Base64.getDecoder().decode(encryptedValue);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Invalid encrypted value", e);
        }

        // Anything of 12 bytes or fewer cannot hold more than the IV and is rejected before the
        // cipher is created.
        if (encryptedData.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Invalid encrypted value");
        }

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyProvider.getKey(), new GCMParameterSpec(TAG_LENGTH_BITS,
                encryptedData, 0, IV_LENGTH));
        // doFinal checks the tag over bytes 12 onward, and a wrong key or altered data raises
        // AEADBadTagException, a subclass of GeneralSecurityException.
        byte[] decrypted = cipher.doFinal(encryptedData, IV_LENGTH, encryptedData.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * Any source of a SecretKey can be plugged in here; getKey is called once per encrypt or
     * decrypt, and its exceptions propagate to the caller.
     */
    public interface KeyProvider {
        SecretKey getKey() throws GeneralSecurityException;
    }
}
