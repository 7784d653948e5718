/*
 * Reversible string encryption that AppSettings uses for SECRET values; failures throw
 * GeneralSecurityException.
 */
package at.chaos.cashboxsystem.settings;

import java.security.GeneralSecurityException;

public interface SecretCipher {
    String encrypt(String plainText) throws GeneralSecurityException;

    String decrypt(String cipherText) throws GeneralSecurityException;
}
