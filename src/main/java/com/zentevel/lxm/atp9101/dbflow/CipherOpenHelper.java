/*
 * Supplies the SQLCipher open helper with the key that encrypts the database, taken from
 * CXAESUtil.decryptKeyParts each time getCipherSecret is asked for it.
 */
package com.zentevel.lxm.atp9101.dbflow;

import android.content.Context;

import com.cybenia.config.DBFlowDatabase;
import com.cybenia.database.DatabaseCallback;
import com.cybenia.sqlcipher.SQLCipherOpenHelper;
import com.zentevel.lxm.atp9101.utils.CXAESUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CipherOpenHelper extends SQLCipherOpenHelper {

    public CipherOpenHelper(@NotNull Context context, @NotNull DBFlowDatabase database, @Nullable DatabaseCallback helperDelegate) {
        super(context, database, helperDelegate);
    }

    /**
     * Prefixing with an empty string turns whatever decryptKeyParts returns into a String, which
     * matches the non-null String return type.
     */
    @NotNull
    @Override
    protected String getCipherSecret() {
        // 数据库加密密钥
        return "" + CXAESUtil.decryptKeyParts();
    }
}
