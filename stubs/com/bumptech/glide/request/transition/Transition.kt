// Part of the Glide replacement (see com.bumptech.glide.Glide): no transitions run, so none is
// ever handed to a target.
package com.bumptech.glide.request.transition

interface Transition<R>
