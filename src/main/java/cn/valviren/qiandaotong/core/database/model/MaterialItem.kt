package cn.valviren.qiandaotong.core.database.model

/** 活动资料：名称与链接（本地由 [MaterialCodec] 编码存储）。 */
data class MaterialItem(
    val name: String,
    val url: String,
)
