/*
 * Decrypts data in two ways, through one shared stateless helper. decryptRsa turns a byte array
 * into plaintext with a private key and wraps every failure in an unchecked exception. decryptAes
 * cuts a key and an IV out of a single key-material array and lets the checked crypto exceptions
 * reach the caller.
 */
package app.ekyc.session;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

public final class CryptoUtils {
	/**
	 * A single stateless instance, so callers share it freely across threads.
	 */
	public static final CryptoUtils.CryptoHelper helper = new CryptoUtils.CryptoHelper();

	public static final class CryptoHelper {
		public final byte[] decryptRsa(byte[] data, PrivateKey privateKey) {
			try {
				byte[] algorithmBytes = {82, 83, 65};
				// The algorithm name comes from algorithmBytes decoded as UTF-8, then gets the
				// fixed mode and padding suffix.
				Cipher cipher = Cipher.getInstance(new String(algorithmBytes, Charsets.UTF_8) + "/NONE/OAEPWithSHA256AndMGF1Padding");
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				return cipher.doFinal(data);
			} catch (Exception exception) {
				// Every checked or runtime failure reaches the caller as a RuntimeException with
				// the original as its cause.
				throw new RuntimeException(exception);
			}
		}

		// The key is taken from bytes 0..32 and the IV from bytes 38..54 of the key material.
		public final byte[] decryptAes(byte[] keyMaterial, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			byte[] algorithmBytes = {65, 69, 83};
			// copyOfRange excludes its end index, so the key is exactly 32 bytes. Material shorter
			// than 54 bytes throws IndexOutOfBoundsException, and a null array makes SecretKeySpec
			// throw IllegalArgumentException.
			SecretKeySpec keySpec = new SecretKeySpec(keyMaterial != null ? ArraysKt.copyOfRange(keyMaterial, 0, 32) : null, new String(algorithmBytes, Charsets.UTF_8));
			Cipher cipher = Cipher.getInstance(new String(algorithmBytes, Charsets.UTF_8) + "/CBC/PKCS5Padding");
			// Bytes 38 to 53 give the 16-byte IV that CBC needs, so byte 54 is never read.
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(keyMaterial != null ? ArraysKt.copyOfRange(keyMaterial, 38, 54) : null));
			return cipher.doFinal(data);
		}
	}
}
