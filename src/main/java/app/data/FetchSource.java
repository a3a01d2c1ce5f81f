/*
 * Defines a data source that produces OCR results as observable LiveData. Results come either from
 * a captured document, with an int delivered separately through the callback, or from an encrypted
 * request.
 */
package app.data;

import androidx.lifecycle.LiveData;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public interface FetchSource {
    LiveData<OcrResult> fetchData(CapturedDocument capturedDocument, IntCallback callback);
    /**
     * Cipher setup, decryption and JSON handling may fail here, so callers must handle each of the
     * seven checked exceptions.
     */
    LiveData<OcrResult> fetchEncrypted(EncryptedRequest encryptedRequest) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;
}
