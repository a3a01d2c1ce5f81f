/*
 * Defines the repository layer through which callers request OCR results, returned as LiveData to
 * observe rather than as immediate values. Plain requests take a captured document and an int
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

public interface RequestRepository {
    LiveData<OcrResult> requestData(CapturedDocument capturedDocument, IntCallback callback);
    /**
     * Encrypted requests may raise cipher or JSON errors, reported as the seven listed checked
     * exceptions.
     */
    LiveData<OcrResult> requestEncrypted(EncryptedRequest encryptedRequest) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;
}
