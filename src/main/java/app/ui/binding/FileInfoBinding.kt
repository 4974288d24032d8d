/*
 * Binds a FileInfo into a row of views taken from a fifteen-slot bindings array: a name field, a
 * check box, a thumbnail, a badge, range inputs, a variant spinner and several labels. The
 * secondary constructor fills the array through mapBindings, and the private constructor casts
 * each slot to its view. The init blocks clear view tags and end with invalidateAll, so the first
 * pass binds everything. setVariable stores the FileInfo and sets dirty bit 1, and executeBindings
 * consumes the flags and derives every visibility and label from that one FileInfo.
 */
package app.ui.binding

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import com.code.app.R
import com.code.domain.app.model.Dimensions
import com.code.app.downloader.model.FileInfo
import com.code.app.utils.FileUtils
import X.DataBindingComponent
import X.ViewDataBinding
import A1.ByteSizeFormatter
import N2.DimensionAdapter
import y5.BindingAdapters
import utils.MyUtils

class FileInfoBinding private constructor(
    component: DataBindingComponent,
    root: View,
    bindings: Array<Any?>
) : ViewDataBinding(component, root, 0) {

    @JvmField
    var paramFileInfo: FileInfo? = null

    /**
     * Each view comes from a fixed slot of the array filled by mapBindings. Slot 0 is the root
     * ConstraintLayout and is only used to clear its tag.
     */
    @JvmField
    val checkBox: CheckBox = bindings[10] as CheckBox

    /**
     * Holds the file name text. executeBindings writes the name into it and switches its enabled
     * state, hint and input type.
     */
    @JvmField
    val clearButton: EditText = bindings[1] as EditText

    @JvmField
    val actionButton: ImageButton = bindings[5] as ImageButton

    @JvmField
    val thumbnailView: ImageView = bindings[11] as ImageView

    @JvmField
    val firstInput: EditText = bindings[8] as EditText

    @JvmField
    val secondInput: EditText = bindings[7] as EditText

    @JvmField
    val inputContainer: LinearLayout = bindings[6] as LinearLayout

    @JvmField
    val spinnerRes: AppCompatSpinner = bindings[4] as AppCompatSpinner

    @JvmField
    val dimensionText: TextView = bindings[3] as TextView

    @JvmField
    val lengthText: TextView = bindings[9] as TextView

    @JvmField
    val infoText: TextView = bindings[2] as TextView

    @JvmField
    val durationView: TextView = bindings[13] as TextView

    @JvmField
    val statusTextView: TextView = bindings[14] as TextView

    /**
     * Starts at -1 but is overwritten with 2 by invalidateAll at the end of the second init block,
     * before any binding pass.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    init {
        T()
        this.checkBox.tag = null
        this.clearButton.tag = null
        this.actionButton.tag = null
        this.thumbnailView.tag = null
        (bindings[0] as ConstraintLayout).tag = null
    }

    /**
     * Declared between the two init blocks because property initializers and init blocks run in
     * source order, so this slot is cast before the second block clears its tag.
     */
    @JvmField
    val mboundView1: ImageView = bindings[12] as ImageView

    init {
        this.mboundView1.tag = null
        this.firstInput.tag = null
        this.secondInput.tag = null
        this.inputContainer.tag = null
        this.spinnerRes.tag = null
        this.dimensionText.tag = null
        this.lengthText.tag = null
        this.infoText.tag = null
        this.durationView.tag = null
        this.statusTextView.tag = null
        setRootTag(root)
        invalidateAll()
    }

    /**
     * Public entry: maps the root's views into a 15-slot array and passes it to the private
     * constructor.
     */
    constructor(component: DataBindingComponent, root: View) : this(component, root, mapBindings(component, root, 15, null, null))

    override fun invalidateAll() {
        synchronized(this) { this.mDirtyFlags = 2L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * variableId is not checked, and a non-FileInfo value throws ClassCastException on the cast.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        this.paramFileInfo = value as FileInfo?
        synchronized(this) { this.mDirtyFlags = this.mDirtyFlags or 1L }
        z()
        requestRebind()
        return true
    }

    override fun executeBindings() {
        val dirtyFlags = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }
        val fileInfo = this.paramFileInfo
        // Every value below falls back to null, false or 0 when no FileInfo is set, so the pass
        // still runs and resets the views.
        if ((dirtyFlags and 3L) != 0L) {
            val isLoaded = fileInfo?.isLoaded ?: false
            val variants = fileInfo?.variants
            val thumbnail = fileInfo?.thumbnail
            val totalLength = fileInfo?.totalLength ?: 0L
            val isRangeEnabled = fileInfo?.isRangeEnabled ?: false
            val selectedIndex = fileInfo?.selectedIndex ?: 0
            var quality = fileInfo?.quality
            val rangeEnd = fileInfo?.rangeEnd ?: 0L
            val durationText = fileInfo?.durationText
            val statusText = fileInfo?.statusText
            val isChecked = fileInfo?.isChecked ?: false
            val fileName = fileInfo?.fileName
            val isBadgeEnabled = fileInfo?.isBadgeEnabled ?: false
            val isMultiVariant = fileInfo?.isMultiVariant ?: false
            val length = fileInfo?.length ?: 0L
            val rangeStart = fileInfo?.rangeStart ?: 0L

            val showThumbnail = thumbnail != null
            val totalLengthText = ByteSizeFormatter.format(totalLength)
            var hasQuality = quality != null
            val rangeEndText = MyUtils.formatDuration(rangeEnd)
            val showDuration = durationText != null
            val showStatus = statusText != null
            val hasLength = length > 0L
            val rangeStartText = MyUtils.formatDuration(rangeStart)

            // Dimensions are only read while no variant picker is shown
            var dimensions: Dimensions? = null
            var width = 0
            var hasWidth = false
            if (!isMultiVariant) {
                dimensions = fileInfo?.dimensions
                width = dimensions?.width ?: 0
                hasWidth = width > 0
            }
            // isMp4 is read only when the file is loaded and single-variant, or when length is not
            // positive. For example, length 0 reads it even before loading, while a loaded
            // multi-variant file with length 500 gets false.
            val isMp4 = if ((isLoaded && !isMultiVariant) || !hasLength) fileInfo?.isMp4 ?: false else false
            val showBadge = isBadgeEnabled && !TextUtils.isEmpty(fileInfo?.badgeText)
            val showVariantPicker = isMultiVariant && fileInfo != null && fileInfo.isVariantPickerEnabled
            val showInfo = hasLength || isMp4

            // A single-variant file with no positive width relies on quality alone for its
            // dimension label, so hasQuality is recomputed here. showDimension then needs either a
            // width or a quality.
            if (!isMultiVariant && !hasWidth) {
                if (fileInfo != null) {
                    quality = fileInfo.quality
                }
                hasQuality = quality != null
            }
            val showDimension = !isMultiVariant && (hasWidth || hasQuality)
            // Branch order matters: an unloaded file shows Fetching... even if it is
            // multi-variant, and MP4 wins over the formatted length.
            val infoLabel = when {
                !isLoaded -> "Fetching..."
                isMultiVariant -> ""
                isMp4 -> "MP4"
                else -> FileUtils.formatLength(fileInfo?.length ?: length)
            }

            var dimensionLabel: String? = quality
            // Without quality the label is built from dimensions; for example, width 1280 and
            // height 720 give "1280 x 720", and a missing Dimensions gives "0 x 0".
            if (!hasQuality) {
                if (fileInfo != null) {
                    dimensions = fileInfo.dimensions
                }
                var height = 0
                if (dimensions != null) {
                    height = dimensions.height
                    width = dimensions.width
                }
                dimensionLabel = "$width x $height"
            }

            if (this.checkBox.isChecked != isChecked) {
                this.checkBox.isChecked = isChecked
            }
            BindingAdapters.setText(this.clearButton, fileName)
            // Without a FileInfo (a pass before one is set) the name field shows as not loaded.
            val currentName = fileInfo?.fileName
            // A non-empty name enables editing at once. Otherwise the hint and enabled state
            // follow isLoaded, and inputType is 0 (InputType.TYPE_NULL) while fetching.
            if (currentName != null && currentName.length != 0) {
                this.clearButton.isEnabled = true
                this.clearButton.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            } else {
                this.clearButton.hint = if (isLoaded) this.clearButton.context.getString(R.string.hint_file_name) else this.clearButton.context.getString(R.string.hint_fetching_files)
                this.clearButton.isEnabled = isLoaded
                this.clearButton.inputType = if (!isLoaded) 0 else 524289
            }
            mBindingComponent.dataBindingUtils.setVisible(this.actionButton, showVariantPicker)
            mBindingComponent.dataBindingUtils.loadImage(this.thumbnailView, thumbnail)
            mBindingComponent.dataBindingUtils.setVisible(this.thumbnailView, showThumbnail)
            mBindingComponent.dataBindingUtils.setVisible(this.mboundView1, showBadge)
            BindingAdapters.setText(this.firstInput, rangeStartText)
            BindingAdapters.setText(this.secondInput, rangeEndText)
            mBindingComponent.dataBindingUtils.setVisible(this.inputContainer, isRangeEnabled)
            mBindingComponent.dataBindingUtils.setVisible(this.spinnerRes, showVariantPicker)
            // The spinner adapter is rebuilt on each pass that has a non-empty variant list and is
            // left as it is when the list is null or empty. Each row maps "dimen" to a non-empty
            // quality, or else to the formatted dimensions.
            if (!variants.isNullOrEmpty()) {
                val data = variants.map { variant ->
                    val row = HashMap<String, String?>()
                    row["dimen"] = variant.quality?.takeIf { it.isNotEmpty() } ?: variant.dimensions.format(null)
                    row
                }
                this.spinnerRes.adapter = DimensionAdapter(data, arrayOf("dimen"), intArrayOf(R.id.text_dimension), selectedIndex, this.spinnerRes.context)
                // selectedIndex goes to the adapter unchecked, but setSelection only runs when it
                // is in range: with 2 variants, index 2 is passed to DimensionAdapter yet no
                // selection is made.
                if (selectedIndex >= 0 && selectedIndex < variants.size) {
                    this.spinnerRes.setSelection(selectedIndex)
                }
            }
            // A label is still computed for multi-variant files, but showDimension keeps this view
            // hidden for them.
            BindingAdapters.setText(this.dimensionText, dimensionLabel)
            mBindingComponent.dataBindingUtils.setVisible(this.dimensionText, showDimension)
            BindingAdapters.setText(this.lengthText, totalLengthText)
            BindingAdapters.setText(this.infoText, infoLabel)
            mBindingComponent.dataBindingUtils.setVisible(this.infoText, showInfo)
            BindingAdapters.setText(this.durationView, durationText)
            mBindingComponent.dataBindingUtils.setVisible(this.durationView, showDuration)
            BindingAdapters.setText(this.statusTextView, statusText)
            mBindingComponent.dataBindingUtils.setVisible(this.statusTextView, showStatus)
        }
    }
}
