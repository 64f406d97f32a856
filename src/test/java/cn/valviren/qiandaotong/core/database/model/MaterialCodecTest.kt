/*
 * Checks that MaterialCodec turns a tab inside a name into a space and drops an item whose name is
 * blank, keeping the other item's link.
 */
package cn.valviren.qiandaotong.core.database.model

import org.junit.Assert.assertEquals
import org.junit.Test

class MaterialCodecTest {
    @Test
    fun separatorsInAFieldAreSanitisedAndBlankItemsDropped() {
        val text = MaterialCodec.encode(listOf(MaterialItem("讲\t义", "https://a.example/x"), MaterialItem(" ", "https://b")))
        assertEquals(listOf(MaterialItem("讲 义", "https://a.example/x")), MaterialCodec.decode(text))
    }
}
