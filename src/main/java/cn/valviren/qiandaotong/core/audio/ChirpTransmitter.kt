/*
 * Plays a continuous tone built from ChirpConfig through a single static AudioTrack that loops
 * until stop. start always calls stop first, so at most one track is held at a time. isPlaying
 * reads that track's play state.
 */
package cn.valviren.qiandaotong.core.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import javax.inject.Inject
import javax.inject.Singleton

/** Streams the chirp PCM for as long as the caller wants, looping forever until [stop]. */
@Singleton
class ChirpTransmitter @Inject constructor() {
    private var track: AudioTrack? = null

    fun isPlaying(): Boolean = track?.playState == AudioTrack.PLAYSTATE_PLAYING

    /** Start transmitting. Idempotent: repeated calls replace the current transmission. */
    fun start(durationMs: Int = 2000) {
        stop()
        // Only the array length matters here: 2000 ms / 100 gives 20 symbols of 4410 samples,
        // which is 88200 samples.
        val pcm = ChirpConfig.generateTokenSignal(IntArray(durationMs / ChirpConfig.SYMBOL_MS) { 1 })
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(ChirpConfig.SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
            )
            .setBufferSizeInBytes(pcm.size * 2)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .build()
        track.write(pcm, 0, pcm.size)
        // A loop count of -1 repeats the whole buffer indefinitely, until stop.
        track.setLoopPoints(0, pcm.size, -1)
        track.play()
        // The field is set only after play, so a failure in building or writing leaves it null.
        this.track = track
    }

    fun stop() {
        // Errors from stopping or releasing are ignored, and the field is cleared either way.
        runCatching { track?.stop(); track?.release() }
        track = null
    }
}
