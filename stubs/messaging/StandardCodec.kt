// Stand-in for the Flutter engine's standard message codec (Flutter's Android embedding is not
// served here). The project only hands it to EmbeddedViewFactory; values pass as they are.
package messaging

object StandardCodec
