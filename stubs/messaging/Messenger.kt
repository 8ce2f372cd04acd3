// Stand-in for the Flutter engine's binary messenger: method channels by name that carry calls
// both ways, from the Dart side to the handler set on a channel, and from the app to whoever
// plays the Dart side (an example or a test). Values pass as they are, with no encoding.
package messaging

/** The answer to one method call. */
interface MethodResult {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}

class Messenger {
    private val handlers = mutableMapOf<String, (String, Any?, MethodResult) -> Unit>()

    /** Whoever plays the Dart side: receives (channel, method, arguments, callback). */
    var dartSide: ((String, String, Any?, MethodResult?) -> Unit)? = null

    fun setMethodCallHandler(channel: String, handler: (String, Any?, MethodResult) -> Unit) {
        handlers[channel] = handler
    }

    /** A call from the app to the Dart side. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, callback: MethodResult?) {
        dartSide?.invoke(channel, method, arguments, callback) ?: callback?.notImplemented()
    }

    /** A call from the Dart side to the handler set on the channel. */
    fun callFromDart(channel: String, method: String, arguments: Any?, result: MethodResult) {
        handlers[channel]?.invoke(method, arguments, result) ?: result.notImplemented()
    }
}
