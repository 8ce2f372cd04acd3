// Stand-in for the Flutter engine (its Android embedding is not served here): no Dart VM, only
// the messenger and the platform views that the app's code reaches.
package io.flutter.embedding.engine

import android.app.Activity
import messaging.Messenger
import platform.PlatformViewsController

class FlutterEngine(activity: Activity) {
    val dartExecutor = DartExecutor()
    val platformViewsController = PlatformViewsController(activity)

    class DartExecutor {
        val binaryMessenger = Messenger()
    }
}
