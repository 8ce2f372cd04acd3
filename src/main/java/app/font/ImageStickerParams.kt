/*
 * Holds the settings of one image sticker as mutable properties: its placement, lock state,
 * shadow, source image, tone adjustments and per-band hue, saturation and lightness shifts. It
 * converts them to and from a flat string-keyed map. toMap writes that map, and the companion
 * fromJson reads one back, giving each missing or mistyped entry the same default the constructor
 * uses. copyWith builds a new object with chosen fields replaced, and duplicate is copyWith with
 * nothing replaced. equals, hashCode and toString cover the same fields, and they compare, hash
 * and print the image bytes by content rather than by array identity.
 */
package app.font

import java.util.UUID

/**
 * Every property is a var with a default, so ImageStickerParams() alone gives a complete sticker
 * with a fresh random viewId; fromJson starts from such an object and then assigns fields one by
 * one. The defaults that are not zero or false are temperature 6500.0, contrast 1.0, saturation
 * 1.0 and shadowOpacity 1.0. The properties are mutable and feed hashCode, so changing one while
 * the object is a key in a hash-based map or set makes it unfindable there.
 */
class ImageStickerParams(
     // 贴纸位置和尺寸属性
    override var transformInfo:TransformInfo = TransformInfo(),
    override var isLocked:Boolean = false,
    override var viewId:String = UUID.randomUUID().toString(),
    override var type:Int = 0,
    override var tag:Int = 0,
    override var shadowColor: ColorValue? = null,
    override var shadowRadius:Double = 0.0,
    override var shadowOpacity:Double = 1.0,
    override var shadowDistance:Double = 0.0,
    override var shadowAngle:Double = 0.0,
    var imageUrl:String? = null,
    var image:ByteArray? = null,   var temperature:Double=6500.0, // 色温
     var tint:Double=0.0, // 色调
     var brightness:Double=0.0, // 亮度
     var contrast:Double=1.0, // 对比度
     var saturation:Double=1.0, // 饱和度
     var vibrance:Double=0.0, // 自然饱和度
     var highlight:Double=0.0, // 高光
     var shadow:Double=0.0, //  阴影
     var sharpness:Double=0.0, //  锐度
     var definition:Double=0.0, //  清晰度
     var exposure:Double=0.0, //  曝光
     var noise:Double=0.0, //  噪声
     var vignette:Double=0.0, //  晕影
     var blur:Double=0.0, //  模糊

     var mirrored:Boolean = false,
     var fillColor: ColorValue? = null,
     var skinH:Double = 0.0,
     var skinS:Double = 0.0,
     var skinL:Double = 0.0,
     var redH:Double = 0.0,
     var redS:Double = 0.0,
     var redL:Double = 0.0,
     var orangeH:Double = 0.0,
     var orangeS:Double = 0.0,
     var orangeL:Double = 0.0,
     var yellowH:Double = 0.0,
     var yellowS:Double = 0.0,
     var yellowL:Double = 0.0,
     var greenH:Double = 0.0,
     var greenS:Double = 0.0,
     var greenL:Double = 0.0,
     var blueH:Double = 0.0,
     var blueS:Double = 0.0,
     var blueL:Double = 0.0,
     var purpleH:Double = 0.0,
     var purpleS:Double = 0.0,
     var purpleL:Double = 0.0
  ): StickerParams {
  // Returns a new instance in which any argument left out keeps this object's value. isMirrored sets
  // the property mirrored.
  fun copyWith(
        transformInfo: TransformInfo = this.transformInfo,
        isLocked: Boolean = this.isLocked,
        viewId: String = this.viewId,
        type: Int = this.type,
        tag: Int = this.tag,
        shadowColor: ColorValue? = this.shadowColor,
        shadowRadius: Double = this.shadowRadius,
        shadowOpacity: Double = this.shadowOpacity,
        shadowDistance: Double = this.shadowDistance,
        shadowAngle: Double = this.shadowAngle,
        imageUrl: String? = this.imageUrl,
        image: ByteArray? = this.image,
        temperature: Double = this.temperature,
        tint: Double = this.tint,
        brightness: Double = this.brightness,
        contrast: Double = this.contrast,
        saturation: Double = this.saturation,
        vibrance: Double = this.vibrance,
        highlight: Double = this.highlight,
        shadow: Double = this.shadow,
        sharpness: Double = this.sharpness,
        definition: Double = this.definition,
        exposure: Double = this.exposure,
        noise: Double = this.noise,
        vignette: Double = this.vignette,
        blur: Double = this.blur,
        isMirrored: Boolean = this.mirrored,
        fillColor: ColorValue? = this.fillColor,
        skinH: Double = this.skinH,
        skinS: Double = this.skinS,
        skinL: Double = this.skinL,
        redH: Double = this.redH,
        redS: Double = this.redS,
        redL: Double = this.redL,
        orangeH: Double = this.orangeH,
        orangeS: Double = this.orangeS,
        orangeL: Double = this.orangeL,
        yellowH: Double = this.yellowH,
        yellowS: Double = this.yellowS,
        yellowL: Double = this.yellowL,
        greenH: Double = this.greenH,
        greenS: Double = this.greenS,
        greenL: Double = this.greenL,
        blueH: Double = this.blueH,
        blueS: Double = this.blueS,
        blueL: Double = this.blueL,
        purpleH: Double = this.purpleH,
        purpleS: Double = this.purpleS,
        purpleL: Double = this.purpleL,
    ): ImageStickerParams {
        // The new object gets the same references, not copies, for transformInfo, shadowColor,
        // fillColor and the image byte array. Writing into the array through one object therefore
        // changes what the other sees; only the property slots themselves are independent.
        return ImageStickerParams(
            transformInfo = transformInfo,
            isLocked = isLocked,
            viewId = viewId,
            type = type,
            tag = tag,
            shadowColor = shadowColor,
            shadowRadius = shadowRadius,
            shadowOpacity = shadowOpacity,
            shadowDistance = shadowDistance,
            shadowAngle = shadowAngle,
            imageUrl = imageUrl,
            image = image,
            temperature = temperature,
            tint = tint,
            brightness = brightness,
            contrast = contrast,
            saturation = saturation,
            vibrance = vibrance,
            highlight = highlight,
            shadow = shadow,
            sharpness = sharpness,
            definition = definition,
            exposure = exposure,
            noise = noise,
            vignette = vignette,
            blur = blur,
            mirrored = isMirrored,
            fillColor = fillColor,
            skinH = skinH,
            skinS = skinS,
            skinL = skinL,
            redH = redH,
            redS = redS,
            redL = redL,
            orangeH = orangeH,
            orangeS = orangeS,
            orangeL = orangeL,
            yellowH = yellowH,
            yellowS = yellowS,
            yellowL = yellowL,
            greenH = greenH,
            greenS = greenS,
            greenL = greenL,
            blueH = blueH,
            blueS = blueS,
            blueL = blueL,
            purpleH = purpleH,
            purpleS = purpleS,
            purpleL = purpleL,
        )
    }

   // Keeps the viewId, so the result is equal to this object under equals until one of them is
   // changed; a duplicate with its own identity takes copyWith with a new viewId instead.
   override fun  duplicate(): StickerParams {
      return this.copyWith()

   }

   // Produces a flat map whose keys are the ones fromJson reads. mutableMapOf keeps insertion
   // order, so entries come out in the order they are put here.
   override fun toMap(): Map<String, Any> {

      return mutableMapOf<String, Any>().apply {
          put( "viewId", viewId)
          // A null image, imageUrl, fillColor or shadowColor is left out instead of stored as
          // null, because the map's value type is non-null Any. A reader then sees a missing key,
          // which fromJson turns back into null.
          image?.let { put( "image", it) }
          imageUrl?.let { put( "imageUrl", it) }
          put( "temperature", temperature)
          put( "tint", tint)
          put( "brightness", brightness)
          put( "contrast", contrast)
          put( "saturation", saturation)
          put( "vibrance", vibrance)
          put( "highlight", highlight)
          put( "shadow", shadow)
          put( "sharpness", sharpness)
          put( "definition", definition)
          put( "exposure", exposure)
          put( "noise", noise)
          put( "vignette", vignette)
          put( "blur", blur)
          // The key is isMirrored although the property is mirrored; fromJson and toString use the
          // same name, so all three change together.
          put( "isMirrored", mirrored)
          // Only the color's value is stored, not the ColorValue object; fromJson rebuilds a
          // ColorValue from this entry only when it is a String.
          fillColor?.let { put( "fillColor", it.value) }
          put( "skinH", skinH)
          put( "skinS", skinS)
          put( "skinL", skinL)
          put( "redH", redH)
          put( "redS", redS)
          put( "redL", redL)
          put( "orangeH", orangeH)
          put( "orangeS", orangeS)
          put( "orangeL", orangeL)
          put( "yellowH", yellowH)
          put( "yellowS", yellowS)
          put( "yellowL", yellowL)
          put( "greenH", greenH)
          put( "greenS", greenS)
          put( "greenL", greenL)
          put( "blueH", blueH)
          put( "blueS", blueS)
          put( "blueL", blueL)
          put( "purpleH", purpleH)
          put( "purpleS", purpleS)
          put( "purpleL", purpleL)
          put( "isLocked", isLocked)
          shadowColor?.let { put( "shadowColor", it.value) }
           put( "shadowRadius", shadowRadius)
           put( "shadowOpacity", shadowOpacity)
           put( "shadowDistance", shadowDistance)
           put( "shadowAngle", shadowAngle)
          // Nested as its own map from TransformInfo.toMap, which fromJson hands back to
          // TransformInfo.fromJson.
          put( "transformInfo", transformInfo.toMap())
          put( "type", type)
          put( "tag", tag)
      }
   }

   companion object{
      /**
       * Reads a map in the shape toMap writes and returns an object in any case: a key that is
       * missing or null, or a value of another runtime type, leaves the default. The safe casts
       * are exact, so a number of the wrong boxed type fails. For example, contrast given as the
       * Int 2 yields 1.0, and tag given as the Long 3 yields 0.
       */
      fun fromJson(json:  Map<String, Any?>):ImageStickerParams{
         // Starting from a default instance means any field not assigned below keeps its
         // constructor default.
         val params = ImageStickerParams()

         // Without a String viewId, the result gets an empty viewId, replacing the random UUID the
         // constructor just generated.
         params.viewId = json["viewId"] as? String ?: ""
         params.imageUrl = json["imageUrl"] as? String
         // Accepted only when the map already holds a ByteArray; any other form of the bytes
         // leaves image null.
         params.image = json[ "image"]  as? ByteArray
         // The fallback of 6500.0 matches the constructor default, so a map without this key gives
         // the same temperature as a new object.
         params.temperature = json[ "temperature"] as? Double  ?: 6500.0
         params.tint = json[ "tint"] as? Double  ?: 0.0
         params.brightness = json[ "brightness"] as? Double  ?: 0.0
         // contrast and saturation fall back to 1.0 rather than 0.0, matching their constructor
         // defaults.
         params.contrast = json[ "contrast"] as? Double  ?: 1.0
         params.saturation = json[ "saturation"] as? Double  ?: 1.0
         params.vibrance = json[ "vibrance"] as? Double   ?: 0.0
         params.highlight = json[ "highlight"] as? Double   ?: 0.0
         params.shadow = json[ "shadow"] as? Double   ?: 0.0
         params.sharpness = json[ "sharpness"] as? Double   ?: 0.0
         params.definition = json[ "definition"] as? Double   ?: 0.0
         params.exposure = json[ "exposure"] as? Double   ?: 0.0
         params.noise = json[ "noise"] as? Double   ?: 0.0
         params.vignette = json[ "vignette"] as? Double   ?: 0.0
         params.blur = json[ "blur"] as? Double   ?: 0.0
         params.mirrored = json[ "isMirrored"] as? Boolean   ?: false
         (json[ "fillColor"] as? String)?.let { params.fillColor = ColorValue(it) }
         // The hue, saturation and lightness shifts of all seven bands fall back to 0.0, the same
         // as their constructor defaults.
         params.skinH = json[ "skinH"] as? Double ?: 0.0
         params.skinS = json[ "skinS"] as? Double ?: 0.0
         params.skinL = json[ "skinL"] as? Double ?: 0.0
         params.redH = json[ "redH"] as? Double ?: 0.0
         params.redS = json[ "redS"] as? Double ?: 0.0
         params.redL = json[ "redL"] as? Double ?: 0.0
         params.orangeH = json[ "orangeH"] as? Double ?: 0.0
         params.orangeS = json[ "orangeS"] as? Double ?: 0.0
         params.orangeL = json[ "orangeL"] as? Double ?: 0.0
         params.yellowH = json[ "yellowH"] as? Double ?: 0.0
         params.yellowS = json[ "yellowS"] as? Double ?: 0.0
         params.yellowL = json[ "yellowL"] as? Double ?: 0.0
         params.greenH = json["greenH"] as? Double ?: 0.0
         params.greenS = json["greenS"] as? Double ?: 0.0
         params.greenL = json["greenL"] as? Double ?: 0.0
         params.blueH = json["blueH"] as? Double ?: 0.0
         params.blueS = json["blueS"] as? Double ?: 0.0
         params.blueL = json["blueL"] as? Double ?: 0.0
         params.purpleH = json["purpleH"] as? Double ?: 0.0
         params.purpleS = json["purpleS"] as? Double ?: 0.0
         params.purpleL = json["purpleL"] as? Double ?: 0.0
         // In the next step, transformInfo is replaced only when the entry is a Map. That cast
         // cannot check key or value types, because they are erased at runtime, so the entries go
         // to TransformInfo.fromJson unchecked. When the entry is absent, the default
         // TransformInfo stays.
         params.isLocked = json["isLocked"] as? Boolean ?: false
         // 贴纸位置和尺寸属性
         (json["transformInfo"] as? Map<String, Any?>)?.let { params.transformInfo = TransformInfo.fromJson(it) }

         (json["shadowColor"] as? String)?.let { params.shadowColor = ColorValue(it) }
         params.shadowRadius =  json["shadowRadius"] as? Double ?: 0.0
         // shadowOpacity falls back to 1.0, unlike the other shadow numbers, matching its
         // constructor default.
         params.shadowOpacity =  json["shadowOpacity"] as? Double ?: 1.0
         params.shadowDistance =  json["shadowDistance"] as? Double ?: 0.0
         params.shadowAngle =  json["shadowAngle"] as? Double ?: 0.0
         // tag and type need a boxed Int; a Long or Double stored under these keys gives 0.
         params.tag =  json["tag"] as? Int ?: 0
         params.type =  json["type"] as? Int ?: 0



         return params


      }
   }


    // Compares every constructor field, so an object from duplicate or from copyWith with no
    // arguments is equal to its source, since it shares viewId and every other value.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An object of any other StickerParams type is never equal, even with the same viewId and
        // matching values.
        if (other !is ImageStickerParams) return false

        // The image arrays are compared by content through contentEquals, which also treats two
        // null images as equal, so separate arrays holding the same bytes match.
        return transformInfo == other.transformInfo &&
                isLocked == other.isLocked &&
                viewId == other.viewId &&
                type == other.type &&
                tag == other.tag &&
                shadowColor == other.shadowColor &&
                shadowRadius == other.shadowRadius &&
                shadowOpacity == other.shadowOpacity &&
                shadowDistance == other.shadowDistance &&
                shadowAngle == other.shadowAngle &&
                imageUrl == other.imageUrl &&
                image contentEquals other.image &&
                temperature == other.temperature &&
                tint == other.tint &&
                brightness == other.brightness &&
                contrast == other.contrast &&
                saturation == other.saturation &&
                vibrance == other.vibrance &&
                highlight == other.highlight &&
                shadow == other.shadow &&
                sharpness == other.sharpness &&
                definition == other.definition &&
                exposure == other.exposure &&
                noise == other.noise &&
                vignette == other.vignette &&
                blur == other.blur &&
                mirrored == other.mirrored &&
                fillColor == other.fillColor &&
                skinH == other.skinH &&
                skinS == other.skinS &&
                skinL == other.skinL &&
                redH == other.redH &&
                redS == other.redS &&
                redL == other.redL &&
                orangeH == other.orangeH &&
                orangeS == other.orangeS &&
                orangeL == other.orangeL &&
                yellowH == other.yellowH &&
                yellowS == other.yellowS &&
                yellowL == other.yellowL &&
                greenH == other.greenH &&
                greenS == other.greenS &&
                greenL == other.greenL &&
                blueH == other.blueH &&
                blueS == other.blueS &&
                blueL == other.blueL &&
                purpleH == other.purpleH &&
                purpleS == other.purpleS &&
                purpleL == other.purpleL
    }

    // Combines the same fields as equals, in the same order, by multiplying by 31 at each step;
    // Int overflow simply wraps. For example, a transformInfo hash of 10 with isLocked true gives
    // 31 * 10 + 1 = 311 after the second step.
    override fun hashCode(): Int {
        var result = transformInfo.hashCode()
        result = 31 * result + (if (isLocked) 1 else 0)
        result = 31 * result + viewId.hashCode()
        result = 31 * result + type
        result = 31 * result + tag
        // Each nullable field adds 0 when it is null, so objects that are equal with null colors,
        // URL or image still hash alike.
        result = 31 * result + (shadowColor?.hashCode() ?: 0)
        result = 31 * result + shadowRadius.hashCode()
        result = 31 * result + shadowOpacity.hashCode()
        result = 31 * result + shadowDistance.hashCode()
        result = 31 * result + shadowAngle.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        // contentHashCode matches the contentEquals test in equals, so equal byte contents give
        // equal hashes even for separate arrays.
        result = 31 * result + (image?.contentHashCode() ?: 0)
        result = 31 * result + temperature.hashCode()
        result = 31 * result + tint.hashCode()
        result = 31 * result + brightness.hashCode()
        result = 31 * result + contrast.hashCode()
        result = 31 * result + saturation.hashCode()
        result = 31 * result + vibrance.hashCode()
        result = 31 * result + highlight.hashCode()
        result = 31 * result + shadow.hashCode()
        result = 31 * result + sharpness.hashCode()
        result = 31 * result + definition.hashCode()
        result = 31 * result + exposure.hashCode()
        result = 31 * result + noise.hashCode()
        result = 31 * result + vignette.hashCode()
        result = 31 * result + blur.hashCode()
        // Booleans count as 1 or 0, like isLocked above.
        result = 31 * result + (if (mirrored) 1 else 0)
        result = 31 * result + (fillColor?.hashCode() ?: 0)
        result = 31 * result + skinH.hashCode()
        result = 31 * result + skinS.hashCode()
        result = 31 * result + skinL.hashCode()
        result = 31 * result + redH.hashCode()
        result = 31 * result + redS.hashCode()
        result = 31 * result + redL.hashCode()
        result = 31 * result + orangeH.hashCode()
        result = 31 * result + orangeS.hashCode()
        result = 31 * result + orangeL.hashCode()
        result = 31 * result + yellowH.hashCode()
        result = 31 * result + yellowS.hashCode()
        result = 31 * result + yellowL.hashCode()
        result = 31 * result + greenH.hashCode()
        result = 31 * result + greenS.hashCode()
        result = 31 * result + greenL.hashCode()
        result = 31 * result + blueH.hashCode()
        result = 31 * result + blueS.hashCode()
        result = 31 * result + blueL.hashCode()
        result = 31 * result + purpleH.hashCode()
        result = 31 * result + purpleS.hashCode()
        result = 31 * result + purpleL.hashCode()
        return result
    }

    // Lists the fields in constructor order and labels mirrored as isMirrored, like the map key.
    override fun toString(): String {
        // The image part uses contentToString, which prints every byte, so the text grows with the
        // image size; a null image prints as null.
        return "ImageStickerParams(" +
                "transformInfo=$transformInfo, " +
                "isLocked=$isLocked, " +
                "viewId=$viewId, " +
                "type=$type, " +
                "tag=$tag, " +
                "shadowColor=$shadowColor, " +
                "shadowRadius=$shadowRadius, " +
                "shadowOpacity=$shadowOpacity, " +
                "shadowDistance=$shadowDistance, " +
                "shadowAngle=$shadowAngle, " +
                "imageUrl=$imageUrl, " +
                "image=${image.contentToString()}, " +
                "temperature=$temperature, " +
                "tint=$tint, " +
                "brightness=$brightness, " +
                "contrast=$contrast, " +
                "saturation=$saturation, " +
                "vibrance=$vibrance, " +
                "highlight=$highlight, " +
                "shadow=$shadow, " +
                "sharpness=$sharpness, " +
                "definition=$definition, " +
                "exposure=$exposure, " +
                "noise=$noise, " +
                "vignette=$vignette, " +
                "blur=$blur, " +
                "isMirrored=$mirrored, " +
                "fillColor=$fillColor, " +
                "skinH=$skinH, " +
                "skinS=$skinS, " +
                "skinL=$skinL, " +
                "redH=$redH, " +
                "redS=$redS, " +
                "redL=$redL, " +
                "orangeH=$orangeH, " +
                "orangeS=$orangeS, " +
                "orangeL=$orangeL, " +
                "yellowH=$yellowH, " +
                "yellowS=$yellowS, " +
                "yellowL=$yellowL, " +
                "greenH=$greenH, " +
                "greenS=$greenS, " +
                "greenL=$greenL, " +
                "blueH=$blueH, " +
                "blueS=$blueS, " +
                "blueL=$blueL, " +
                "purpleH=$purpleH, " +
                "purpleS=$purpleS, " +
                "purpleL=$purpleL" +
                ")"
    }

}
