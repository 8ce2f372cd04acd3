/*
 * Builds a sticker editor view from creation parameters that give a template size, an image
 * description and an optional template. Without a template, one sticker holding the image covers
 * the whole editor. With one, each template item becomes a sticker: main-body items get the image
 * resized to their slot, and the rest load from the item's image URL. The constructor runs setup
 * once, getView returns the editor built there, and attach and detach are handed to
 * EmbeddedViewDefaults.
 */
package template;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

import app.sticker.StickerEditorView;
import app.sticker.StickerImageView;

import app.font.CustomSize;
import app.font.ColorValue;
import app.font.ImageStickerParams;
import app.font.PSTemplate;
import app.font.PSTemplateItem;
import app.font.TransformInfo;
import app.font.YYImage;

import platform.EmbeddedView;
import platform.EmbeddedViewDefaults;

public final class TemplatePlatformView implements EmbeddedView {

  private StickerEditorView view;

  public TemplatePlatformView(
      Context context, int id, Map<String, ? extends Object> creationParams) {
    setup(context, creationParams);
  }

  public final void setup(Context context, Map<String, ? extends Object> creationParams) {
    // With a null context no editor is built and getView returns null.
    if (context == null) return;

    // Only Integer values are read; a missing key or a value of another type leaves that dimension
    // at 0.
    int templateWidth = 0;
    int templateHeight = 0;
    Object obj = creationParams == null ? null : creationParams.get("templateWidth");
    if (obj instanceof Integer) {
      templateWidth = (int)obj;
    }
    obj = creationParams == null ? null : creationParams.get("templateHeight");
    if (obj instanceof Integer) {
      templateHeight = (int)obj;
    }
    CustomSize templateSize = new CustomSize(templateWidth, templateHeight);

    // Kotlin's constructor with every argument given: no attrs, no default style.
    StickerEditorView editorView = new StickerEditorView(templateSize, context, null, 0);
    this.view = editorView;
    obj = creationParams == null ? null : creationParams.get("yyImage");
    Map yyImageParams = obj instanceof Map ? (Map)obj : null;
    // Without a Map under "yyImage" the editor is returned with no stickers.
    if (yyImageParams == null) return;
    YYImage yyImage = YYImage.Companion.fromJson(yyImageParams);
    obj = creationParams == null ? null : creationParams.get("template");
    Map templateParams = obj instanceof Map ? (Map)obj : null;
    if (templateParams == null) {
      // Without a template the image fills the whole editor.
      TransformInfo transformInfo = new TransformInfo();
      transformInfo.setWidthRatio(1.0);
      transformInfo.setHeightRatio(1.0);
      ImageStickerParams sticker = new ImageStickerParams();
      sticker.setImage(yyImage.getData());
      sticker.setTag(1);
      sticker.setType(0);
      sticker.setTransformInfo(transformInfo);
      // This sticker's pixel size is the full template size, matching the 1.0 ratios set above.
      StickerImageView stickerImageView = new StickerImageView(templateWidth, templateHeight,sticker,context,null);
      if (editorView != null) editorView.addSticker(stickerImageView, false);
    } else {
      PSTemplate pstemplate = PSTemplate.Companion.fromJson(templateParams);
      List<PSTemplateItem> templateItems = pstemplate.getModels();
      // Stickers are added to the editor in the order getModels() returns the items.
      for (PSTemplateItem item : templateItems) {
        ImageStickerParams sticker = new ImageStickerParams();
        sticker.setTag(1);
        sticker.setType(0);
        TransformInfo transformInfo = item.getTransformInfo();
        if (item.getMainbody()) {
          sticker.setImage(yyImage.getData());
          // Resize the image to the slot and store the result as ratios of the template size.
          if (pstemplate.getNeedMatting()) {
            CustomSize yySize = new CustomSize(yyImage.getWidth(), yyImage.getHeight());
            // Worked example: a 1000x800 template and slot ratios 0.5 and 0.5 give a 500x400
            // target; if scaleToFit returns 400x400, the new ratios are 0.4 and 0.5.
            double width = templateWidth * transformInfo.getWidthRatio();
            double height = templateHeight * transformInfo.getHeightRatio();
            // The int casts drop the fraction, so a 333.7 pixel slot is passed as 333.
            CustomSize resizeSize = yySize.scaleToFit(new CustomSize((int) width, (int) height));
            // The cast to double comes before the division, so 400 / 1000 gives 0.4 instead of the
            // integer result 0.
            transformInfo.setWidthRatio((double) resizeSize.getWidth() / templateWidth);
            transformInfo.setHeightRatio((double) resizeSize.getHeight() / templateHeight);
            sticker.setTransformInfo(transformInfo);
            // Only the matting branch adds a shadow; the other branch uses scaleToMinimum and
            // leaves shadow settings untouched.
            sticker.setShadowColor(new ColorValue("#ff605c5c"));
            sticker.setShadowOpacity(0.4);
            sticker.setShadowRadius(10.0);
            sticker.setShadowAngle(0.0);
            sticker.setShadowDistance(0.0);
          } else {
            CustomSize yySize = new CustomSize(yyImage.getWidth(), yyImage.getHeight());
            double width = templateWidth * transformInfo.getWidthRatio();
            double height = templateHeight * transformInfo.getHeightRatio();
            CustomSize resizeSize = yySize.scaleToMinimum(new CustomSize((int) width, (int) height));
            transformInfo.setWidthRatio((double) resizeSize.getWidth() / templateWidth);
            transformInfo.setHeightRatio((double) resizeSize.getHeight() / templateHeight);
            sticker.setTransformInfo(transformInfo);
          }
        } else {
          // Items that are not the main body keep their template ratios unchanged.
          sticker.setImageUrl(item.getImageUrl());
        }
        // Recomputed from the ratios, which for a main-body item are the resized ones, e.g. 0.4
        // times 1000 gives a 400 pixel width.
        double width = templateWidth * transformInfo.getWidthRatio();
        double height = templateHeight * transformInfo.getHeightRatio();
        // This call is the only one that sets the transform for the image URL branch; for
        // main-body items it repeats the earlier set.
        sticker.setTransformInfo(transformInfo);
        StickerImageView stickerImageView = new StickerImageView((int)width, (int)height,sticker,context,null);
        if (editorView != null) editorView.addSticker(stickerImageView, false);
      }
    }
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void dispose() {}

  @Override
  public void onViewDetached() {
    EmbeddedViewDefaults.onViewDetached(this);
  }

  @Override
  public void onViewAttached(View view) {
    EmbeddedViewDefaults.onViewAttached(this, view);
  }
}
