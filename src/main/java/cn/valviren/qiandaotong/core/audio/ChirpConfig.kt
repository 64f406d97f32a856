package cn.valviren.qiandaotong.core.audio

/**
 * Centralised constants for chirp (token-over-audio) transmission.
 * Single place to tune frequency / duration / sample-rate across transmitter & detector.
 */
object ChirpConfig {
    /** Center frequency in Hz (near-ultrasonic). */
    const val FREQUENCY_HZ = 18500
    /** Duration of a single bit's tone in ms. */
    const val SYMBOL_MS = 100
    /** PCM sample rate. 44100 Hz Nyquist = 22050 Hz ≥ 18500 Hz. */
    const val SAMPLE_RATE = 44100
    /** Goertzel detection threshold — fraction of total energy at the target frequency. */
    const val MIN_TONE_FRACTION = 0.10
    /** Amplitude fraction (0..1). */
    const val MIN_AMPLITUDE = 0.30

    /** Generate a single `SYMBOL_MS`-long PCM tone at [FREQUENCY_HZ] with the given [cycles] multiplier. */
    fun generateSymbol(cycles: Int = 1): ShortArray {
        // Samples per symbol: 44100 * 100 / 1000 = 4410. Multiplying before dividing avoids
        // integer truncation.
        val total = SAMPLE_RATE * SYMBOL_MS / 1000
        val out = ShortArray(total)
        // Peak at 80% of full scale
        val amp = 0.8 * Short.MAX_VALUE
        for (i in 0 until total) {
            val t = i.toDouble() / SAMPLE_RATE
            // With cycles = 1 the symbol holds exactly 18500 * 0.1 = 1850 periods, so it ends in
            // phase and can repeat without a click.
            out[i] = (Math.sin(cycles * (2 * Math.PI * FREQUENCY_HZ) * t) * amp).toInt().toShort()
        }
        return out
    }

    /** Generate the full PCM signal for the full [tokenBits] array. Each bit = one symbol. */
    fun generateTokenSignal(tokenBits: IntArray): ShortArray {
        val symbol = generateSymbol()
        val out = ShortArray(symbol.size * tokenBits.size)
        // Only the number of bits sets the length, and every bit is the same tone; 20 bits give
        // 88200 samples.
        for (i in out.indices) out[i] = symbol[i % symbol.size]
        return out
    }
}
