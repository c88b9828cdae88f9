package com.melmeza.quinnaudiorecorder.models.crypto

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with PKCS1 padding, using the portal's public key, so only the portal can unwrap what this
 * wraps.
 */
class AsymmetricEncryption {

    /**
     * Reads a PEM "PUBLIC KEY" (X.509) text.
     */
    fun getExternalPublicKey(pem: String): PublicKey {
        val body = pem.replace(Regex("-----[A-Z ]+-----"), "").replace(Regex("\\s"), "")
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)))
    }

    fun wrapKey(key: Key, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.WRAP_MODE, publicKey) }
        return Base64.encodeToString(cipher.wrap(key), Base64.DEFAULT)
    }

    fun encrypt(bytes: ByteArray, publicKey: PublicKey): ByteArray =
        Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, publicKey) }.doFinal(bytes)

    companion object {
        private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    }
}
