package com.zentevel.lxm.atp9101.utils;

/**
 * Gives the SQLCipher passphrase of the app's databases. The real key is hidden from this source
 * and is not reconstructed here: this returns an empty passphrase, which the SQLCipher stand-in in
 * stubs/sqlcipher ignores anyway (it does not encrypt).
 */
public class CXAESUtil {

    public static String decryptKeyParts() {
        return "";
    }
}
