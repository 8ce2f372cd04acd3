/*
 * Creates TemplatePlatformView instances for an embedding host, with arguments decoded through
 * StandardCodec and passed on as a string-keyed map.
 */
package template;

import android.content.Context;

import java.util.Map;

import messaging.StandardCodec;

import platform.EmbeddedView;
import platform.EmbeddedViewFactory;

@SuppressWarnings("unchecked")
public final class TemplatePlatformViewFactory extends EmbeddedViewFactory {

  public TemplatePlatformViewFactory() {
    super(StandardCodec.INSTANCE);
  }

  @Override
  public EmbeddedView create(Context context, int viewId, Object args) {
    // A null args reaches setup as null params and yields an empty 0x0 editor; any non-Map args
    // throws ClassCastException here.
    Map<String, Object> creationParams = (Map<String, Object>) args;
    return new TemplatePlatformView(context, viewId, creationParams);
  }
}
