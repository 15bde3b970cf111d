/*
 * Marker for a highlighted chart point. refreshContent writes the formatted x and the one-decimal
 * y into the layout's text view, and getOffset places the marker above the point.
 */
package comb.gui.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

import comb.blackvuec.R;

/**
 * Marker shown over a tapped bar: its x value (through the given formatter) and its y value,
 * centred above the point.
 */
public class XYMarkerView extends MarkerView {

	private final TextView mContent;
	private final ValueFormatter mXAxisValueFormatter;
	/**
	 * "###.#" drops a trailing zero, so 12.0 prints as 12 and 12.34 prints as 12.3.
	 */
	private final DecimalFormat mYFormat = new DecimalFormat("###.#");

	public XYMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
		super(context, R.layout.chart_marker_view);
		mXAxisValueFormatter = xAxisValueFormatter;
		mContent = findViewById(R.id.text_chart_marker_content);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		mContent.setText(String.format("x: %s, y: %s", mXAxisValueFormatter.getFormattedValue(e.getX()), mYFormat.format(e.getY())));
		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffset() {
		// The negative half width and full height move the marker left and up, so its bottom
		// centre sits on the point.
		return new MPPointF(-(getWidth() / 2f), -getHeight());
	}
}
