/*
 * Checks what launching MainActivity sets up before any view opens. Static accessors return the
 * activity, four handlers are registered by name, and analytics is pre-initialised with a channel
 * and logging on. The tests then open platform views for both view types and run method calls in
 * both directions over the editor's channel, using the harness's recording Dart side.
 */
package com.renmevo.youyuanspace

import android.view.View
import app.sticker.StickerEditorView
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import template.ChannelBridge
import template.TemplatePlatformView
import u5.HandlerRegistry
import x5.AssetHandler
import x5.FileHandler
import x5.NativeAssetHandler
import x5.NetworkHandler

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launchSetsContextRegistersHandlersAndPreInitialisesAnalytics() {
        val app = App()
        assertSame(app.activity, MainActivity.getAppContext())
        assertSame(app.activity, MainActivity.getFlutterActivity())
        val registry = HandlerRegistry.getInstance()
        assertTrue(registry.handler("network") is NetworkHandler)
        assertTrue(registry.handler("nativeAsset") is NativeAssetHandler)
        assertTrue(registry.handler("asset") is AssetHandler)
        assertTrue(registry.handler("file") is FileHandler)
        // UMConfigure here only records what preInit and setLogEnabled were given.
        assertEquals("yyb", UMConfigure.channel)
        assertTrue(UMConfigure.logEnabled)
    }

    @Test
    fun bothViewTypesYieldATemplateViewShownInTheActivity() {
        val app = App()
        for (viewType in listOf("plugins.flutter.io/sticker_view", "plugins.flutter.io/custom_platform_view")) {
            val embedded = app.openView(mapOf("templateWidth" to 100, "templateHeight" to 100), viewType)
            assertTrue(embedded is TemplatePlatformView)
            val view = embedded.view
            assertTrue(view is StickerEditorView)
            assertTrue(view.isAttachedToWindow)
            // The root being the decor view shows the view was added inside the activity's window.
            assertSame(app.activity.window.decorView, view.rootView)
            assertEquals(View.VISIBLE, view.visibility)
            // A positive width shows the view was laid out during openView's idle.
            assertTrue(view.width > 0)
        }
    }

    @Test
    fun channelCarriesCallsBothWays() {
        val app = App()
        val editor = app.openEditor()
        val stickers = app.call("native_ps_get_all_sticker").value as List<*>
        assertEquals(listOf(editor.stickers[0].params.viewId), stickers.map { (it as Map<*, *>)["viewId"] })

        // A native-to-Dart send lands in received with its method name and arguments unchanged.
        ChannelBridge.send("flutter_test_call", mapOf("a" to 1), null)
        assertEquals("flutter_test_call" to mapOf("a" to 1), app.received.last())

        val unknown = app.call("native_no_such_method")
        // Answer records notImplemented as the error code "notImplemented" and leaves value null.
        assertEquals("notImplemented", unknown.error)
        assertNull(unknown.value)
    }
}
