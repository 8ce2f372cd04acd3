// Stand-in for the Flutter engine's default platform view callbacks, which do nothing.
package platform;

import android.view.View;

public final class EmbeddedViewDefaults {
  private EmbeddedViewDefaults() {}

  public static void onViewAttached(EmbeddedView embeddedView, View view) {}

  public static void onViewDetached(EmbeddedView embeddedView) {}
}
