/*
 * Stores a list of name/URL materials as one text value and parses it back. Each item takes one
 * line, with a tab between the name and the URL.
 */
package cn.valviren.qiandaotong.core.database.model

object MaterialCodec {
    private const val ITEM_SEP = "\n"
    private const val FIELD_SEP = "\t"

    /**
     * Yields null, not an empty string, when no item survives.
     */
    fun encode(items: List<MaterialItem>): String? = items
        .mapNotNull { item ->
            val name = sanitize(item.name)
            val url = sanitize(item.url)
            // Items that are blank after cleaning are dropped, and decode skips such lines too.
            if (name.isBlank() || url.isBlank()) null else "$name$FIELD_SEP$url"
        }
        .joinToString(ITEM_SEP)
        .takeIf { it.isNotBlank() }

    fun decode(text: String?): List<MaterialItem> {
        if (text.isNullOrBlank()) return emptyList()
        return text.split(ITEM_SEP).mapNotNull { line ->
            val parts = line.split(FIELD_SEP)
            if (parts.size < 2 || parts[0].isBlank() || parts[1].isBlank()) null
            else MaterialItem(parts[0], parts[1])
        }
    }

    /**
     * Turning separators into spaces keeps each item on one line with a single tab.
     */
    private fun sanitize(value: String): String =
        value.replace(ITEM_SEP, " ").replace(FIELD_SEP, " ").trim()
}
