/*
 * Hosts a stack of sticker views inside a centered content frame, lets the user select, drag,
 * pinch, rotate and resize them, and exports the frame as a watermarked bitmap. The stickers list
 * holds the layer order: each index matches the view's child index in imageContentView, and the
 * last entry is drawn on top. Each sticker keeps its transform in two forms: the live view
 * translation, scale and rotation, and ratios of the content frame stored in its params.
 * applyParamsToView and syncParamsFromView convert between the two, so params must be synced
 * before they are read or sent. Commands arrive as named ChannelBridge handlers, and selection,
 * status and layer changes are reported back with ChannelBridge.send; finger gestures and
 * indicator handles share the same lastX/lastY/lastDistance/lastAngle baselines, which each
 * gesture seeds on its own down event.
 */
package app.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.font.ColorValue
import app.font.CustomSize
import app.font.ImageStickerParams
import app.font.TextStickerParams
import app.font.TransformInfo
import app.font.YYImage
import app.util.GestureMath
import app.util.HitTest
import app.util.dp
import app.util.maxImageSize
import app.util.toByteArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.yo.baby.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.cos
import template.ChannelBridge

/**
 * 贴纸编辑器 — 多贴纸图层容器，管理选中、变换、水印渲染。
 */
class StickerEditorView(
    var targetSize: CustomSize,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // ── 常量 ─────────────────────────────────────────────────────────────────

    companion object {
        /**
         * Upper bound on stickers that addSticker accepts unless ignoreLimit is set.
         */
        private const val MAX_LAYERS = 50
        /**
         * Movement allowed, in raw pixels on either axis, before a touch stops counting as a tap;
         * it is compared against the down position on every move.
         */
        private const val TAP_THRESHOLD = 6f
        /**
         * A touch counts as a tap only if it is released within this many milliseconds of going
         * down.
         */
        private const val TAP_DURATION = 230L
        /**
         * Two taps closer than this many milliseconds form a double tap; the single-tap message is
         * posted 10 ms later than this, so a second tap can still cancel it.
         */
        private const val DOUBLE_TAP_TIMEOUT = 250L

        /**
         * Status values shared with Flutter: NORMAL hides the indicator, EMIT shows it for the
         * selected sticker, and TEXT_EDIT shows it with the confirm icon on the top-right button.
         */
        const val STATUS_NORMAL = 0
        const val STATUS_EMIT = 1
        const val STATUS_TEXT_EDIT = 2

        /**
         * Message codes for handler; MSG_SINGLE_TAP is sent delayed and removed again when a
         * double tap arrives.
         */
        private const val MSG_SINGLE_TAP = 1
        private const val MSG_DOUBLE_TAP = 2

        // 指示器拖拽手势位掩码
        private const val STICKER_RESIZE_WIDTH = 4
        private const val STICKER_RESIZE_HEIGHT = 8
        private const val STICKER_ROTATE = 16
        /**
         * Width and height bits combined (4 or 8 = 12); handleStickerTouch treats a mode with both
         * bits as uniform scaling, and the bottom-right handle adds STICKER_ROTATE for a mask of
         * 28.
         */
        private const val STICKER_SCALE = STICKER_RESIZE_WIDTH or STICKER_RESIZE_HEIGHT
    }

    // ── 核心状态 ─────────────────────────────────────────────────────────────

    val stickers = mutableListOf<StickerView>()

    /**
     * Sticker that the indicator and every transform gesture act on; updateIndicator expects it to
     * be non-null whenever status is not STATUS_NORMAL.
     */
    private var selectedSticker: StickerView? = null
    /**
     * Hit-test result of the most recent tap, possibly null; the delayed tap messages read it
     * later.
     */
    private var lastTappedSticker: StickerView? = null
    private var status = STATUS_NORMAL

    /**
     * Candidate found under the first finger on ACTION_DOWN while nothing is selected; it becomes
     * selected only once the finger moves past TAP_THRESHOLD.
     */
    private var pendingSticker: StickerView? = null   // 拖拽时暂存
    /**
     * Candidate under both fingers when a second pointer lands with nothing selected; onTouchMove
     * prefers it over pendingSticker, and every ACTION_DOWN clears it.
     */
    private var multiTouchSticker: StickerView? = null // 双指捏合时暂存

    // ── 触摸跟踪 ─────────────────────────────────────────────────────────────

    private var touchDownTime = 0L
    /**
     * Raw screen coordinates of the down event, used only for the tap threshold; lastX/lastY hold
     * view-local coordinates for drag deltas.
     */
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Baselines for the next incremental scale and rotation; the two-finger gesture and the
     * indicator handles both write them, so each seeds them on its own down event.
     */
    private var lastDistance = 0f
    private var lastAngle = 0f
    /**
     * Set when a second finger lifts, so the first single-finger move afterwards is dropped
     * instead of jumping from the old midpoint to the remaining finger.
     */
    private var skipNextMove = false
    private var isTap = true

    /**
     * Times of the last two taps; their difference decides between single and double tap, and both
     * reset to 0 after a double tap so a third quick tap starts a new pair.
     */
    private var lastTapTime = 0L
    private var previousTapTime = 0L
    /**
     * Cleared after the first onLayout with a real size, so later layout passes do not reapply
     * params over the user's live transforms.
     */
    private var needsInitialLayout = true

    // ── UI 组件 ──────────────────────────────────────────────────────────────

    val imageContentView = FrameLayout(context)
    /**
     * Selection frame drawn over the content; updateIndicator recomputes its size and position
     * from the selected sticker.
     */
    val indicatorView: StickerIndicatorView
    var indicatorMenuView: StickerIndicatorMenuView

    // ── 双击检测 Handler ─────────────────────────────────────────────────────

    private val handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper after the tap delay, so selection only changes once it is clear
        // the tap was not the first half of a double tap.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SINGLE_TAP -> {
                    // 尚未选中时选中被点击的贴纸，否则取消选中
                    val select = selectedSticker == null && lastTappedSticker != null
                    // A tap on a sticker while nothing is selected selects that sticker. Any other
                    // single tap clears the selection, including a tap on empty space or on a
                    // sticker while another is selected. The non-null check also keeps the !! in
                    // setCurrentSticker from failing.
                    if (select) {
                        setCurrentSticker(lastTappedSticker, forceShowIndicator = true)
                    } else {
                        setCurrentSticker(null, forceShowIndicator = false)
                    }
                    // Status follows the same choice, which shows or hides the indicator.
                    setStatus(if (select) STATUS_EMIT else STATUS_NORMAL)
                }
                MSG_DOUBLE_TAP -> {
                    // Only posted when both taps hit the same TextStickerView, so
                    // lastTappedSticker is non-null here; this selects it and asks Flutter to open
                    // its text field.
                    setCurrentSticker(lastTappedSticker, forceShowIndicator = true)
                    ChannelBridge.send("flutter_ps_popup_text_field", emptyMap<String, Any>(), null)
                    setStatus(STATUS_EMIT)
                }
            }
        }
    }

    // ── 便捷属性 ─────────────────────────────────────────────────────────────

    private val mainSticker: StickerView?
        get() = stickers.firstOrNull { it.params.tag == 1 }

    // ── 初始化 ───────────────────────────────────────────────────────────────

    init {
        // 图片内容区
        imageContentView.layoutParams = LayoutParams(targetSize.width, targetSize.height, Gravity.CENTER)
        // Children are added in this order so the indicator and the menu stack above the sticker
        // content.
        addView(imageContentView)

        // 选中指示器
        indicatorView = StickerIndicatorView(context).apply {
            // Placeholder size; updateIndicator replaces these layout params before the indicator
            // is first shown.
            layoutParams = LayoutParams(100, 100)
        }
        addView(indicatorView)
        indicatorView.visibility = INVISIBLE

        // 浮层菜单
        indicatorMenuView = StickerIndicatorMenuView(context)
        addView(indicatorMenuView)
        indicatorMenuView.visibility = INVISIBLE
        // A click that reaches the menu view itself, rather than one of its buttons, hides the
        // menu.
        indicatorMenuView.setOnClickListener { hideMenu(it) }
        indicatorMenuView.mirrorButton.setOnClickListener { onMirrorClick(it) }
        indicatorMenuView.makeTopButton.setOnClickListener { onMakeTopClick(it) }
        indicatorMenuView.copyButton.setOnClickListener { onCopyClick(it) }

        // 指示器按钮事件
        indicatorView.topLeftButton.setOnClickListener { onDeleteClick(it) }
        indicatorView.topRightButton.setOnClickListener { onTopRightClick(it) }
        indicatorView.bottomLeftButton.setOnClickListener { onBottomLeftClick(it) }
        // The drag handles use touch listeners rather than click listeners because
        // handleStickerTouch needs the full down, move and up sequence.
        indicatorView.bottomRightButton.setOnTouchListener { v, e -> onBottomRightTouch(v, e) }
        indicatorView.rightDotButton.setOnTouchListener { v, e -> onRightDotTouch(v, e) }
        indicatorView.leftDotButton.setOnTouchListener { v, e -> onLeftDotTouch(v, e) }
        indicatorView.topDotButton.setOnTouchListener { v, e -> onTopDotTouch(v, e) }
        indicatorView.bottomDotButton.setOnTouchListener { v, e -> onBottomDotTouch(v, e) }

        // 注册 Flutter Channel 处理器
        registerChannelHandlers()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 贴纸管理
    // ══════════════════════════════════════════════════════════════════════════

    fun addSticker(view: StickerView, ignoreLimit: Boolean = false) {
        // At the limit the sticker is rejected with a toast and never added, so callers holding
        // the new view must check membership afterwards.
        if (!ignoreLimit && stickers.size >= MAX_LAYERS) {
            ChannelBridge.send("flutter_global_show_toast", mapOf("text" to "图层超过上限"), null)
            return
        }
        // Adding the same view twice does nothing.
        if (stickers.indexOf(view) != -1) return

        stickers.add(view)
        imageContentView.addView(view)
        // Params can only become view transforms once this view has a size; before that, the first
        // onLayout applies them through layoutAllStickers.
        if (width != 0 && height != 0) applyParamsToView(view)
        notifyLayersChanged()
        // Every add clears the selection and returns to normal status, which also hides the
        // indicator.
        setCurrentSticker(null)
        setStatus(STATUS_NORMAL)
    }

    fun removeSticker(view: StickerView) {
        // Unknown views are ignored; otherwise the list and the view hierarchy drop the sticker
        // together, so their indices stay aligned.
        val idx = stickers.indexOf(view)
        if (idx == -1) return
        stickers.removeAt(idx)
        imageContentView.removeView(view)
        notifyLayersChanged()
        setCurrentSticker(null)
        setStatus(STATUS_NORMAL)
    }

    /** 命中测试：找到最顶层的可操作贴纸 */
    fun findStickerAt(event: MotionEvent): StickerView? {
        // Reverses the list so the topmost sticker (last added or moved up) wins; locked stickers
        // are skipped, so taps pass through them to the stickers below.
        return if (event.pointerCount == 1) {
            val pt = HitTest.convertPoint(Point(event.x.toInt(), event.y.toInt()), this, imageContentView)
            stickers.reversed().firstOrNull {
                !it.params.isLocked && HitTest.isPointInside(it, pt.x.toFloat(), pt.y.toFloat())
            }
        } else {
            // With two or more pointers only the first two are tested, and a sticker matches only
            // when both points lie inside it.
            val pt1 = HitTest.convertPoint(Point(event.getX(0).toInt(), event.getY(0).toInt()), this, imageContentView)
            val pt2 = HitTest.convertPoint(Point(event.getX(1).toInt(), event.getY(1).toInt()), this, imageContentView)
            stickers.reversed().firstOrNull {
                !it.params.isLocked &&
                        HitTest.isPointInside(it, pt1.x.toFloat(), pt1.y.toFloat()) &&
                        HitTest.isPointInside(it, pt2.x.toFloat(), pt2.y.toFloat())
            }
        }
    }

    /** 贴纸中心点（本地坐标） */
    fun getStickerCenter(sticker: StickerView): PointF {
        // Takes the center of the unrotated bounds in content coordinates and converts it into
        // this view's coordinates; the handle gestures use it as their pivot.
        val rect = sticker.unrotatedBound
        val raw = HitTest.convertPoint(Point(rect.centerX().toInt(), rect.centerY().toInt()), imageContentView, this@StickerEditorView)
        return PointF(raw.x.toFloat(), raw.y.toFloat())
    }

    /** 通知 Flutter 图层列表变化 */
    fun notifyLayersChanged() {
        // Sends the full ordered params list, bottom layer first, after each change to membership,
        // order or lock state.
        val layers = stickers.map { it.params.toMap() }
        ChannelBridge.send("flutter_ps_layer_changed", mapOf("layers" to layers), null)
    }

    /** 移动图层（拖拽排序） */
    fun moveLayer(fromIndex: Int, toIndex: Int) {
        // Indices at or past the end are ignored. Example: with [A, B, C], moveLayer(0, 2) takes A
        // out and reinserts it at index 2, giving [B, C, A] with A drawn on top; the children of
        // imageContentView are reordered the same way so both orders match.
        if (fromIndex >= stickers.size || toIndex >= stickers.size) return
        val item = stickers[fromIndex]
        imageContentView.removeView(item)
        imageContentView.addView(item, toIndex)
        stickers.remove(item)
        stickers.add(toIndex, item)
        notifyLayersChanged()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Flutter Channel 处理器
    // ══════════════════════════════════════════════════════════════════════════

    @Suppress("UNCHECKED_CAST")
    fun registerChannelHandlers() {
        // Replies with every sticker's params in layer order; these reflect the last sync, not
        // necessarily the live transforms.
        ChannelBridge.register("native_ps_get_all_sticker") { result, _ ->
            result.success(stickers.map { it.params.toMap() })
        }

        ChannelBridge.register("native_ps_change_status") { _, map ->
            val newStatus = map?.getValue("status") as? Int ?: STATUS_NORMAL
            // A missing or non-integer status falls back to NORMAL, and returning to NORMAL also
            // drops the selection.
            setStatus(newStatus)
            if (status == STATUS_NORMAL) {
                setCurrentSticker(null)
            }
        }

        // Syncs every view into params before rendering, then replies with the bitmap's size and
        // bytes; watermarkType defaults to 0, the icon.
        ChannelBridge.register("native_ps_get_target_image") { result, map ->
            saveAllParams()
            val watermarkType = map?.getValue("watermarkType") as? Int ?: 0
            val bitmap = renderWatermark(watermarkType)
            result.success(YYImage(bitmap.width, bitmap.height, bitmap.toByteArray()).toMap())
        }

        // Missing indices default to 0, and the reply carries the reordered list.
        ChannelBridge.register("native_ps_move_layer") { result, map ->
            val fromIndex = map?.getValue("fromIndex") as? Int ?: 0
            val toIndex = map?.getValue("toIndex") as? Int ?: 0
            moveLayer(fromIndex, toIndex)
            result.success(stickers.map { it.params.toMap() })
        }

        // Merges the incoming keys over the selected sticker's current params map, so only the
        // fields sent change, then rebuilds a params object of the same type from the merged map.
        // Does nothing when no sticker is selected.
        ChannelBridge.register("native_ps_update_current_sticker") { _, map ->
            if (selectedSticker != null && map != null) {
                val values = selectedSticker!!.params.toMap().toMutableMap()
                for ((key, value) in map) {
                    values[key] = value
                }
                // Image stickers take their transform from the merged map.
                if (selectedSticker!!.params.type == 0) {
                    selectedSticker!!.params = ImageStickerParams.fromJson(values)
                } else {
                    // Text stickers keep their existing transform, then recompute the size ratios
                    // from the view's current size, because new text content may have changed it.
                    // Example: customWidth 200 in an 800-wide frame with scaleX 1.5 gives
                    // widthRatio 0.375.
                    val sticker = selectedSticker!!
                    val textParams = TextStickerParams.fromJson(values)
                    textParams.transformInfo = sticker.params.transformInfo.copy()
                    sticker.params = textParams
                    // 文字贴纸尺寸随内容变化，按当前视图尺寸重算比例
                    sticker.params.transformInfo.widthRatio =
                        sticker.customWidth.toDouble() / imageContentView.layoutParams.width * sticker.scaleX
                    sticker.params.transformInfo.heightRatio =
                        sticker.customHeight.toDouble() / imageContentView.layoutParams.height * sticker.scaleY
                    applyParamsToView(sticker)
                }
                // Only text stickers refresh the indicator, since their bounds may have changed.
                if (selectedSticker is TextStickerView) {
                    updateIndicator()
                }
            }
        }

        // Builds a 20x20 text sticker of type 1 with the given text or the default text.
        ChannelBridge.register("native_ps_add_text_sticker") { _, map ->
            val text = map?.get("text") as? String ?: "双击可编辑"
            val params = TextStickerParams()
            params.type = 1
            params.text = text
            val sticker = TextStickerView(20, 20, params, context)
            addSticker(sticker)
            // addSticker may have refused the sticker at the layer limit; in that case nothing
            // else happens.
            if (sticker !in stickers) return@register
            // Ratios come from the view's unscaled custom size, so the sticker appears at its
            // natural size once applyParamsToView runs.
            sticker.params.transformInfo.widthRatio =
                sticker.customWidth.toDouble() / imageContentView.layoutParams.width
            sticker.params.transformInfo.heightRatio =
                sticker.customHeight.toDouble() / imageContentView.layoutParams.height
            applyParamsToView(sticker)
            // Selects the sticker, shows the indicator and opens the Flutter text field so the
            // user can type at once.
            setCurrentSticker(sticker, forceShowIndicator = true)
            setStatus(STATUS_EMIT)
            ChannelBridge.send("flutter_ps_popup_text_field", emptyMap<String, Any>(), null)
        }

        // An explicit transformInfo is used as given; otherwise one is derived from the image size
        // fitted into targetSize.
        ChannelBridge.register("native_ps_add_image_sticker") { _, map ->
            val transformMap = map?.get("transformInfo") as? Map<String, Any>
            var transform: TransformInfo? = null
            if (transformMap != null) {
                transform = TransformInfo.fromJson(transformMap)
            }
            val imageMap = map?.get("yyImage") as? Map<String, Any>
            // Inline image data takes precedence over a url.
            if (imageMap != null) {
                val image = YYImage.fromJson(imageMap)
                // Suppose the fitted size is 1000x500 on a 1000x1000 target: the ratios become 1.0
                // and 0.5, so the sticker spans the frame width. The center ratios keep the
                // defaults of TransformInfo().
                if (transform == null) {
                    val newTransform = TransformInfo()
                    transform = newTransform
                    val fitted = CustomSize(image.width, image.height).scaleToFit(targetSize)
                    newTransform.widthRatio = fitted.width.toDouble() / targetSize.width
                    newTransform.heightRatio = fitted.height.toDouble() / targetSize.height
                }
                val params = ImageStickerParams()
                params.image = image.data
                params.transformInfo = transform!!
                addSticker(StickerImageView(image.width, image.height, params, context))
            } else {
                val url = map?.get("url") as? String
                // The image loads asynchronously; the sticker is added when the bitmap arrives,
                // and the callback captures the transform variable.
                Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // For downloaded images the fitted ratios are halved, so a fitted 1000x500
                        // on a 1000x1000 target gives 0.5 and 0.25.
                        if (transform == null) {
                            transform = TransformInfo()
                            val fitted = CustomSize(resource.width, resource.height).scaleToFit(targetSize)
                            transform?.widthRatio = fitted.width.toDouble() / targetSize.width * 0.5
                            transform?.heightRatio = fitted.height.toDouble() / targetSize.height * 0.5
                        }
                        val params = ImageStickerParams()
                        params.image = resource.toByteArray()
                        params.transformInfo = transform!!
                        addSticker(StickerImageView(resource.width, resource.height, params, context))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            }
        }

        // Selects the sticker whose params carry the given viewId; a missing or unknown id is
        // ignored.
        ChannelBridge.register("native_ps_selected_sticker") { _, map ->
            val viewId = map?.getValue("viewId") as? String ?: return@register
            val sticker = stickers.firstOrNull { it.params.viewId == viewId } ?: return@register
            setCurrentSticker(sticker, forceShowIndicator = true)
            setStatus(STATUS_EMIT)
        }

        // Sets the lock flag (false when absent) on the matching sticker; findStickerAt skips
        // locked stickers, so touch can no longer pick this one.
        ChannelBridge.register("native_ps_lock_sticker") { _, map ->
            val viewId = map?.getValue("viewId") as? String ?: return@register
            val sticker = stickers.firstOrNull { it.params.viewId == viewId } ?: return@register
            val params = sticker.params
            params.isLocked = map["isLocked"] as? Boolean ?: false
            sticker.params = params
            notifyLayersChanged()
        }

        // Selects the sticker and enters text-edit status, which switches the top-right button to
        // the confirm icon.
        ChannelBridge.register("native_ps_edit_sticker") { _, map ->
            val viewId = map?.getValue("viewId") as? String ?: return@register
            val sticker = stickers.firstOrNull { it.params.viewId == viewId } ?: return@register
            setCurrentSticker(sticker, forceShowIndicator = true)
            setStatus(STATUS_TEXT_EDIT)
        }

        // Targets the first sticker whose params tag is 1; does nothing if there is none.
        ChannelBridge.register("native_ps_selected_main_sticker") { _, _ ->
            setCurrentSticker(mainSticker ?: return@register, forceShowIndicator = true)
            setStatus(STATUS_TEXT_EDIT)
        }

        // Parses the color string with ColorValue and paints it behind the stickers.
        ChannelBridge.register("native_ps_change_background") { _, map ->
            val color = map?.getValue("color") as? String ?: return@register
            imageContentView.setBackgroundColor(ColorValue(color).color)
        }

        // All four ratios must be present as Doubles, otherwise the request is ignored.
        ChannelBridge.register("native_ps_resize_frame") { _, map ->
            val leftRatio = map?.getValue("leftRatio") as? Double
            val topRatio = map?.getValue("topRatio") as? Double
            val widthRatio = map?.getValue("widthRatio") as? Double
            val heightRatio = map?.getValue("heightRatio") as? Double
            if (leftRatio != null && topRatio != null && widthRatio != null && heightRatio != null) {
                // Converts ratios of the current content frame into pixels. Example: an 800x600
                // frame with leftRatio 0.25 and widthRatio 0.5 gives left 200 and frameWidth 400.
                val contentWidth = imageContentView.layoutParams.width
                val contentHeight = imageContentView.layoutParams.height
                val left = leftRatio.toFloat() * contentWidth
                val top = topRatio.toFloat() * contentHeight
                val frameWidth = contentWidth * widthRatio.toFloat()
                val frameHeight = contentHeight * heightRatio.toFloat()
                resizeFrame(left, top, frameWidth, frameHeight)
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 触摸事件
    // ══════════════════════════════════════════════════════════════════════════

    override fun onTouchEvent(event: MotionEvent): Boolean = when (event.actionMasked) {
        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        MotionEvent.ACTION_DOWN -> onTouchDown(event)
        MotionEvent.ACTION_MOVE -> { onTouchMove(event); true }
        MotionEvent.ACTION_UP -> { onTouchUp(event); true }
        MotionEvent.ACTION_POINTER_DOWN -> { onSecondPointerDown(event); true }
        MotionEvent.ACTION_POINTER_UP -> { onSecondPointerUp(event); true }
        else -> true
    }

    private fun onTouchDown(event: MotionEvent): Boolean {
        // Starts a new gesture: resets the tap flag and seeds the drag baselines, and clears
        // multiTouchSticker so an old pinch candidate cannot be reused.
        isTap = true
        lastX = event.x
        lastY = event.y
        touchDownTime = System.currentTimeMillis()
        touchDownRawX = event.rawX
        touchDownRawY = event.rawY
        multiTouchSticker = null
        // Hit testing happens only when nothing is selected; with a selection, any drag moves the
        // selected sticker wherever the finger lands.
        if (selectedSticker == null) {
            pendingSticker = findStickerAt(event)
        }
        return true
    }

    private fun onTouchMove(event: MotionEvent) {
        // Distance is measured from the down point, not from the previous move, so movement under
        // 6 px on both axes is ignored entirely and the gesture stays a tap.
        val dx = abs(event.rawX - touchDownRawX)
        val dy = abs(event.rawY - touchDownRawY)
        if (dx < TAP_THRESHOLD && dy < TAP_THRESHOLD) return
        isTap = false

        // 如果没有选中贴纸，将暂存贴纸设为选中
        if (selectedSticker == null) {
            // A pinch candidate wins over the single-finger one; the sticker is selected without
            // notifying Flutter.
            val candidate = multiTouchSticker ?: pendingSticker
            if (candidate != null) {
                setCurrentSticker(candidate)
            } else {
                Log.d("TAG", "都是空")
            }
        }

        // Dragging empty canvas with nothing selected returns to normal status and moves nothing.
        val sticker = selectedSticker
        if (sticker == null) {
            setStatus(STATUS_NORMAL)
            return
        }

        // 收起键盘
        ChannelBridge.send("flutter_ps_dismiss_text_field", emptyMap<String, Any>(), null)
        // Dragging a sticker dismisses the keyboard and keeps the indicator shown.
        setStatus(STATUS_EMIT)

        // 单指拖拽 或 双指捏合/旋转
        if (event.pointerCount == 1) {
            // One finger moves the sticker by the change since the previous event, in local
            // coordinates.
            val p = PointF(event.x, event.y)
            val dx = p.x - lastX
            val dy = p.y - lastY
            if (!skipNextMove) {
                sticker.translationX += dx
                sticker.translationY += dy
            } else {
                // Uses up the one skipped delta set by onSecondPointerUp; lastX/lastY are still
                // refreshed below.
                skipNextMove = false
            }
            lastX = p.x; lastY = p.y
        } else {
            // With two fingers the sticker moves by the midpoint's movement, scales by the ratio
            // of finger distances and rotates by the change in angle. Example: a distance growing
            // from 200 to 300 multiplies both scales by 1.5.
            val distance = GestureMath.pointerDistance(event)
            val angle = GestureMath.pointerAngle(event)
            val midpoint = GestureMath.pointerMidpoint(event)
            sticker.translationX += midpoint.x - lastX
            sticker.translationY += midpoint.y - lastY
            sticker.scaleX *= distance / lastDistance
            sticker.scaleY *= distance / lastDistance
            sticker.rotation += angle - lastAngle
            lastX = midpoint.x; lastY = midpoint.y
            lastDistance = distance; lastAngle = angle
        }
        // Keeps the selection frame aligned with the moved sticker.
        updateIndicator()
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        isTap = false
        // A third finger is ignored and leaves the two-finger baselines unchanged.
        if (event.pointerCount > 2) return
        // Seeds the pinch baselines so the first two-finger move applies only the change from this
        // moment.
        val mid = GestureMath.pointerMidpoint(event)
        lastX = mid.x; lastY = mid.y
        lastDistance = GestureMath.pointerDistance(event)
        lastAngle = GestureMath.pointerAngle(event)
        if (selectedSticker == null) {
            // With nothing selected, the pinch target must contain both fingers.
            multiTouchSticker = findStickerAt(event)
        } else {
            Log.d("TAG", "onTouchPointDownEvent: else ")
        }
    }

    private fun onSecondPointerUp(event: MotionEvent) {
        // Without a selection there is nothing to re-seed.
        if (selectedSticker == null) return
        // During ACTION_POINTER_UP both pointers are still reported, so these baselines are the
        // old midpoint; skipNextMove discards the next single-finger delta, which would otherwise
        // be measured from that midpoint.
        skipNextMove = true
        isTap = false
        val mid = GestureMath.pointerMidpoint(event)
        lastX = mid.x; lastY = mid.y
        lastDistance = GestureMath.pointerDistance(event)
        lastAngle = GestureMath.pointerAngle(event)
    }

    private fun onTouchUp(event: MotionEvent) {
        // A tap must not have crossed TAP_THRESHOLD and must end within 230 ms.
        val duration = System.currentTimeMillis() - touchDownTime
        if (isTap && duration < TAP_DURATION) {
            previousTapTime = lastTapTime
            lastTapTime = System.currentTimeMillis()
            // Records whether this tap hit the same sticker, or the same empty space, as the
            // previous tap.
            val tapped = findStickerAt(event)
            val isSameTarget = tapped == lastTappedSticker
            lastTappedSticker = tapped

            // Example: taps ending at 1000 ms and 1180 ms differ by 180, which is under 250, so
            // they form a double tap. The pending single tap is cancelled, and the double-tap
            // action runs only for two taps on the same text sticker; any other pair does nothing.
            if (lastTapTime - previousTapTime < DOUBLE_TAP_TIMEOUT) {
                // 双击
                lastTapTime = 0L
                previousTapTime = 0L
                handler.removeMessages(MSG_SINGLE_TAP)
                if (isSameTarget && lastTappedSticker is TextStickerView) {
                    handler.sendEmptyMessage(MSG_DOUBLE_TAP)
                }
            } else {
                // 单击（延迟确认）
                handler.sendEmptyMessageDelayed(MSG_SINGLE_TAP, DOUBLE_TAP_TIMEOUT + 10)
            }
            // Runs after every tap; the selection itself changes only when the delayed message
            // runs.
            updateIndicator()
        } else {
            // After a drag or a long press, the selected sticker's live transform is written back
            // to params and sent to Flutter.
            val sticker = selectedSticker
            if (sticker != null) {
                // 文字贴纸编辑提交内容
                if (sticker is TextStickerView) sticker.finishEditing()
                // 同步参数
                syncParamsFromView(sticker)
                ChannelBridge.send("flutter_ps_current_sticker_changed", sticker.params.toMap(), null)
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 状态管理
    // ══════════════════════════════════════════════════════════════════════════

    fun setCurrentSticker(sticker: StickerView?, forceShowIndicator: Boolean = false) {
        // Only stores the selection and does not redraw the indicator, so callers follow up with
        // setStatus or updateIndicator. With forceShowIndicator set, sticker must be non-null
        // because its params are sent.
        selectedSticker = sticker
        if (forceShowIndicator) {
            ChannelBridge.send("flutter_ps_current_sticker_changed", sticker!!.params.toMap(), null)
        }
    }

    private fun setStatus(newStatus: Int) {
        // Every status change redraws the indicator and is reported to Flutter, even when the
        // value did not change.
        status = newStatus
        updateIndicator(newStatus)
        ChannelBridge.send("flutter_ps_status_changed", mapOf("status" to newStatus), null)
    }

    /** 按参数刷新所有贴纸布局 */
    fun layoutAllStickers() {
        // Overwrites the live transforms with the stored ratios for every sticker.
        for (sticker in stickers) {
            applyParamsToView(sticker)
        }
    }

    /** 保存所有贴纸的变换到参数 */
    fun saveAllParams() {
        // Run this before anything reads params in bulk, such as rendering or resizing the frame.
        for (sticker in stickers) {
            syncParamsFromView(sticker)
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 指示器同步
    // ══════════════════════════════════════════════════════════════════════════

    fun updateIndicator(status: Int? = null) {
        // An explicit status overrides the stored one, which lets setStatus pass in the new value.
        val effectiveStatus = status ?: this.status
        if (effectiveStatus == STATUS_NORMAL) {
            indicatorView.visibility = INVISIBLE
        } else {
            indicatorView.visibility = VISIBLE
            // 更新完成按钮图标
            if (effectiveStatus == STATUS_TEXT_EDIT) {
                indicatorView.topRightButton.setImageResource(R.drawable.ic_confirm_sticker)
            } else {
                indicatorView.topRightButton.setImageResource(R.drawable.ic_adjust_text)
            }
            bringChildToFront(indicatorView)
            // Every non-normal status requires a selection; this dereference is unconditional.
            val sticker = selectedSticker!!

            // 计算贴纸在缩放后容器内的位置
            val w = sticker.unrotatedBound.width()
            val h = sticker.unrotatedBound.height()
            // The indicator is a child of this view, not of imageContentView, so the sticker's
            // bounds are scaled by the content view's scale. Example: width 100 at scaleX 1.2
            // gives sw 120 and deltaW 20.
            val sw = imageContentView.scaleX * w
            val sh = imageContentView.scaleY * h
            val deltaW = sw - w
            val deltaH = sh - h

            indicatorView.layoutParams = LayoutParams(
                sw.toInt() + 36f.dp,
                sh.toInt() + 36f.dp
            )

            // 映射到本地坐标
            val left = (sticker.unrotatedBound.left - deltaW * 0.5).toInt() - 18f.dp
            val top = (sticker.unrotatedBound.top - deltaH * 0.5).toInt() - 18f.dp
            // Left and top move back by half the growth so the scaled box stays centered on the
            // sticker (10 px in the example), then back by another 18 dp so the extra 36 dp is
            // split evenly around it; the point is then converted into this view's coordinates.
            val local = HitTest.convertPoint(Point(left, top), imageContentView, this)
            indicatorView.translationX = local.x.toFloat()
            indicatorView.translationY = local.y.toFloat()
            // Rotation is copied but scale is not, because the size already includes it.
            indicatorView.rotation = sticker.rotation
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 参数同步：Params ↔ View 位置
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * 将参数（归一化比例）还原为视图位置/缩放/旋转
     */
    fun applyParamsToView(sticker: StickerView) {
        // Target size and center are the stored ratios multiplied by the content frame's layout
        // size.
        val targetW = imageContentView.layoutParams.width * sticker.params.transformInfo.widthRatio
        val targetH = imageContentView.layoutParams.height * sticker.params.transformInfo.heightRatio
        val centerXInTarget = imageContentView.layoutParams.width * sticker.params.transformInfo.centerXRatio
        val centerYInTarget = imageContentView.layoutParams.height * sticker.params.transformInfo.centerYRatio

        // The formula treats the view's center as the point that stays fixed under scale and
        // rotation, so translation places that center on the target center. Example: a 1000 px
        // frame, centerXRatio 0.5 and customWidth 200 give translationX 400; widthRatio 0.3 gives
        // targetW 300 and scaleX 1.5.
        sticker.translationX = (centerXInTarget - sticker.customWidth * 0.5).toFloat()
        sticker.translationY = (centerYInTarget - sticker.customHeight * 0.5).toFloat()
        sticker.scaleX = (targetW / sticker.customWidth).toFloat()
        sticker.scaleY = (targetH / sticker.customHeight).toFloat()
        sticker.rotation = sticker.params.transformInfo.rotation.toFloat()
    }

    /**
     * 将视图位置/缩放/旋转同步回参数（归一化比例）
     */
    fun syncParamsFromView(sticker: StickerView) {
        // Views without a laid-out size are skipped and keep their previous params.
        if (sticker.layoutParams.width == 0 || sticker.layoutParams.height == 0) return
        // Inverse of applyParamsToView, but measured with the layoutParams size rather than
        // customWidth/customHeight; the two round-trip exactly only when those sizes are equal.
        val centerXInSelf = sticker.translationX + sticker.layoutParams.width * 0.5
        val centerYInSelf = sticker.translationY + sticker.layoutParams.height * 0.5
        val targetW = sticker.layoutParams.width * sticker.scaleX
        val targetH = sticker.layoutParams.height * sticker.scaleY

        // A fresh TransformInfo replaces the old one, so any field not set here returns to its
        // default.
        val transform = TransformInfo().apply {
            centerXRatio = centerXInSelf / imageContentView.layoutParams.width
            centerYRatio = centerYInSelf / imageContentView.layoutParams.height
            widthRatio = targetW.toDouble() / imageContentView.layoutParams.width
            heightRatio = targetH.toDouble() / imageContentView.layoutParams.height
            rotation = sticker.rotation.toDouble()
        }
        sticker.params.transformInfo = transform
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 布局
    // ══════════════════════════════════════════════════════════════════════════

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs the initial fit once, after the first pass that gives this view a real size: the
        // content frame becomes targetSize scaled to fit this view and centered, and every sticker
        // is placed from its params.
        super.onLayout(changed, left, top, right, bottom)
        if (width != 0 && height != 0 && needsInitialLayout) {
            val fitted = targetSize.scaleToFit(CustomSize(width, height))
            imageContentView.layoutParams = LayoutParams(fitted.width, fitted.height, Gravity.CENTER)
            layoutAllStickers()
            needsInitialLayout = false
        }
    }

    /**
     * 按新画框裁剪：更新目标尺寸并按比例平移、缩放所有贴纸
     */
    fun resizeFrame(left: Float, top: Float, frameWidth: Float, frameHeight: Float) {
        // Params are saved first and are not updated afterwards; the stickers are adjusted
        // directly from their live transforms.
        saveAllParams()
        // targetSize takes the frame's aspect ratio fitted within maxImageSize, and the display
        // frame is that size fitted into this view.
        targetSize = CustomSize(frameWidth.toInt(), frameHeight.toInt()).scaleToFit(maxImageSize())
        val fitted = targetSize.scaleToFit(CustomSize(width, height))
        // Scale is the display width divided by the selected frame's width. Example: a 400 px wide
        // frame shown 800 px wide gives 2.
        val scale = fitted.width / frameWidth
        imageContentView.layoutParams = LayoutParams(fitted.width, fitted.height, Gravity.CENTER)
        for (sticker in stickers) {
            sticker.scaleX = sticker.scaleX * scale
            sticker.scaleY = sticker.scaleY * scale
            // Each sticker's center is shifted by the frame origin and scaled, then turned back
            // into a top-left translation. Example with scale 2 and left 100: a center at 300
            // moves to (300 - 100) * 2 = 400.
            sticker.translationX = ((sticker.translationX + sticker.customWidth * 0.5) * scale -
                    sticker.customWidth * 0.5 - left * scale).toFloat()
            sticker.translationY = ((sticker.translationY + sticker.customHeight * 0.5) * scale -
                    sticker.customHeight * 0.5 - top * scale).toFloat()
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 水印渲染
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * @param watermarkType 0=图标 1=日期 2=日期时间
     */
    fun renderWatermark(watermarkType: Int): Bitmap {
        // The output has targetSize pixels, whatever the on-screen size.
        val output = Bitmap.createBitmap(targetSize.width, targetSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // 渲染贴纸内容
        val contentBitmap = Bitmap.createBitmap(imageContentView.width, imageContentView.height, Bitmap.Config.ARGB_8888)
        // The content view is drawn at its displayed size, background and stickers included, then
        // stretched into the output rectangle.
        val contentCanvas = Canvas(contentBitmap)
        imageContentView.draw(contentCanvas)
        val paint = Paint()
        canvas.drawBitmap(contentBitmap, Rect(0, 0, contentBitmap.width, contentBitmap.height),
            Rect(0, 0, output.width, output.height), paint)

        // 水印
        when (watermarkType) {
            // Date watermarks are white bold text 14 dp from the left, with the baseline 12 dp
            // above the bottom; any type other than 0, 1 or 2 draws no watermark.
            1 -> {
                paint.color = Color.WHITE
                paint.textSize = 15f.dp.toFloat()
                paint.isFakeBoldText = true
                val fmt = SimpleDateFormat("yyyy.MM.dd")
                canvas.drawText(fmt.format(Date()), 14f.dp.toFloat(), (targetSize.height - 12f.dp).toFloat(), paint)
            }
            2 -> {
                paint.color = Color.WHITE
                paint.textSize = 15f.dp.toFloat()
                paint.isFakeBoldText = true
                val fmt = SimpleDateFormat("MM/dd HH:mm")
                canvas.drawText(fmt.format(Date()), 14f.dp.toFloat(), (targetSize.height - 12f.dp).toFloat(), paint)
            }
            // Type 0 decodes a drawable resource as a bitmap and draws it with its bottom edge 12
            // dp above the output's bottom.
            0 -> {
                val icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_delete_sticker)
                canvas.drawBitmap(icon, 14f.dp.toFloat(), (targetSize.height - icon.height - 12f.dp).toFloat(), paint)
            }
        }
        return output
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 指示器按钮事件
    // ══════════════════════════════════════════════════════════════════════════

    private fun onBottomRightTouch(view: View, event: MotionEvent): Boolean =
        handleStickerTouch(
            STICKER_SCALE or STICKER_ROTATE, event
        )

    /**
     * Dismisses the text field first; removeSticker already clears the selection and status, so
     * the next two calls only repeat those notifications.
     */
    private fun onDeleteClick(view: View) {
        ChannelBridge.send("flutter_ps_dismiss_text_field", emptyMap<String, Any>(), null)
        selectedSticker?.let {
            removeSticker(it)
            setCurrentSticker(null)
            setStatus(STATUS_NORMAL)
        }
    }

    /**
     * Moving the sticker to the last index makes it the topmost layer.
     */
    private fun onMakeTopClick(view: View) {
        indicatorMenuView.visibility = INVISIBLE
        val sticker = selectedSticker ?: return
        val index = stickers.indexOf(sticker)
        if (index != -1) moveLayer(index, stickers.size - 1)
    }

    private fun onCopyClick(view: View) {
        indicatorMenuView.visibility = INVISIBLE
        val sticker = selectedSticker ?: return
        // Syncs first so the copy is made while params hold the current transform; addSticker then
        // places the copy from those params, clears the selection, and may refuse the copy at the
        // layer limit.
        syncParamsFromView(sticker)
        val copy = sticker.copy()
        addSticker(copy)

        // 偏移一点
        val pos = IntArray(2)
        // The copy is then shifted 20 dp right when the pressed button lies left of this view's
        // middle, otherwise 20 dp left; this live offset reaches params only at the next sync.
        view.getLocationOnScreen(pos)
        val isOnLeft = pos[0] < width * 0.5
        copy.translationX += if (isOnLeft) 20f.dp else -20f.dp
    }

    private fun onMirrorClick(view: View) {
        indicatorMenuView.visibility = INVISIBLE
        // Only image stickers can be mirrored; the flag is toggled and the params are assigned
        // back to the selected sticker.
        val params = selectedSticker?.params as? ImageStickerParams ?: return
        params.mirrored = !params.mirrored
        selectedSticker?.params = params
    }

    private fun onTopRightClick(view: View) {
        ChannelBridge.send("flutter_ps_dismiss_text_field", emptyMap<String, Any>(), null)
        // The top-right button steps EMIT to TEXT_EDIT and TEXT_EDIT back to NORMAL; in NORMAL it
        // does nothing.
        when (status) {
            STATUS_TEXT_EDIT -> setStatus(STATUS_NORMAL)
            STATUS_EMIT -> setStatus(STATUS_TEXT_EDIT)
        }
    }

    private fun onBottomLeftClick(view: View) {
        ChannelBridge.send("flutter_ps_dismiss_text_field", emptyMap<String, Any>(), null)
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val refLoc = IntArray(2)
        indicatorMenuView.getLocationOnScreen(refLoc)
        // The button's offset relative to the menu, moved 36 dp down and 8 dp right, places the
        // menu container next to the handle.
        val offsetY = loc[1] + 36f.dp - refLoc[1]
        var offsetX = loc[0] + 8f.dp - refLoc[0]
        val isImageSticker = selectedSticker?.let {
            it.params.type == 0
        } ?: false
        // Image stickers show the mirror button as a third item.
        val numItems = if (isImageSticker) 3 else 2
        val isLeftSide = offsetX < width * 0.5
        // On the right half the container moves left by its own width, 44 dp per item plus 5 dp
        // (137 dp for three items), so it stays on screen.
        if (!isLeftSide) offsetX -= (44 * numItems + 5).toFloat().dp

        indicatorMenuView.bringToFront()
        indicatorMenuView.mirrorButton.visibility = if (isImageSticker) VISIBLE else GONE
        indicatorMenuView.container.translationX = offsetX.toFloat()
        indicatorMenuView.container.translationY = offsetY.toFloat()
        indicatorMenuView.visibility = VISIBLE
    }

    /**
     * Hides the menu without changing the selection or status.
     */
    private fun hideMenu(view: View) { indicatorMenuView.visibility = INVISIBLE }

    /**
     * The side dots resize along one axis: left and right change the width, top and bottom change
     * the height.
     */
    private fun onLeftDotTouch(view: View, event: MotionEvent): Boolean =
        handleStickerTouch(STICKER_RESIZE_WIDTH, event)

    private fun onRightDotTouch(view: View, event: MotionEvent): Boolean =
        handleStickerTouch(STICKER_RESIZE_WIDTH, event)

    private fun onTopDotTouch(view: View, event: MotionEvent): Boolean =
        handleStickerTouch(STICKER_RESIZE_HEIGHT, event)

    private fun onBottomDotTouch(view: View, event: MotionEvent): Boolean =
        handleStickerTouch(STICKER_RESIZE_HEIGHT, event)

    // ── 指示器触摸核心 ───────────────────────────────────────────────────────

    /**
     * 处理指示器拖拽手势
     * @param touchMode 位掩码：STICKER_ROTATE / STICKER_RESIZE_WIDTH / STICKER_RESIZE_HEIGHT / STICKER_SCALE
     */
    private fun handleStickerTouch(touchMode: Int, event: MotionEvent): Boolean {
        // Dismisses the text field on every handle event; without a selection the event is not
        // consumed.
        ChannelBridge.send("flutter_ps_dismiss_text_field", emptyMap<String, Any>(), null)
        if (selectedSticker == null) return false

        val action = event.actionMasked
        val sticker = selectedSticker!!
        // Distances and angles are measured from the sticker center to the finger's raw
        // coordinates.
        val center = getStickerCenter(sticker)
        val cx = center.x
        val cy = center.y

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // The down event seeds the baselines so the first move applies only the change
                // from here.
                lastDistance = GestureMath.distance(event.rawX, event.rawY, cx, cy)
                lastAngle = GestureMath.angle(event.rawX, event.rawY, cx, cy)
            }
            MotionEvent.ACTION_MOVE -> {
                val angle = GestureMath.angle(event.rawX, event.rawY, cx, cy)
                var distance = GestureMath.distance(event.rawX, event.rawY, cx, cy)

                // With both size bits set, both axes scale by the distance ratio. Example: a
                // finger moving from 100 px to 150 px from the center multiplies both scales by
                // 1.5.
                if ((touchMode and STICKER_RESIZE_WIDTH) > 0 && (touchMode and STICKER_RESIZE_HEIGHT) > 0) {
                    // 等比缩放
                    sticker.scaleX *= distance / lastDistance
                    sticker.scaleY *= distance / lastDistance
                } else if ((touchMode and STICKER_RESIZE_WIDTH) > 0) {
                    // 仅缩放宽度（投影到 x 轴）
                    distance *= cos(Math.toRadians((angle - lastAngle).toDouble()).toFloat())
                    // For a single axis, distance is first projected by the cosine of the angle
                    // change. Example: 200 px at a 60 degree change counts as 100 px, and that
                    // projected value is also stored as the next baseline.
                    sticker.scaleX *= distance / lastDistance
                } else if ((touchMode and STICKER_RESIZE_HEIGHT) > 0) {
                    // 仅缩放高度（投影到 y 轴）
                    distance *= cos(Math.toRadians((angle - lastAngle).toDouble()).toFloat())
                    sticker.scaleY *= distance / lastDistance
                }

                // The rotate bit adds the change in angle around the center; only the bottom-right
                // handle sets it.
                if ((touchMode and STICKER_ROTATE) > 0) {
                    sticker.rotation += angle - lastAngle
                }

                lastDistance = distance
                lastAngle = angle
                // The indicator follows each move.
                updateIndicator()
            }
            MotionEvent.ACTION_UP -> {
                // On release, text editing is finished and the new transform is saved to params;
                // unlike a drag ending in onTouchUp, nothing is sent to Flutter here.
                sticker.finishEditing()
                syncParamsFromView(sticker)
            }
        }
        return true
    }
}
