/*
 * Launches MainActivity under Robolectric, waits for Compose to settle, prints every text in the
 * unmerged semantics tree, and draws the window's decor view into a PNG under target.
 * createEmptyComposeRule launches nothing itself, so it attaches to the activity that this test
 * starts.
 */
package cn.valviren.qiandaotong

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in its host here: `mvn -B test -Dtest=AppLauncher` launches MainActivity inside
 * QdtApplication under Robolectric, prints the texts on screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        texts(root).forEach { println("screen: $it") }
        val png = File("target/screenshot.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // Native graphics mode makes view.draw paint real pixels into this bitmap, which is
            // sized to the decor view.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screenshot: ${png.absolutePath}")
    }

    /**
     * Depth-first: a node's own texts come before its children's, so the list follows tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
