/*
 * Passes the given progress value unchanged to the caller's callback.
 */
package cn.valviren.qiandaotong.core.update

private suspend fun reportProgress(onProgress: (Int) -> Unit, progress: Int) {
    onProgress(progress)
}
