// Stand-in for the TouchImageView library (not served here): a plain image view, without zoom.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Only the Context-and-attrs constructor exists here, while the library's class also takes just a
 * Context and offers zoom methods such as resetZoom.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
