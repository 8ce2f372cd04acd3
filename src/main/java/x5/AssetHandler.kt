package x5

import android.content.Context

/** Loads a Flutter asset, which Flutter packs under flutter_assets/ in the app's assets. */
class AssetHandler(context: Context) : NativeAssetHandler(context, "flutter_assets/")
