/*
 * Custom MPAndroidChart x-axis renderer that draws only selected labels and grid lines and reports
 * label geometry back to the BlackVueBatterySettingInfoCloud passed in. It has two layouts:
 * exactly 8 entries, or any other count (the entryCount7 flag). drawLabels converts entry values
 * to pixel x positions and records the x of the label "0" in leftMargin. It draws labels with
 * custom offsets and, after every pass, calls refreshLine with the content width, leftMargin,
 * content top, chart type and layout flag. renderGridLines draws lines only in the 8-entry layout;
 * in the other layout drawLabels draws a grid line for each label it draws.
 */
package comb.gui.chart;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import comb.fragment.BlackVueBatterySettingInfoCloud;

public class CustomXAxisRenderer extends XAxisRenderer{
    private BlackVueBatterySettingInfoCloud mActivity;
    /**
     * Pixel x of the last in-bounds label reading "0"; it starts at 0 and keeps its previous value
     * when no such label is drawn.
     */
    private float leftMargin = 0;
    private int mChartType;

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler,XAxis xAxis, Transformer trans,BlackVueBatterySettingInfoCloud activity, int chartType){
        super(viewPortHandler, xAxis, trans);
        this.mActivity = activity;
        this.mChartType = chartType;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Interleaved x,y pairs; only the x slots are filled, and the y slots stay 0 through the
        // pixel transform.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        // True for every entry count except 8.
        boolean entryCount7 = mXAxis.mEntryCount != 8;
        Path mRenderGridLinesPath = this.mRenderGridLinesPath;
        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                ValueFormatter formatter = mXAxis.getValueFormatter();

                // The label text always comes from mEntries, even when centering takes the x
                // position from mCenteredEntries.
                String label = formatter.getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);

                if(label.equals("0")){
                    leftMargin = x;
                }

                if(entryCount7){
                    // The parsed value is discarded, so this call only throws
                    // NumberFormatException; in this layout every label must parse as an int.
                    Integer.parseInt(label);
                }

                // i steps by 2, so i%8 == 0 keeps every fourth entry; with 8 entries, i = 0 and 8
                // draw entries 0 and 4 only.
                if(i%8 == 0 || entryCount7){

                    // 라벨의 길이 계산
                    float extraCalcWidth = Utils.calcTextWidth(mAxisLabelPaint, label);
                    boolean enableLabelSetting = true;
                    // avoid clipping of the last
                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                        // The last label moves left by half its width only if it is wider than
                        // twice the right offset and would overflow the chart width; otherwise it
                        // is not drawn. The other two branches both shift right by half the width.
                        if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                            if (extraCalcWidth > mViewPortHandler.offsetRight() * 2
                                    && x + extraCalcWidth > mViewPortHandler.getChartWidth())
                                x -= extraCalcWidth / 2;
                            else
                                enableLabelSetting = false;

                        } else if (i / 2 == 0) {
                            x += extraCalcWidth / 2;
                        } else {
                            x += extraCalcWidth / 2;
                        }

                        if(entryCount7){
                            // Centers the label inside one seventh of the content width: a width
                            // of 700 and a label width of 20 give (100 - 20) / 2 = 40 px added.
                            float extraLeftRightMargin = (mViewPortHandler.contentWidth() / 7 - extraCalcWidth) / 2 ;
                            x = x + extraLeftRightMargin;
                        }
                    }

                    if(enableLabelSetting){

                        if(entryCount7){
                            if(label.length() < 2){
                                // One-character labels get a further half-width shift in this
                                // layout.
                                x += (extraCalcWidth / 2);         // 한 글자 라벨(ex. 1,2,3..) 위치 변경
                            }

                            // The grid line uses the transformed entry x, not the shifted label x.
                            drawGridLine(c, positions[i], positions[i+1], mRenderGridLinesPath);
                        }

                        drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                    }
                }

            }
        }

        // Called once per pass, even when no label was drawn, so the fragment always gets the
        // latest leftMargin.
        mActivity.refreshLine(mViewPortHandler.contentWidth(),leftMargin,mViewPortHandler.contentTop(), mChartType, entryCount7);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        // The save count restores the canvas at the end, undoing the clip set here.
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // The buffer is reallocated only when the entry count changes, and then reused across
        // frames.
        if(mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2){
            mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        }
        float[] positions = mRenderGridLinesBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            // Both slots hold the entry value; only the transformed x is used for the vertical
            // line.
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {

            // draw a path because lines don't support dashing on lower android versions
            if(mXAxis.mEntryCount == 8 ) {
                if(i != (positions.length - 2) )            // 마지막 라인은 출력하지 않음.
                    drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
            }


        }

        c.restoreToCount(clipRestoreCount);
    }

    /**
     * Returns the leftMargin recorded by the most recent drawLabels pass.
     */
    public float getLeftMargin(){
        return leftMargin;
    }


}
