/*
 * Sends the final value of 100 to the progress callback.
 */
package cn.valviren.qiandaotong.core.update

private suspend fun reportComplete(onProgress: (Int) -> Unit) {
    onProgress(100)
}
