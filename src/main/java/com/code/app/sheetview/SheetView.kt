/*
 * SheetView builds a bottom sheet at runtime by inflating small layouts (images, section headers,
 * text, spacers, item rows, radio groups and a footer) into a container it finds in
 * onFinishInflate. It then hosts itself in a BottomSheetDialog through show, or in an AlertDialog
 * through the companion's showConfirmDialog. The add methods depend on container and inflater, so
 * they must run after inflation and before detach. The stored dialog, the wasCancelled flag and
 * the one-shot dismissListener are shared by show, dismiss, the dialog listeners and the item
 * rows, which dismiss the dialog before running their own click block. When the view leaves the
 * window, onDetachedFromWindow unregisters the configuration callbacks and drops the references
 * the view holds.
 */
package com.code.app.sheetview

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.view.ContextThemeWrapper as AppCompatContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.measurement.r1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Locale

import kotlin.jvm.internal.Lambda

/**
 * The constructor takes an AttributeSet, so the view is made by layout inflation, and
 * onFinishInflate then binds the child views used below.
 */
class SheetView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    /**
     * Parent for everything the add methods create. It is null until onFinishInflate and again
     * after detach, and each add method then skips its addView.
     */
    var container: ViewGroup? = null
    /**
     * Hidden until setFooterText makes it visible.
     */
    var footerText: TextView? = null
    var contentGroup: ViewGroup? = null
    var bottomGroup: ViewGroup? = null

    /**
     * Taken from the hosting Activity in show or showConfirmDialog, and used only to register and
     * unregister configCallbacks.
     */
    var application: Application? = null

    /**
     * Registered in show and unregistered and nulled on detach. Nothing here recreates it, so a
     * later show registers nothing.
     */
    var configCallbacks: ConfigCallbacks? = ConfigCallbacks(this)
    var dialog: AppCompatDialog? = null

    /**
     * Set true by the cancel and key listeners, then passed as the second argument to
     * dismissListener.
     */
    var wasCancelled: Boolean = false
    /**
     * One-shot: each path that invokes it clears it, so one dismissal reports at most once.
     */
    var dismissListener: ((AppCompatDialog?, Boolean) -> Unit)? = null

    var inflater: LayoutInflater? = LayoutInflater.from(context)

    var callback: Lambda<Any?>? = null

    /**
     * When false, the sheet is collapsed once shown. Otherwise it is expanded before it is shown.
     */
    var expandOnShow: Boolean = true
    /**
     * When true, show lets the window draw beyond the system bars and strips the insets from the
     * sheet's parent.
     */
    var edgeToEdge: Boolean = true

    /**
     * Shows this view as the content of a new BottomSheetDialog. The listener receives the stored
     * dialog and whether it was cancelled.
     */
    fun show(listener: ((AppCompatDialog?, Boolean) -> Unit)?) {
        // The context must be an Activity, because the cast on the next line throws
        // ClassCastException for any other context.
        if (context is Activity && (context as Activity).isFinishing) return
        application = (context as Activity).application

        dismissListener = listener
        // With dismissWithAnimation set, a dismiss slides the sheet down instead of removing it at
        // once.
        val dlg = BottomSheetDialog(context, R.style.AppSheetDialogTheme).apply {
            dismissWithAnimation = true
            // Any key dismisses the sheet as cancelled, as a tap outside it or a swipe away does.
            // Returning false leaves the key event unconsumed.
            setOnKeyListener { dialog, keyCode, event ->
                wasCancelled = true
                dialog.dismiss()
                false
            }
            // Back presses and taps outside reach this listener, so they count as cancellations.
            setOnCancelListener { wasCancelled = true }
            setContentView(this@SheetView)
        }

        // Resolve the context hosting the dialog behind any theme wrapper
        val dialogContext = dlg.context
        // Activity is tested first because an Activity is itself a ContextThemeWrapper, and the
        // else branch would otherwise swap it for its base context. The AppCompat wrapper does not
        // extend the platform one, so it needs its own branch. Only one wrapper layer is removed.
        val hostContext: Context? = when {
            dialogContext is Activity -> dlg.context
            dialogContext is AppCompatContextThemeWrapper -> (dlg.context as? AppCompatContextThemeWrapper)?.baseContext
            dialogContext !is ContextThemeWrapper -> dlg.context
            else -> (dlg.context as? ContextThemeWrapper)?.baseContext
        }
        // The observer is built for every host but is added only when the host is an
        // AppCompatActivity.
        val lifecycleObserver = DialogLifecycleObserver(hostContext, dlg)
        if (hostContext is AppCompatActivity) {
            hostContext.lifecycle.addObserver(lifecycleObserver)
        }

        // dialog here is the SheetView field, which is set at the end of show. Clearing
        // dismissListener stops a second report after dismiss() has already reported, and clearing
        // dialog lets later clicks find no dialog.
        dlg.setOnDismissListener {
            dismissListener?.invoke(dialog, wasCancelled)
            dismissListener = null
            this.dialog = null
        }

        if (!expandOnShow) {
            // Collapsing is deferred to the show callback, so it applies once the sheet is on
            // screen.
            dlg.setOnShowListener {
                dlg.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            dlg.behavior.state = if (expandOnShow) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        // The window flags and the container lookup below run after show, once the dialog's window
        // and views exist.
        dlg.show()

        resources.configuration

        // Lay the sheet out again once the dialog has settled
        Handler(Looper.getMainLooper()).postDelayed({
            requestLayout()
        }, 30L)

        // This pairs with the unregister in onDetachedFromWindow. application was set earlier in
        // show.
        configCallbacks?.also { cb ->
            application?.registerComponentCallbacks(cb)
        }

        if (edgeToEdge) {
            dlg.window?.apply {
                // Let the sheet draw under the system bars
                val params = attributes
                // OR keeps the existing window flags, and assigning attributes back applies the
                // change to the window.
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                attributes = params
                r1_2.r(this)
                r1_2.r(this)
            }

            // This is Material's bottom-sheet container. Its parent's padding and
            // fitsSystemWindows would otherwise keep the sheet inset from the system bars.
            dlg.findViewById<ViewGroup>(com.google.android.material.R.id.container)?.apply {
                (this.parent as? ViewGroup)?.apply {
                    this.setPadding(0, 0, 0, 0)
                    this.fitsSystemWindows = false
                }
            }
        }

        // dismiss and the item rows reach the dialog through this field, so they find it only
        // after show has returned.
        dialog = dlg
    }

    /**
     * The listener is invoked and cleared before the dialog is dismissed. The dialog's own dismiss
     * listener then finds it null and does not report again, so wasCancelled is reported as it
     * stands at this moment.
     */
    fun dismiss() {
        dismissListener?.invoke(dialog, wasCancelled)
        dismissListener = null
        dialog?.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Any exception thrown while removing the children is swallowed, so the cleanup below
        // still runs.
        kotlin.runCatching { removeAllViews() }

        configCallbacks?.also { cb ->
            application?.unregisterComponentCallbacks(cb)
        }

        // After this, a later show has no callbacks to register.
        configCallbacks = null
        dialog = null
        callback = null
        application = null

        container = null
        bottomGroup = null

        inflater = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor preview no child lookups are made.
        if (isInEditMode) return

        // The ids must exist in the inflated layout. findViewById returns null otherwise, and the
        // fields stay null.
        container = findViewById<ViewGroup>(R.id.sheet_view_container)
        findViewById<ImageView>(R.id.sheet_view_icon)
        footerText = findViewById(R.id.sheet_view_footer_text)
        contentGroup = findViewById(R.id.sheet_view_content_group)
        bottomGroup = findViewById(R.id.sheet_view_bottom_root)
        findViewById<NestedScrollView>(R.id.sheet_view_scroll)
    }

    fun addImage(@DrawableRes imageRes: Int) {
        // The view is inflated against container for its layout params but not attached, and it is
        // added explicitly next. The cast throws if inflater is null after detach.
        val imageView = inflater?.inflate(R.layout.sheet_view_image, container, false) as ImageView
        container?.addView(imageView)
        // FIT_START keeps the image's aspect ratio and aligns it to the top-left.
        imageView.scaleType = ImageView.ScaleType.FIT_START
        imageView.setImageResource(imageRes)
        imageView.requestLayout()
    }

    /**
     * Adds a divider-and-label row. A given paddingStart goes through r1_2.k and replaces the left
     * padding, or the right padding in an RTL locale.
     */
    fun addSectionHeader(textRes: Int, paddingStart: Float? = null) {
        val text: String? = context.getString(textRes)
        val header = inflater?.inflate(R.layout.sheet_view_section_header, container, false) ?: return
        val linearLayout = header as LinearLayout
        // The divider is never used after this, but the layout must contain it or the call throws.
        if (linearLayout.findViewById<View>(R.id.sheet_view_section_header_divider) == null) {
            throw NullPointerException("Missing required view with ID: " + linearLayout.resources.getResourceName(R.id.sheet_view_section_header_divider))
        }
        val textView: TextView = linearLayout.findViewById(R.id.sheet_view_section_header_text)
            ?: throw NullPointerException("Missing required view with ID: " + linearLayout.resources.getResourceName(R.id.sheet_view_section_header_text))
        container?.addView(linearLayout)

        // The direction comes from the default locale, not from this view's resolved layout
        // direction.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        if (!isRtl) {
            paddingStart?.also { linearLayout.setPadding(r1_2.k(it), linearLayout.paddingTop, linearLayout.paddingRight, linearLayout.paddingBottom) }
        } else {
            paddingStart?.also { linearLayout.setPadding(linearLayout.paddingLeft, linearLayout.paddingTop, r1_2.k(it), linearLayout.paddingBottom) }
        }

        if (text != null) {
            textView.text = text
            textView.setAllCaps(true)
            if (!isRtl) {
                // The margin dimension goes on the label's end side: right in LTR, left in RTL.
                textView.setPadding(textView.paddingLeft, textView.paddingTop, textView.resources.getDimensionPixelSize(R.dimen.margin), textView.paddingBottom)
            } else {
                textView.setPadding(textView.resources.getDimensionPixelSize(R.dimen.margin), textView.paddingTop, textView.paddingRight, textView.paddingBottom)
            }
        }
        // An empty string resource hides the label and leaves only the divider.
        if (text == null || text.isEmpty()) {
            textView.visibility = View.GONE
        }
    }

    /**
     * Each optional argument is applied only when non-null. A click block also gives the text a
     * pressed-state background.
     */
    fun addText(
        text: String,
        allCaps: Boolean,
        gravity: Int?,
        paddingStart: Float?,
        paddingTop: Float?,
        paddingBottom: Float?,
        paddingEnd: Float?,
        textSize: Float?,
        textColorRes: Int?,
        selectable: Boolean,
        onClickBlock: ((View) -> Unit)?,
    ) {
        val textView = inflater?.inflate(R.layout.sheet_view_text, container, false) as TextView

        textView.apply {
            this.text = text
            this.setAllCaps(allCaps)
            this.setTextIsSelectable(selectable)
            gravity?.also { this.setGravity(it) }
            // Each setPadding call re-reads the current padding, so each call changes one side
            // only. Start and end map to left and right whatever the layout direction.
            paddingStart?.also { this.setPadding(r1_2.k(it), this.paddingTop, this.paddingRight, this.paddingBottom) }
            paddingTop?.also { this.setPadding(this.paddingLeft, r1_2.k(it), this.paddingRight, this.paddingBottom) }
            paddingEnd?.also { this.setPadding(this.paddingLeft, this.paddingTop, r1_2.k(it), this.paddingBottom) }
            paddingBottom?.also { this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, r1_2.k(it)) }
            // textSize is read as sp using the system display metrics and set in pixels. For
            // example, with a scaled density of 2.0, 14f becomes 28 px.
            textSize?.also { this.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, it, Resources.getSystem().displayMetrics)); }
            textColorRes?.also { this.setTextColor(ResourcesCompat.getColor(resources, it, null)) }
            onClickBlock?.also {
                // The block receives textView, the same view that was clicked.
                setOnClickListener { _ -> it.invoke(textView) }

                // The theme's selectableItemBackground gives the clickable text press feedback.
                val value = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                setBackgroundResource(value.resourceId)
            }
        }

        container?.addView(textView)
    }

    /**
     * Resolves the string resource and forwards every option unchanged.
     */
    fun addText(
        textRes: Int,
        allCaps: Boolean = false,
        gravity: Int? = null,
        paddingStart: Float? = null,
        paddingTop: Float? = null,
        paddingBottom: Float? = null,
        paddingEnd: Float? = null,
        textSize: Float? = null,
        textColorRes: Int? = null,
        selectable: Boolean = false,
        onClickBlock: ((View) -> Unit)? = null,
    ) {
        addText(context.getString(textRes), allCaps, gravity, paddingStart, paddingTop, paddingBottom, paddingEnd, textSize, textColorRes, selectable, onClickBlock)
    }

    /**
     * Passing a null tag makes this a full-width row that dismisses the dialog on click. A null
     * iconRes hides the icon.
     */
    fun addTextResource(textRes: Int, iconRes: Int? = null, allCaps: Boolean = false, gravity: Int? = null, onClickBlock: ((View) -> Unit)? = null) {
        addItem(context.getString(textRes), iconRes, allCaps, gravity, null, null, null, null, null, onClickBlock)
    }

    /**
     * A height of 0 keeps the layout's own height. Any other value goes through r1_2.k and becomes
     * the spacer's height.
     */
    fun addSpacer(height: Float) {
        val spacer = inflater?.inflate(R.layout.sheet_view_spacer, container, false) ?: return

        if (height != 0f) {
            spacer.layoutParams = spacer.layoutParams.also {
                it.height = r1_2.k(height)
            }
        }
        container?.addView(spacer)
    }

    /**
     * Adds a clickable icon-and-text row. A null tag appends a full-width row to container. A
     * non-null tag adds a weighted cell to a horizontal row shared by every item with that tag.
     */
    fun addItem(
        text: String,
        icon: Any?,
        allCaps: Boolean,
        gravity: Int?,
        tag: String?,
        height: Int?,
        weight: Float?,
        margin: Int?,
        onLayoutBlock: ((View) -> Unit)?,
        onClickBlock: ((View) -> Unit)?,
    ) {
        if (tag == null) {
            var row = inflater?.inflate(R.layout.sheet_view_item, container, false) ?: return

            val imageView =
                row.findViewById<AppCompatImageView>(R.id.sheet_view_item_image)
                    ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.sheet_view_item_image))
            val textView =
                row.findViewById<TextView>(R.id.sheet_view_item_text)
                    ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.sheet_view_item_text))
            row = row as LinearLayout

            textView.text = text
            textView.setAllCaps(allCaps)
            gravity?.also { textView.gravity = it }
            // The dialog is dismissed before the block runs, so the dismiss listener sees
            // wasCancelled unchanged. The block receives the row.
            row.setOnClickListener { v ->
                dialog?.dismiss()
                onClickBlock?.invoke(v)
            }

            when {
                // A non-zero Int is a drawable resource. An Int of 0 fails this test and goes to
                // Glide like any other non-null model, such as a URL or file.
                icon is Int && 0 != icon -> {
                    imageView.setImageResource(icon)
                }
                null != icon -> {
                    imageView.setImageTintList(null)
                    // Clearing the tint lets the loaded picture keep its own colours. Glide crops
                    // it to a circle.
                    Glide.with(imageView).load(icon).apply(RequestOptions.circleCropTransform()).into(imageView)
                }

                else -> {
                    imageView.visibility = View.GONE
                }
            }

            container?.addView(row)
            // The layout block runs after the row is attached.
            onLayoutBlock?.invoke(row)
        } else {
            // The first item with a tag creates the shared row, giving it a generated id and the
            // tag, and later items find that row again by the tag.
            val parent: ViewGroup = container?.findViewWithTag<ViewGroup>(tag) ?: (inflater?.inflate(R.layout.sheet_view_item_with_view, container, false) as ViewGroup).also {
                it.id = View.generateViewId()
                it.tag = tag
                container?.addView(it)
            }

            val row = inflater?.inflate(R.layout.sheet_view_item_image_text, parent, false) ?: return

            val imageView = row.findViewById<AppCompatImageView>(R.id.sheet_view_item_horizontal_image)
                ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.sheet_view_item_horizontal_image))
            val textView = row.findViewById<TextView>(R.id.sheet_view_item_horizontal_text)
                ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(R.id.sheet_view_item_horizontal_text))

            textView.text = text
            textView.setAllCaps(allCaps)
            row.setOnClickListener { v ->
                dialog?.dismiss()
                onClickBlock?.invoke(v)
            }

            when {
                icon is Int && 0 != icon -> imageView.setImageResource(icon)
                null != icon -> {
                    imageView.setImageTintList(null)
                    Glide.with(imageView).load(icon).apply(RequestOptions.circleCropTransform()).into(imageView)
                }

                else -> imageView.visibility = View.GONE
            }
            parent.addView(row)

            // Width 0 with a weight lets the cells share the row's width. Height defaults to
            // WRAP_CONTENT.
            val layoutParams = LinearLayout.LayoutParams(0, height ?: ViewGroup.LayoutParams.WRAP_CONTENT).also { lp ->
                weight?.also { lp.weight = it }
                margin?.also { itemMargin ->
                    val childCount = parent.childCount
                    if (childCount <= 1) {
                        lp.marginStart = itemMargin
                        lp.marginEnd = itemMargin
                    } else {
                        // The previous item gives up half of the gap
                        val previous = parent.children.filterIndexed { index, _ -> index == childCount - 2 }.firstOrNull()
                        (previous?.layoutParams as? LinearLayout.LayoutParams)?.marginEnd = itemMargin / 2
                        lp.marginStart = itemMargin / 2
                        lp.marginEnd = itemMargin
                    }
                }
            }
            row.layoutParams = layoutParams

            onLayoutBlock?.invoke(row)
        }
    }

    /**
     * layoutMode NONE puts each group straight into container. 1 shares a weighted row. Any other
     * value shares the horizontal-scroll layout, and 3 also unwraps it to its inner layout.
     */
    fun addRadioButton(
        textRes: Int,
        checked: Boolean,
        groupTag: String,
        weight: Float = 0.5F,
        layoutMode: Int = NONE,
    ) {
        val text = context.getString(textRes)
        var multiRadioGroupContainer: ViewGroup? = container

        if (layoutMode != NONE) {
            // Several radio groups share one parent container, found again by its tag.
            multiRadioGroupContainer = container?.findViewWithTag("radio_group_multi")
            // The first radio group creates the shared container.
            if (multiRadioGroupContainer == null) {
                multiRadioGroupContainer = inflater?.inflate(
                    if (layoutMode == 1) R.layout.sheet_view_radio_group_weighted
                    else R.layout.sheet_view_radio_group_horizontal_scroll, container, false
                ) as ViewGroup
                multiRadioGroupContainer.id = View.generateViewId()
                multiRadioGroupContainer.tag = "radio_group_multi"

                container?.addView(multiRadioGroupContainer)
            }

            // The horizontally scrolling container holds its groups in an inner layout
            if (layoutMode == 3) {
                multiRadioGroupContainer =
                    multiRadioGroupContainer.findViewById<View>(R.id.sheet_view_radio_group_linear_layout) as ViewGroup
            }
        }

        // Groups are found by groupTag anywhere under container, so repeated calls with the same
        // tag add buttons to one group.
        var radioGroup: RadioGroup? = container?.findViewWithTag(groupTag)

        // A new radio group goes into the parent container, which is either the content
        // view group or the shared multi radio container.
        if (radioGroup == null) {
            radioGroup = inflater?.inflate(R.layout.sheet_view_radio_group, container, false) as RadioGroup
            radioGroup.id = View.generateViewId()
            radioGroup.tag = groupTag
            radioGroup.setOnCheckedChangeListener(RadioCheckListener(this, groupTag))

            if (layoutMode == 1) {
                // Width 0 with a weight means two groups with the default 0.5 split the row
                // equally.
                val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).also {
                    it.weight = weight
                }
                radioGroup.layoutParams = layoutParams
            }
            if (layoutMode == 3) {
                radioGroup.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT)
            }

            multiRadioGroupContainer?.addView(radioGroup)
        }

        val radioButton: RadioButton = inflater?.inflate(R.layout.sheet_view_radio, radioGroup, false) as RadioButton
        // The button id is the string resource, so a RadioGroup's checked id equals that resource.
        // Two buttons with the same text in one group would share an id.
        radioButton.id = textRes
        radioButton.text = text
        // A button checked before it is added becomes the group's checked button and unchecks any
        // earlier one.
        radioButton.setChecked(checked)

        radioGroup.addView(radioButton)
    }

    fun setFooterResource(textRes: Int, allCaps: Boolean = false) {
        val textString = context.getString(textRes)
        setFooterText(textString, allCaps = allCaps, null, null, null)
    }

    /**
     * Each non-null argument overrides the footer's current value. The style is applied on top of
     * the current typeface.
     */
    fun setFooterText(text: String?, allCaps: Boolean, colorRes: Int?, size: Float?, style: Int?) {
        footerText?.apply {
            visibility = View.VISIBLE
            this.text = text
            this.setAllCaps(allCaps)

            style?.also {
                this.setTypeface(this.typeface, it)
            }
            colorRes?.also {
                this.setTextColor(ResourcesCompat.getColor(resources, it, null))
            }
            size?.also {
                // The textSize setter takes sp, unlike addText, which converts to pixels itself.
                this.textSize = it
            }
        }
    }

    companion object {
        /**
         * The default layoutMode for addRadioButton.
         */
        const val NONE = 0

        /**
         * Builds an AlertDialog with the view as its content and a single positive button, then
         * stores it in view.dialog. It is created but not shown here, and because dismissListener
         * is cleared, a dismissal reports nothing.
         */
        fun showConfirmDialog(view: SheetView, positiveButton: Pair<CharSequence, () -> Unit>) {
            if (view.context is Activity && (view.context as Activity).isFinishing) return
            view.application = (view.context as Activity).application
            view.dismissListener = null

            val confirmDialog = AlertDialog.Builder(view.context, R.style.AppDialog)
                .setOnKeyListener { _, _, _ ->
                    view.wasCancelled = true
                    // view.dismiss finds no listener and dismisses the stored dialog.
                    view.dismiss()
                    false
                }
                .setOnCancelListener { view.wasCancelled = true }
                .setPositiveButton(positiveButton.first) { _, _ -> positiveButton.second.invoke() }
                .setView(view)
                .setOnDismissListener {
                    view.dismissListener?.invoke(view.dialog, view.wasCancelled)
                    view.dismissListener = null
                    view.dialog = null
                }
                .create()

            view.dialog = confirmDialog
            view.container?.apply {
                // The container's bottom padding is removed, and the other sides keep their
                // values.
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
            }
        }
    }
}
