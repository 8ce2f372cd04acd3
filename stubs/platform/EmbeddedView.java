// Stand-in for the Flutter engine's platform view contract: a native view that the engine shows
// where the Dart side asked for it.
package platform;

import android.view.View;

public interface EmbeddedView {
  View getView();

  void dispose();

  void onViewAttached(View view);

  void onViewDetached();
}
