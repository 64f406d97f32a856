/*
 * Shows a hosted agreement page in a Compose layout by wrapping one remembered WebView. The page
 * URL is the given file name appended to AGREEMENT_CLOUD_BASE_URL. Links outside that prefix go to
 * another app through ACTION_VIEW. If the main document fails to load, the page is replaced by a
 * short inline message. In dialog mode the view is capped at 400 dp of height; otherwise it fills
 * its space.
 */
package cn.valviren.qiandaotong.core.designsystem.component

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The check in shouldOverrideUrlLoading is a plain startsWith on this text, so any URL that begins
 * with it stays inside the WebView.
 */
const val AGREEMENT_CLOUD_BASE_URL = "https://agreement-host.example/agreement"

val QDT_AGREEMENTS = listOf(
    AgreementItem("用户服务协议", "user-agreement.html"),
    AgreementItem("隐私政策", "privacy.html"),
    AgreementItem("主办方使用规则", "organizer-rule.html"),
    AgreementItem("异常签到标记规则", "risk-marking-rule.html"),
    AgreementItem("第三方SDK与信息共享清单", "sdk-sharing-list.html"),
    AgreementItem("消息通知规则", "notification-rule.html"),
    AgreementItem("投诉举报与违规内容处置规则", "complaint-reporting-rule.html"),
    AgreementItem("账号注销规则", "account-cancellation-rule.html"),
    AgreementItem("儿童与未成年人个人信息保护规则", "minor-protection.html"),
    AgreementItem("开源软件许可清单", "open-source-licenses.html")
)

@Composable
fun AgreementWebView(
    fileName: String,
    modifier: Modifier = Modifier,
    isDialog: Boolean = false
) {
    val context = LocalContext.current
    
    // remember keeps one WebView across recompositions, so its client and settings are applied
    // only once.
    val webView = remember {
        WebView(context).apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A null request or URL becomes an empty string, which skips the external
                    // branch and falls through to the default handling.
                    val url = request?.url?.toString() ?: ""
                    // 仅允许协议站点内的链接在此加载，其余外域链接交由系统浏览器
                    if (!url.startsWith(AGREEMENT_CLOUD_BASE_URL) && url.isNotBlank()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // 没有应用能打开该链接（如 mailto:），留在协议页
                        }
                        // Returning true stops the WebView from loading the URL itself, whether or
                        // not another app opened it.
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Failed subresources such as images are ignored; only the main document swaps
                    // in the error page.
                    if (request?.isForMainFrame == true) {
                        val errorHtml = "<h2>协议内容加载失败，请检查网络后重试</h2>"
                        view?.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
                    }
                }
            }
            
            settings.javaScriptEnabled = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
        }
    }

    // Keyed on fileName, so the load runs again only when the name changes; for example,
    // "privacy.html" loads AGREEMENT_CLOUD_BASE_URL + "/privacy.html".
    LaunchedEffect(fileName) {
        webView.loadUrl("$AGREEMENT_CLOUD_BASE_URL/$fileName")
    }

    val composeModifier = if (isDialog) {
        modifier
            .fillMaxWidth()
            .heightIn(max = 400.dp)
    } else {
        modifier.fillMaxSize()
    }

    // The factory hands back the remembered instance instead of building a new view.
    AndroidView(
        factory = { webView },
        modifier = composeModifier
    )
}
