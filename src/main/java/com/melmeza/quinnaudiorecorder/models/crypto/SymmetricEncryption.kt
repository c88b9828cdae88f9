package com.melmeza.quinnaudiorecorder.models.crypto

import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * AES-256 in CBC mode with PKCS5 padding; the cipher's random IV is read from [cipher] once the
 * stream is made.
 */
class SymmetricEncryption {

    val symmetricKey: SecretKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()

    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

    fun inputStream(input: InputStream, key: SecretKey): CipherInputStream {
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return CipherInputStream(input, cipher)
    }
}
