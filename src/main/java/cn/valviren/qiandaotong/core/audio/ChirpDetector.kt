/*
 * Records microphone audio for a fixed window and measures how much of its energy sits at
 * ChirpConfig.FREQUENCY_HZ, using a single-bin Goertzel filter. detect sets up, reads and releases
 * the recorder on the IO dispatcher. analyze is pure math over the samples and compares the tone
 * fraction with MIN_TONE_FRACTION. The result carries that fraction in decibels as snr.
 */
package cn.valviren.qiandaotong.core.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Detects a pure ultrasonic chirp via the Goertzel algorithm.
 */
@Singleton
class ChirpDetector @Inject constructor() {

    /**
     * snr is 10·log10 of the tone fraction, so the 0.10 threshold equals -10 dB; empty input
     * reports -99.
     */
    data class Detection(val detected: Boolean, val snr: Double)

    /** Listen for [durationMs] ms. Returns null if the recorder can't be set up or too few samples were read. */
    suspend fun detect(durationMs: Int = 2000): Detection? = withContext(Dispatchers.IO) {
        val rate = ChirpConfig.SAMPLE_RATE
        val bufSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (bufSize <= 0) return@withContext null
        /**
         * The buffer is sized in bytes for the whole window: 2000 ms at 44100 Hz gives 88200
         * samples × 2 = 176400 bytes.
         */
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
            maxOf(bufSize, durationMs * rate / 1000 * 2),
        )
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release(); return@withContext null
        }
        try {
            val total = durationMs * rate / 1000
            val buffer = ShortArray(total)
            recorder.startRecording()
            var read = 0
            while (read < total) {
                val r = recorder.read(buffer, read, total - read)
                // A zero or negative return from read (an error code) ends reading early, keeping
                // the samples read so far.
                if (r <= 0) break
                read += r
            }
            // If fewer than half the samples were read, no result is given; for 2000 ms that means
            // under 44100 samples.
            if (read < total / 2) return@withContext null
            analyze(buffer, read, rate)
        } finally {
            // Exceptions from stop or release are swallowed so cleanup cannot replace the result.
            runCatching { recorder.stop(); recorder.release() }
        }
    }

    /** Pure function — testable without mocking Android APIs. */
    internal fun analyze(samples: ShortArray, length: Int, sampleRate: Int): Detection {
        if (length <= 0) return Detection(false, -99.0)
        val target = ChirpConfig.FREQUENCY_HZ.toDouble()
        val normFreq = target / sampleRate
        // The Goertzel coefficient is 2·cos(2π·18500/44100).
        val coeff = 2 * Math.cos(2 * Math.PI * normFreq)
        var q0: Double
        var q1 = 0.0
        var q2 = 0.0
        var totalEnergy = 0.0
        for (i in 0 until length) {
            val s = samples[i].toDouble()
            q0 = coeff * q1 - q2 + s
            q2 = q1; q1 = q0
            totalEnergy += s * s
        }
        // This is the squared magnitude of the target bin after the last sample.
        val power = q1 * q1 + q2 * q2 - coeff * q1 * q2
        val meanEnergy = totalEnergy / length
        // The bin power is normalised by N²·mean energy. A pure tone at the target gives about
        // N²A²/4 ÷ N²A²/2 ≈ 0.5, which is detected; broadband noise gives roughly 1/N.
        val toneFraction = if (meanEnergy <= 0) 0.0 else power / (length.toDouble() * length * meanEnergy)
        // The 1e-12 floor keeps log10 finite, so the lowest possible snr is -120 dB.
        val snrDb = 10.0 * log10(toneFraction.coerceAtLeast(1e-12))
        return Detection(detected = toneFraction >= ChirpConfig.MIN_TONE_FRACTION, snr = snrDb)
    }

    private fun log10(x: Double) = Math.log10(x)
}
