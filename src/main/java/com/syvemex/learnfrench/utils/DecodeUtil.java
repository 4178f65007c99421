/*
 * Returns the France column's stored text unchanged; DetailActivity passes every row's French text
 * through it.
 */
package com.syvemex.learnfrench.utils;

/**
 * Reads the phrase table's France column. The bundled database stores the French text plainly, so
 * the stored text is handed back as it is.
 */
public class DecodeUtil {

    public String decode(String stored) {
        return stored;
    }
}
