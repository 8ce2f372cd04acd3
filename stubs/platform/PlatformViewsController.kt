// Stand-in for the Flutter engine's platform views: factories registered by view type, and the
// host's part of a Dart-side request, which creates the view and shows it in the activity.
package platform

import android.app.Activity
import android.view.ViewGroup

class PlatformViewRegistry {
    val factories = mutableMapOf<String, EmbeddedViewFactory>()

    /** False when the view type already has a factory. */
    fun registerViewFactory(viewType: String, factory: EmbeddedViewFactory): Boolean =
        factories.putIfAbsent(viewType, factory) == null
}

class PlatformViewsController(private val activity: Activity) {
    val registry = PlatformViewRegistry()
    private var nextId = 0

    /** The Dart side asks for a view of [viewType] with its creation args. */
    fun createForDart(viewType: String, args: Any?): EmbeddedView {
        val factory = registry.factories[viewType] ?: error("No factory for view type $viewType")
        val embedded = factory.create(activity, nextId++, args)
        embedded.view?.let {
            activity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            embedded.onViewAttached(it)
        }
        return embedded
    }
}
