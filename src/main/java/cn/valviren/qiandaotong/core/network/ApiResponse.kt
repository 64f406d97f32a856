package cn.valviren.qiandaotong.core.network

/**
 * 后端统一信封：code 为 0 表示成功，其余为业务错误，message 说明原因。
 */
data class ApiResponse<T>(
    val code: Int,
    val message: String? = null,
    val data: T? = null,
)
