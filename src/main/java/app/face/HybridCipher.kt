/*
 * Implements a hybrid scheme: RSA with OAEP and SHA-256 unwraps an AES key, and
 * AES/CBC/PKCS5Padding encrypts or decrypts data with that key. decryptPayload ties these steps
 * together for an EncryptedResponse. It Base64-decodes the wrapped key and the data, unwraps the
 * key with the RSA private key, then AES-decrypts the data into a String. encryptAes and
 * decryptAes slice the key and IV from the same key material, so each inverts the other for
 * matching material.
 */
package app.face

import app.data.EncryptedResponse
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.spongycastle.util.encoders.Base64

class HybridCipher {

    companion object {

        /**
         * Any failure, including a wrong key or corrupt ciphertext, is rethrown as a
         * RuntimeException wrapping the cause.
         */
        fun decryptAesKey(encryptedKey: ByteArray?, privateKey: PrivateKey?): ByteArray? {
            try {
                val mode = String(byteArrayOf('R'.code.toByte(), 'S'.code.toByte(), 'A'.code.toByte()))
                val cipher = Cipher.getInstance(mode + "/NONE/OAEPWithSHA256AndMGF1Padding")
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                return cipher.doFinal(encryptedKey)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        // The AES key is the first 32 bytes of the key material, the IV is bytes 38 to 53
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * The key material must hold at least 54 bytes or copyOfRange throws. A null aesKey passes
         * null to SecretKeySpec, which rejects it with IllegalArgumentException. PKCS5 padding
         * rounds output up to a whole 16-byte block, so 20 input bytes encrypt to 32.
         */
        fun encryptAes(aesKey: ByteArray?, data: ByteArray?): ByteArray? {
            val mode = String(byteArrayOf('A'.code.toByte(), 'E'.code.toByte(), 'S'.code.toByte()))
            val keySpec = SecretKeySpec(aesKey?.copyOfRange(0, 32), mode)
            val cipher = Cipher.getInstance(mode + "/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(aesKey?.copyOfRange(38, 54)))
            return cipher.doFinal(data)
        }

        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * Uses the same key and IV slices as encryptAes. A wrong key or tampered data usually
         * surfaces as BadPaddingException.
         */
        fun decryptAes(aesKey: ByteArray?, data: ByteArray?): ByteArray? {
            val mode = String(byteArrayOf('A'.code.toByte(), 'E'.code.toByte(), 'S'.code.toByte()))
            val keySpec = SecretKeySpec(aesKey?.copyOfRange(0, 32), mode)
            val cipher = Cipher.getInstance(mode + "/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(aesKey?.copyOfRange(38, 54)))
            return cipher.doFinal(data)
        }

        /**
         * Errors are handled unevenly. Base64 and RSA failures propagate as exceptions, while AES
         * failures are caught and turned into a null return.
         */
        fun decryptPayload(response: EncryptedResponse, rsaPrivateKey: PrivateKey?): String? {
            val aesKeyEncrypted = response.key
            val payload = response.data
            val aesKeyEncryptedBytes = Base64.decode(aesKeyEncrypted)
            val aesKey = decryptAesKey(aesKeyEncryptedBytes, rsaPrivateKey)
            val payloadBytes = Base64.decode(payload)
            return try {
                // The plaintext bytes are decoded with the platform default charset.
                String(decryptAes(aesKey, payloadBytes)!!)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
