/*
 * Custom MPAndroidChart y-axis renderer for two chart types: 10 shows percentage labels and grid
 * lines, and 11 shows temperature labels with a highlighted line. For any other type, the labels
 * and grid lines it draws are none. renderGridLines draws horizontal lines at every second entry
 * and adds a solid colored line at the tenth entry for type 11. drawYLabels filters labels by
 * their text, converting Fahrenheit to Celsius before matching. The axis line is solid for a
 * left-dependent axis and dashed otherwise, and the margin getters return content edges captured
 * at construction.
 */
package comb.gui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class CustomYAxisRenderer extends YAxisRenderer{

    /**
     * Holds the same YAxis the superclass receives, so its settings can be read as a YAxis.
     */
    protected YAxis mYAxis;
    private Context mContext;
    private int mChartType = 0;
    /**
     * These three margins are copied from the viewport once in the constructor and never updated,
     * so the getters return construction-time values.
     */
    private float leftMargin =0;
    private float rightMargin =0;
    private float topMargin =0;

    protected Path mRenderGridLinesPath = new Path();
    protected RectF mGridClippingRect = new RectF();

    public CustomYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, Context context, int chartType){
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
        this.mContext = context;
        this.mChartType = chartType;
        leftMargin = viewPortHandler.contentLeft();
        rightMargin = viewPortHandler.contentRight();
        topMargin = viewPortHandler.contentTop();
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled())
            return;

        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // Pixel x,y pairs per entry: even indices are x and odd indices are y.
        float[] positions = getTransformedPositions();

        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        // i%4 == 0 picks every second entry (0, 2, 4, and so on); the path is reset after each
        // line so lines do not accumulate.
        if(mChartType == 10){
            for (int i = 0; i < positions.length; i += 2) {

                if(i%4 == 0) {

                    // draw a path because lines don't support dashing on lower android versions
                    c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                    gridLinePath.reset();

                }

            }
        }else if(mChartType == 11){

            gridLinePath.reset();
            for (int i = 0; i < positions.length; i += 2) {
                if(i%4 == 0) {

                    // draw a path because lines don't support dashing on lower android versions
                    c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                    gridLinePath.reset();
                }

                // i == 18 is entry index 9, so charts with fewer than 10 entries never get this
                // solid 1dp line in the battery_temperature_70 color.
                if(i == 18){
                    float[] position = new float[2];
                    position[0] = positions[i];
                    position[1] = Math.abs(positions[i + 1]);
                    Paint tempPaint = new Paint();
                    tempPaint.setColor(mContext.getResources().getColor(R.color.battery_temperature_70));
                    tempPaint.setStrokeWidth(PTA_Application.dpTopx(1));
                    tempPaint.setStyle(Paint.Style.STROKE);
                    c.drawLine(mViewPortHandler.offsetLeft(),position[1],mViewPortHandler.contentRight(),position[1],tempPaint);

                    gridLinePath.reset();
                }
            }
        }


        c.restoreToCount(clipRestoreCount);
    }

    @Override
    public RectF getGridClippingRect() {

        mGridClippingRect.set(mViewPortHandler.getContentRect());
        // A negative vertical inset grows the rect by the line width, so lines lying on the top or
        // bottom content edge are not clipped in half.
        mGridClippingRect.inset(0.f, -mAxis.getGridLineWidth());

        return mGridClippingRect;
    }

    @Override
    protected Path linePath(Path p, int i, float[] positions) {

        // Each grid line spans from the left offset to the right content edge at the entry's y.
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);

        return p;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // Bottom and top entries are skipped unless their drawing is enabled on the axis.
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // Type 10 draws only the exact texts "0%", "50%" and "100%", in the text_sub color.
            if(mChartType == 10){
                if(!text.equals("0%")){
                    if(!text.equals("50%")){
                        if (!text.equals("100%")){
                            continue;
                        }
                    }
                }
                mAxisLabelPaint.setColor(mContext.getResources().getColor(R.color.text_sub));
            } else if (mChartType == 11) {
                boolean isC = true;
                // Strips the unit to parse the number; Fahrenheit text is stripped of ℉ instead,
                // and any non-integer remainder makes Integer.valueOf throw.
                String stringValue2 = text.replaceAll("℃","");
                if (text.contains("℉")) {
                    isC = false;
                    stringValue2 = text.replaceAll("℉","");
                }
                int temp = Integer.valueOf(stringValue2);

                if(!isC) {
                    temp -= 32;
                    // Fahrenheit labels are converted to Celsius before matching. For example,
                    // 158℉ gives (158 - 32) * 5 / 9 = 630 / 9 = 70.
                    temp = Math.round(temp * 5 / 9f);
                }

                // -20, 0 and 100 °C are drawn in text_sub, 70 °C in the highlight color, and every
                // other value is skipped.
                if(temp != -20 && temp != 0 && temp != 100){
                    if(temp == 70){
                        mAxisLabelPaint.setColor(mContext.getResources().getColor(R.color.battery_temperature_70));
                    }else{
                        continue;
                    }
                }else{
                    mAxisLabelPaint.setColor(mContext.getResources().getColor(R.color.text_sub));
                }
            } else {
                // Any chart type other than 10 or 11 draws no y labels.
                continue;
            }

            // Label i is drawn at the y of entry i, found at index i * 2 + 1, plus the offset.
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {

        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled())
            return;

        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());

        // A left-dependent axis gets a solid line at the content left edge; otherwise a new paint
        // draws a dashed line (5dp on, 5dp off, phase 2) at the content right edge.
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT){
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        } else{
            Paint tempPaint = new Paint();
            tempPaint.setColor(mYAxis.getAxisLineColor());
            tempPaint.setStrokeWidth(mYAxis.getAxisLineWidth());
            float[] intervals = new float[2];
            intervals[0] =  PTA_Application.dpTopx(5);
                intervals[1] = PTA_Application.dpTopx(5);
            PathEffect effects = new DashPathEffect(intervals,2);
            tempPaint.setPathEffect(effects);
            c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), tempPaint);
        }

    }

    /**
     * These three getters return the content edges captured in the constructor.
     */
    public float getLeftMargin(){
        return leftMargin;
    }
    public float getRightMargin(){
        return rightMargin;
    }
    public float getTopMargin(){
        return topMargin;
    }
}
