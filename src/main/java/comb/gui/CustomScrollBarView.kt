/*
 * A fast-scroll thumb for a RecyclerView. setListView must be called before any touch, scroll or
 * measurement reaches the lateinit list. Scroll callbacks resize and reposition the thumb from the
 * list's scroll extent, range and offset. Dragging moves the thumb and maps its position ratio to
 * an adapter position. The shared isDragging flag stops scroll callbacks from moving the thumb
 * under the finger. The thumb fades out 1.5 s after touch or scroll activity ends.
 */
package comb.gui

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import comb.blackvuec.PTA_Application

class CustomScrollBarView(context: Context, attrs: AttributeSet?) : View(context, attrs)
{
    private lateinit var mFileListView: RecyclerView
    // The view itself acts as the scroll thumb.
    val mThumb = this

    /**
     * These record the finger and thumb positions at ACTION_DOWN, so each move is applied as an
     * offset from where the drag began.
     */
    private var isDragging = false
    private var initialTouchY = 0f
    private var initialThumbY = 0f

    /**
     * The handler posts to the looper of the thread that creates the view and only schedules the
     * hide runnable.
     */
    val mHandler = Handler()

    init
    {
        setOnTouchListener { _ , event ->
            when (event.action)
            {
                MotionEvent.ACTION_DOWN ->
                {
                    isDragging = true
                    initialTouchY = event.rawY
                    initialThumbY = mThumb.translationY
                    // A pending hide or a running fade is cancelled, so the thumb stays fully
                    // opaque while it is held.
                    mHandler.removeCallbacks(mHideScrollThumb)
                    mThumb.animate().cancel()
                    mThumb.alpha = 1f
                    true
                }
                MotionEvent.ACTION_MOVE ->
                {
                    if (isDragging)
                    {
                        val delta = event.rawY - initialTouchY
                        var newY = initialThumbY + delta
                        newY = newY.coerceIn(0f, maxThumbY)

                        mThumb.translationY = newY
                        // For example, if maxThumbY is 900 and newY is 450, the ratio is 0.5.
                        val ratio = newY / maxThumbY
                        scrollToPositionByRatio(ratio)
                        true
                    }
                    else false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                {
                    isDragging = false
                    // Releasing the thumb restarts the 1.5 s delay before the fade-out.
                    mHandler.postDelayed(mHideScrollThumb, 1500)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * This is read only when a touch or scroll happens after construction, so its later
     * declaration is already initialised by then. It fades over 500 ms and then removes the thumb
     * from layout.
     */
    val mHideScrollThumb = Runnable {
        mThumb.animate()
            .alpha(0f)
            .setDuration(500)
            .withEndAction {
                mThumb.visibility = GONE
            }
    }

    fun setListView(listView: RecyclerView)
    {
        mFileListView = listView

        mFileListView.addOnScrollListener(
            object : RecyclerView.OnScrollListener()
            {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
                {
                    updateThumbPosition()
                }
            }
        )
    }

    /**
     * The thumb can travel the list height minus its own current height.
     */
    private val maxThumbY: Float get() = (mFileListView.height - height).toFloat()

    private fun scrollToPositionByRatio(ratio: Float)
    {
        val adapter = mFileListView.adapter ?: return
        val totalItems = adapter.itemCount
        // For example, a ratio of 0.5 with 101 items gives position 50. With an empty adapter, the
        // negative product is raised to 0.
        var position = (ratio * (totalItems - 1)).toInt()
        position = position.coerceAtLeast(0)

        val lm = mFileListView.layoutManager
        // Only LinearLayoutManager is handled; with any other manager, dragging just moves the
        // thumb.
        if (lm is LinearLayoutManager)
        {
            lm.scrollToPositionWithOffset(position, 0)
        }
    }

    fun updateThumbPosition()
    {
        // This skips updates mid-drag, so the scrolls caused by scrollToPositionByRatio do not
        // override the translation set by the finger.
        if (isDragging) return
        updateThumbVisibility()

        val recyclerView = mFileListView
        val scrollOffset = recyclerView.computeVerticalScrollOffset()
        val scrollExtent = recyclerView.computeVerticalScrollExtent()
        val scrollRange = recyclerView.computeVerticalScrollRange()

        val viewHeight = recyclerView.height
        val minThumbHeight = PTA_Application.dpTopx(48).toFloat()
        // For example, viewHeight 1000, extent 1000 and range 4000 give a height of 250 px,
        // floored at 48 dp.
        val computedHeight = (viewHeight * (scrollExtent.toFloat() / scrollRange)).coerceAtLeast(minThumbHeight)

        val scrollableRange = scrollRange - scrollExtent
        // Continuing the example, offset 1500 over a scrollable range of 3000 gives 0.5, so thumbY
        // is 0.5 × (1000 − 250) = 375.
        val scrollProgress = scrollOffset.toFloat() / scrollableRange

        val maxThumbY = viewHeight - computedHeight
        val thumbY = scrollProgress * maxThumbY

        // This extent-based height replaces the item-count height just set in
        // updateThumbVisibility.
        mThumb.layoutParams.height = computedHeight.toInt()
        mThumb.requestLayout()
        mThumb.y = thumbY
    }

    private fun updateThumbVisibility()
    {
        val layoutManager = mFileListView.layoutManager as? LinearLayoutManager ?: return
        val adapter = mFileListView.adapter ?: return

        val totalItemCount = adapter.itemCount
        val visibleItemCount = layoutManager.childCount
        // childCount counts only laid-out children, so the thumb appears only when some items are
        // off screen.
        if (totalItemCount > visibleItemCount && totalItemCount != 0)
        {
            mHandler.removeCallbacks(mHideScrollThumb)
            mThumb.animate().cancel()
            mThumb.visibility = VISIBLE
            mThumb.alpha = 1f
            // Every scroll callback restarts the hide timer, so the thumb stays visible while
            // scrolling continues.
            mHandler.postDelayed(mHideScrollThumb, 1500)

            val rvHeight = mFileListView.height.toFloat()
            val minThumbHeight = PTA_Application.dpTopx(48).toFloat()
            val computedSize = (rvHeight * visibleItemCount / totalItemCount).coerceAtLeast(minThumbHeight)

            val params = mThumb.layoutParams
            params.height = computedSize.toInt()
            mThumb.layoutParams = params
        }
        else
        {
            // When every item fits, the thumb is hidden without fading.
            mThumb.visibility = GONE
        }
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()
        // A hide still queued on the handler would otherwise run after the view leaves the window.
        mHandler.removeCallbacks(mHideScrollThumb)
    }
}
