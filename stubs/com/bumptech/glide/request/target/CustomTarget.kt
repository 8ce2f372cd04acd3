// Part of the Glide replacement (see com.bumptech.glide.Glide): where a load delivers its result.
package com.bumptech.glide.request.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition

abstract class CustomTarget<T> {
    abstract fun onResourceReady(resource: T, transition: Transition<in T>?)

    abstract fun onLoadCleared(placeholder: Drawable?)

    open fun onLoadFailed(errorDrawable: Drawable?) {}
}
