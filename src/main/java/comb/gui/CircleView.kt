/*
 * A view that draws one filled, antialiased circle centred in its padded content area. When
 * inflated from XML, the colour comes from the circleview styleable's color attribute, defaulting
 * to red. Calling setCircleColor changes the colour and triggers a redraw.
 */
package comb.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import comb.blackvuec.R

import kotlin.math.min

class CircleView : View
{
    private var circleColor = Color.RED
    private var paint: Paint? = null

    // Code-only construction skips attribute parsing, so the colour stays red until setCircleColor
    // is called.
    constructor(context: Context) : super(context)
    {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        init(context, attrs)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.circleview)
        circleColor = typedArray.getColor(R.styleable.circleview_color, Color.RED)
        // The TypedArray is recycled right after reading the one value it is needed for.
        typedArray.recycle()
    }

    private fun init (context: Context, attrs: AttributeSet?)
    {
        paint = Paint().apply {
            isAntiAlias = true
        }
    }

    protected override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)
        val width = width
        val height = height
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        val diameterX = width - (paddingRight + paddingLeft)
        val diameterY = height - (paddingBottom + paddingTop)
        // Integer halving truncates. For example, width 100, height 60 and padding 10 on each side
        // give diameters 80 and 40, a radius of 20 and a centre of (50, 30), so the smaller side
        // fits.
        val radius = min(diameterX, diameterY) / 2
        val centerX = paddingLeft + diameterX / 2
        val centerY = paddingTop + diameterY / 2
        // The colour is applied on every draw, so a change made through setCircleColor shows on
        // the next frame.
        paint!!.color = circleColor
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint!!)
    }

    fun setCircleColor(circleColor: Int)
    {
        this.circleColor = circleColor
        // invalidate schedules onDraw, which picks up the new colour.
        invalidate()
    }

    fun getCircleColor(): Int
    {
        return circleColor
    }
}
