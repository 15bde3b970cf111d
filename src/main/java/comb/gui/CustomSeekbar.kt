/*
 * Draws a seek bar's track, progress line, rounded end caps and optional tick marks itself, then
 * lets AppCompatSeekBar draw on top. The init block reads the bar width, the colors and the tick
 * flag from the CustomSeekbar styleable attributes, then init() builds the Paint objects from
 * them, and setEnabled later recolors those same paints. onMeasure stores the chosen size in
 * mWidth and mHeight, which onDraw uses for every coordinate. When the default locale language is
 * Arabic, the cap colors swap and the progress line is mirrored so that it grows from the right.
 */
package comb.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSeekBar
import comb.blackvuec.R
import java.util.Locale

class CustomSeekbar(private val mContext: Context, attrs: AttributeSet?) : AppCompatSeekBar(mContext, attrs) {
    /**
     * Measured size in pixels, written by onMeasure and read by onDraw; both stay 0 until the
     * first measure pass.
     */
    private var mWidth = 0f
    private var mHeight = 0f
    private var mMinHeight = 0f
    private var mMinWidth = 0f
    private var progressBarWidth = 0f
    private var progressBarColor = 0
    private var backgroundBarColor = 0
    private var discreateLineShow = true
    private lateinit var mProgressCircle: Paint
    private lateinit var mBackgroundCircle: Paint
    private lateinit var mDiscreateLine: Paint
    private lateinit var mProgressLine: Paint
    private lateinit var mBackgroundLine: Paint
    private var lang: String = ""

    /**
     * Must run after the styleable values are read, because each Paint copies progressBarColor,
     * backgroundBarColor and progressBarWidth when it is created.
     */
    private fun init() {
        lang = Locale.getDefault().language
        mMinHeight = dpTopx(20).toFloat()
        mMinWidth = dpTopx(16).toFloat()
        mProgressCircle = Paint()
        mProgressCircle.color = progressBarColor
        mBackgroundCircle = Paint()
        mBackgroundCircle.color = backgroundBarColor
        mDiscreateLine = Paint()
        mDiscreateLine.color = resources.getColor(R.color.gray6)
        mDiscreateLine.strokeWidth = dpTopx(2).toFloat()
        mProgressLine = Paint()
        mProgressLine.color = progressBarColor
        mProgressLine.strokeWidth = progressBarWidth
        mBackgroundLine = Paint()
        mBackgroundLine.color = backgroundBarColor
        mBackgroundLine.strokeWidth = progressBarWidth
        // For Arabic the cap colors are swapped, so the progress-colored cap sits at the right
        // end, where the mirrored progress line starts.
        if (lang == "ar") {
            mProgressCircle.color = backgroundBarColor
            mBackgroundCircle.color = progressBarColor
        }
    }

    /**
     * Recolors the existing paints without replacing them. When disabled, the progress cap and
     * progress line turn gray4 while the background line keeps its color; in Arabic the gray goes
     * on the right cap instead, matching the swap made in init().
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            mProgressCircle.color =
                progressBarColor
            mBackgroundCircle.color =
                backgroundBarColor
            if (lang == "ar") {
                mProgressCircle.color =
                    backgroundBarColor
                mBackgroundCircle.color =
                    progressBarColor
            }
            mProgressLine.color =
                progressBarColor
        } else {
            mProgressCircle.color =
                resources.getColor(R.color.gray4)
            mBackgroundCircle.color =
                backgroundBarColor
            if (lang == "ar") {
                mProgressCircle.color =
                    backgroundBarColor
                mBackgroundCircle.color =
                    resources.getColor(R.color.gray4)
            }
            mProgressLine.color =
                resources.getColor(R.color.gray4)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                mWidth = widthSize.toFloat()
            }
            MeasureSpec.AT_MOST -> {
                // Takes the larger of the 16 dp minimum and the offered size; an UNSPECIFIED width
                // leaves mWidth at its previous value.
                mWidth = if (mMinWidth > widthSize) mMinWidth else widthSize.toFloat()
            }
        }
        // 셋팅된 값이 없을 경우 최소값으로 사용한다.
        when (heightMode) {
            MeasureSpec.EXACTLY -> mHeight = heightSize.toFloat()
            MeasureSpec.AT_MOST -> {
                // Height is the larger of 20 dp and the bar width, plus 6 dp; at density 2 with
                // the default 6 dp bar that is max(40, 12) + 12 = 52 px.
                mHeight = if (dpTopx(20) > progressBarWidth) dpTopx(20)
                    .toFloat() else progressBarWidth
                mHeight = mHeight + dpTopx(6)
            }
            else -> {
                mHeight = if (dpTopx(20) > progressBarWidth) dpTopx(20)
                    .toFloat() else progressBarWidth
                mHeight = mHeight + dpTopx(6)
            }
        }

        // super.onMeasure still runs, but its measured size is then replaced by the stored one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {  // 가상의 layout 상에 progress 등을 그려낸다.
        val paddingLeft = paddingLeft
        var leftT = dpTopx(16).toFloat() // 좌측에서부터 반지름
        // Vertical offset that centers the 20 dp tick band inside the measured height.
        val top = ((mHeight - dpTopx(20)) / 2).toInt()
        val usableWidth = (mWidth - paddingLeft * 2).toInt() // 사용 가능한 폭 계산.
        if (discreateLineShow && max > 0) {
            for (index in 0..max) {
                // Integer step, so ticks can fall short of the end: width 1000 with max 3 gives
                // +0, 333, 666, 999. A max of 0 draws no ticks.
                val stopX = (paddingLeft + usableWidth / max * index).toFloat()
                canvas.drawLine(
                    stopX,
                    top.toFloat(),
                    stopX,
                    (top + dpTopx(20)).toFloat(),
                    mDiscreateLine
                )
            }
        }
        // The cap radius is half the bar width, so the half-disc caps exactly round off the ends
        // of the line.
        leftT = progressBarWidth / 2
        //        progress Arc(시작위치원 그리기위해) draw 하기
        var oval = RectF()
        oval.set(
            paddingLeft - leftT,
            mHeight / 2 - leftT,
            paddingLeft + leftT,
            mHeight / 2 + leftT
        )
        // Starting at 90 degrees and sweeping 180 covers the left half; with useCenter false and
        // the Paint's default fill style, this fills a half disc.
        canvas.drawArc(oval, 90f, 180f, false, mProgressCircle)

//        progress Arc(끝위치 원) draw 하기
        oval = RectF()
        oval.set(
            paddingLeft + usableWidth - leftT,
            mHeight / 2 - leftT,
            paddingLeft + usableWidth + leftT,
            mHeight / 2 + leftT
        )
        // Starting at 270 degrees covers the right half, past the end of the track.
        canvas.drawArc(oval, 270f, 180f, false, mBackgroundCircle)

//        Progress line
        var startX = paddingLeft.toFloat()
        val startY = mHeight / 2
        val cutoffX = (paddingLeft + usableWidth).toFloat()
        canvas.drawLine(startX, startY, cutoffX, startY, mBackgroundLine)
        // Float division keeps the fill exact: usable width 1000, max 4 and progress 1 give 250 px
        // past the left padding.
        var stopX = startX + usableWidth.toFloat() / max * progress
        // Mirrors both ends about mWidth; with mWidth 1040 and padding 20, the line from 20 to 270
        // becomes 1020 to 770.
        if (lang == "ar") {
            startX = mWidth - startX
            stopX = mWidth - stopX
        }
        canvas.drawLine(startX, startY, stopX, startY, mProgressLine)
        super.onDraw(canvas)
    }

    /**
     * Converts using the display density and truncates toward zero, so 6 dp at density 2.625 is
     * 15.75 and becomes 15.
     */
    private fun dpTopx(dp: Int): Int { // dp 를 픽셀로 변환 시켜주는 함수
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            mContext.resources.displayMetrics
        ).toInt()
    }

    /**
     * Placed after all property initializers, so their defaults such as discreateLineShow = true
     * are applied first and do not overwrite the values read here.
     */
    init {
        val a = mContext.theme.obtainStyledAttributes(attrs, R.styleable.CustomSeekbar, 0, 0)
        try {
            progressBarWidth = a.getDimensionPixelSize(
                R.styleable.CustomSeekbar_progressBarWidth,
                dpTopx(6)
            ).toFloat()
            progressBarColor = a.getColor(R.styleable.CustomSeekbar_progressBarColor, Color.LTGRAY)
            backgroundBarColor = a.getColor(R.styleable.CustomSeekbar_backgroundBarColor, Color.BLACK)
            discreateLineShow = a.getBoolean(R.styleable.CustomSeekbar_discreateLineShow, true)
        } finally {
            a.recycle()
        }
        init()
    }
}
