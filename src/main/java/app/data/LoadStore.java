/*
 * Defines a store that loads OCR results as observable LiveData, either from a captured document
 * or from an encrypted request. The captured-document path also reports an int through the
 * callback.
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

public interface LoadStore {
    LiveData<OcrResult> loadData(CapturedDocument capturedDocument, IntCallback callback);
    /**
     * Cipher and JSON work may fail here, so every listed checked exception must be caught or
     * passed on.
     */
    LiveData<OcrResult> loadEncrypted(EncryptedRequest encryptedRequest) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;
}
