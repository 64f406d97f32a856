/*
 * Builds the app's Moshi instance; the adapters added first are consulted before the reflective
 * Kotlin factory, which addLast keeps at the end.
 */
package cn.valviren.qiandaotong.core.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.math.BigDecimal

/** 坐标等 BigDecimal 按 JSON 数字收发，不丢精度。 */
private object BigDecimalJsonAdapter {
    /**
     * nextString also accepts a number token and returns its exact text, so no double rounding
     * happens before BigDecimal parses it.
     */
    @FromJson
    fun fromJson(reader: JsonReader): BigDecimal? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else BigDecimal(reader.nextString())

    @ToJson
    fun toJson(writer: JsonWriter, value: BigDecimal?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}

/** App 的 Moshi：Unit、BigDecimal，以及 Kotlin data class（默认值）的反射适配。 */
fun buildAppMoshi(): Moshi = Moshi.Builder()
    .add(Unit::class.java, UnitJsonAdapter())
    .add(BigDecimalJsonAdapter)
    .addLast(KotlinJsonAdapterFactory())
    .build()
