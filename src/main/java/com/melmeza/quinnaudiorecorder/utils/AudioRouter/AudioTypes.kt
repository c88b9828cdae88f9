/*
 * Audio endpoints AudioArbitrator tracks; PHONE sets no flag there.
 */
package com.melmeza.quinnaudiorecorder.utils.AudioRouter

enum class AudioTypes {
    BLUETOOTH, HEADPHONES, HEADSET, PHONE
}
