/*
 * Wraps DES.encrypt and DES.decrypt with string handling. encrypt converts text and key to bytes
 * in the platform default charset and Base64-encodes the result. decrypt undoes the Base64 step
 * before building a string.
 */
package calvivel.speed.cache.utils;

import android.content.Context;
import android.util.Base64;

public class DESUtils {
    public static String encrypt(Context context, String data, String DES_KEY) {
        byte[] dataArray= data.getBytes();
        byte[] keyArray= DES_KEY.getBytes();
        byte[] cipher= DES.encrypt(dataArray, keyArray);
        return new String(Base64.encode(cipher, Base64.DEFAULT));
    }
    public static String decrypt(Context context, String data, String DES_KEY) {
        byte[] keyArray= DES_KEY.getBytes();
        byte[] dataArray= Base64.decode(data, Base64.DEFAULT);
        return new String(DES.decrypt(dataArray, keyArray));
    }
}
