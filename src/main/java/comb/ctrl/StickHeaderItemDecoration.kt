/*
 * Draws a sticky section header over a RecyclerView. On each onDrawOver it asks SectionCallback
 * for the header view of the topmost visible item, then sizes it to the list width and the top
 * child's height. It then finds the child under the header's bottom edge. If that child is a
 * header, the current header is pushed upward; otherwise it is drawn at the top; and it is hidden
 * when the callback says no header is needed. In an Arabic locale, the header's paddings and the
 * order of its two texts are rearranged on every draw before layout.
 */
package comb.ctrl

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import comb.blackvuec.PTA_Application
import comb.blackvuec.R
import java.util.Locale

class StickHeaderItemDecoration(private val sectionCallback: SectionCallback) :
    RecyclerView.ItemDecoration() {
    /**
     * isHeader marks positions that start a section, getHeadLayoutView supplies the view to draw
     * for a position (or null to skip), and showHeader decides whether a header is wanted there.
     */
    interface SectionCallback {
        fun isHeader(position: Int): Boolean
        fun getHeadLayoutView(list: RecyclerView, position: Int): View?
        fun showHeader(position: Int): Boolean
    }

    private var visibleFilter = true

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // With no children or no adapter position, nothing is drawn.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }
        val headLayout = sectionCallback.getHeadLayoutView(parent, topChildPosition)
        if (headLayout == null) {
            return
        }

        // Taken for the top item; later it decides whether a push by the next header draws the
        // header or hides it.
        val previewVisible = sectionCallback.showHeader(topChildPosition)
        if (Locale.getDefault().language == Locale("ar").language) {
            headLayout.findViewById<View>(R.id.list_title)
                .setPadding(PTA_Application.dpTopx(20), 0, 0, 0)
            headLayout.findViewById<FrameLayout>(R.id.list_title_bg)
                .setPadding(0, 0, PTA_Application.dpTopx(20), 0)

            val linearLayout: LinearLayout = headLayout.findViewById(R.id.list_title_view)
            // Measuring with AT_MOST gives the content's natural width, and the left padding then
            // pushes it to the right edge less 40dp; for example, canvas 1080, measured 300 and
            // 40dp = 120 px gives padding 660.
            linearLayout.measure(
                View.MeasureSpec.makeMeasureSpec(c.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(c.height, View.MeasureSpec.AT_MOST)
            )
            linearLayout.setPadding(
                c.width - linearLayout.measuredWidth - PTA_Application.dpTopx(40),
                0,
                0,
                0
            )

            val listTitleText: TextView = headLayout.findViewById(R.id.list_title_text)
            listTitleText.setPadding(PTA_Application.dpTopx(10), 0, 0, 0)

            val listExpireText: TextView = headLayout.findViewById(R.id.list_expire_text)
            listExpireText.setPadding(PTA_Application.dpTopx(10), 0, 0, 0)

            // The expire text is placed before the title, and the views are removed and re-added
            // on every draw.
            linearLayout.removeAllViews()
            linearLayout.addView(listExpireText)
            linearLayout.addView(listTitleText)
        }
        fixLayoutSize(parent, headLayout, topChild.measuredHeight)

        // The header is laid out at 0,0, so its bottom equals its measured height, and that
        // becomes the point checked against children.
        val childInContact = getChildInContact(parent, headLayout.bottom)
        if (childInContact == null) {
            return
        }
        val childPosition = parent.getChildAdapterPosition(childInContact)
        if (childPosition == RecyclerView.NO_POSITION) {
            return
        }
        val currentNeedHeader = sectionCallback.showHeader(childPosition)

        if (currentNeedHeader) {
            if (sectionCallback.isHeader(childPosition)) {
                // The next section's header is touching the sticky one, so the sticky one scrolls
                // off instead of staying fixed.
                moveHeader(c, headLayout, childInContact, previewVisible)
            } else {
                drawHeader(c, headLayout)
            }
        } else {
            headLayout.visibility = View.GONE
        }
    }

    /**
     * Returns the first child with top <= contactPoint < bottom, or null when no child spans that
     * point.
     */
    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        val childCount = parent.childCount
        var childInContact: View? = null
        for (i in 0..<childCount) {
            val child = parent.getChildAt(i)
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                childInContact = child
                break
            }
        }
        return childInContact
    }

    private fun moveHeader(
        c: Canvas, currentHeader: View, nextHeader: View,
        previewVisible: Boolean
    ) {
        c.save()
        if (previewVisible) {
            val titleView = currentHeader.findViewById<View>(R.id.list_title)
            // For example, with the next header's top at 30 and a title height of 80, marginTop is
            // -50 and the header is shifted up 50 px; positive values are clamped to 0.
            val marginTop = nextHeader.top - titleView.height
            c.translate(0f, (if (marginTop > 0) 0 else marginTop).toFloat())
            currentHeader.draw(c)
        } else {
            currentHeader.visibility = View.GONE
        }
        c.restore()
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    /**
     * The width comes from the header's own layout width, and the height from topViewHeight, each
     * resolved against the parent's size minus its padding.
     */
    private fun fixLayoutSize(parent: ViewGroup, view: View, topViewHeight: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width
        )

        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), topViewHeight
        )
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
    }
}
