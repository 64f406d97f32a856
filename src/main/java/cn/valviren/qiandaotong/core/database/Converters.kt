/*
 * Room converter pair that stores BigDecimal columns as text and reads that text back as
 * BigDecimal.
 */
package cn.valviren.qiandaotong.core.database

import androidx.room.TypeConverter

import java.math.BigDecimal

/** Room 类型转换器：BigDecimal <-> String，以纯文本形式无损存储。 */
class Converters {

    @TypeConverter
    fun bigDecimalToString(value: BigDecimal?): String? = value?.toPlainString()

    @TypeConverter
    fun stringToBigDecimal(value: String?): BigDecimal? =
        value?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
}
