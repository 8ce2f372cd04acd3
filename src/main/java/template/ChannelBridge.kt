package template

import messaging.MethodResult
import messaging.Messenger

/**
 * The method channel between the editor and the Dart side. Handlers are kept one per method name,
 * so a later registration replaces an earlier one; calls sent before bind are dropped.
 */
object ChannelBridge {
    const val CHANNEL = "plugins.flutter.io/sticker_editor"

    private val handlers = mutableMapOf<String, (MethodResult, Map<String, Any>?) -> Unit>()
    private var messenger: Messenger? = null

    @Suppress("UNCHECKED_CAST")
    fun bind(messenger: Messenger) {
        this.messenger = messenger
        messenger.setMethodCallHandler(CHANNEL) { method, args, result ->
            val handler = handlers[method] ?: return@setMethodCallHandler result.notImplemented()
            handler(result, args as? Map<String, Any>)
        }
    }

    fun register(method: String, handler: (result: MethodResult, args: Map<String, Any>?) -> Unit) {
        handlers[method] = handler
    }

    fun send(method: String, args: Any?, callback: MethodResult?) {
        messenger?.invokeMethod(CHANNEL, method, args, callback)
    }
}
