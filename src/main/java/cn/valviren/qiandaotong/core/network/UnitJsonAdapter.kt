/*
 * Lets Moshi handle Unit-typed envelope data fields.
 */
package cn.valviren.qiandaotong.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Unit 的 Moshi 适配器：读取时直接跳过该值（供不关心 data 内容的接口使用），写出时输出空对象 {}。
 */
internal class UnitJsonAdapter : JsonAdapter<Unit>() {
    override fun fromJson(reader: JsonReader) {
        // skipValue consumes an object, array or null alike, which keeps the reader aligned for
        // the next field.
        reader.skipValue()
    }

    override fun toJson(writer: JsonWriter, value: Unit?) {
        // The value, even null, is ignored.
        writer.beginObject()
        writer.endObject()
    }
}
