// Stand-in for the Flutter engine's platform view factory: the engine calls create when the Dart
// side asks for a view of the type the factory is registered under.
package platform;

import android.content.Context;

import messaging.StandardCodec;

public abstract class EmbeddedViewFactory {
  private final StandardCodec createArgsCodec;

  public EmbeddedViewFactory(StandardCodec createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract EmbeddedView create(Context context, int viewId, Object args);
}
