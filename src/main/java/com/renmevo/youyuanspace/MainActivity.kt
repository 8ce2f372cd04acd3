/*
 * Hosts the Flutter UI and wires native services into it. configureFlutterEngine registers one
 * platform view factory class under two view type ids and binds ChannelBridge to the engine's
 * binary messenger. onCreate publishes this activity through static fields, registers four
 * handlers under string keys in the shared HandlerRegistry, and pre-initializes the Umeng SDK.
 * onDestroy clears the static fields only if they still point at this instance.
 */
package com.renmevo.youyuanspace

import android.content.Context
import android.os.Bundle

import com.umeng.commonsdk.UMConfigure

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import template.ChannelBridge
import template.TemplatePlatformViewFactory

import u5.HandlerRegistry

import x5.AssetHandler
import x5.FileHandler
import x5.NativeAssetHandler
import x5.NetworkHandler

class MainActivity : FlutterActivity() {
    companion object {
        private var flutterActivity: FlutterActivity? = null
        private var appContext: Context? = null

        fun getFlutterActivity(): FlutterActivity? {
            return flutterActivity
        }

        fun getAppContext(): Context? {
            return appContext
        }
    }
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Each view type id gets its own TemplatePlatformViewFactory instance, so Dart code asking
        // for either id is served by the same factory class.
        flutterEngine.platformViewsController.registry.registerViewFactory("plugins.flutter.io/custom_platform_view", TemplatePlatformViewFactory())
        flutterEngine.platformViewsController.registry.registerViewFactory("plugins.flutter.io/sticker_view", TemplatePlatformViewFactory())
        ChannelBridge.bind(flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These static fields stay null until the first onCreate runs, so getFlutterActivity and
        // getAppContext return null before then. A later instance overwrites them, and onDestroy
        // clears them so the destroyed activity is not kept.
        appContext = this.context
        flutterActivity = this
        // Each handler gets the application context rather than the activity, so it does not keep
        // a reference to this activity.
        HandlerRegistry.getInstance().register(NetworkHandler(this.applicationContext), "network")
        HandlerRegistry.getInstance().register(NativeAssetHandler(this.applicationContext), "nativeAsset")
        HandlerRegistry.getInstance().register(AssetHandler(this.applicationContext), "asset")
        HandlerRegistry.getInstance().register(FileHandler(this.applicationContext), "file")

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "yyb")
        UMConfigure.setLogEnabled(true)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check matters when an older instance is destroyed after a newer one has
        // overwritten the fields: the newer instance's references are left in place.
        if (flutterActivity === this) {
            flutterActivity = null
            appContext = null
        }
    }
}
