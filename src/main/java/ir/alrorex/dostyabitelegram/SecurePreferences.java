package ir.alrorex.dostyabitelegram;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
	private final SharedPreferences preferences;
	private final SecretKeySpec keySpec;
	private final boolean encryptKeys;

	/**
	 * Values are AES encrypted with the SHA-256 of secureKey and kept as Base64. With encryptKeys the
	 * key names are encrypted the same way, so another secret finds nothing.
	 */
	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.encryptKeys = encryptKeys;
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		try {
			// SHA-256 gives 32 bytes, so the AES key is 256 bits whatever the secret's length.
			keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void put(String key, String value) {
		// A null value removes the entry, so getString then returns null.
		if (value == null) {
			preferences.edit().remove(toKey(key)).apply();
		} else {
			preferences.edit().putString(toKey(key), encrypt(value)).apply();
		}
	}

	/**
	 * Returns null for a key never put, or for a value that does not decrypt with this secret.
	 */
	public String getString(String key) {
		String value = preferences.getString(toKey(key), null);
		if (value == null) {
			return null;
		}
		try {
			// NO_WRAP matches encrypt. A wrong secret or a corrupted value fails in doFinal and
			// gives null.
			return new String(cipher(Cipher.DECRYPT_MODE, Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private String toKey(String key) {
		return encryptKeys ? encrypt(key) : key;
	}

	// ECB keeps the same text giving the same Base64, which the key names need
	private String encrypt(String value) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, value.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] cipher(int mode, byte[] bytes) throws Exception {
		// A fresh Cipher is used on each call, so no init/doFinal state is shared between calls.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, keySpec);
		return cipher.doFinal(bytes);
	}
}
