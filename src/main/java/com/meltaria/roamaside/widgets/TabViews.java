/*
 * Builds and lays out the three child views of one sliding tab: an icon on a background, a text
 * label and a hidden indicator image. The constructor adds them to the given container; layoutTab
 * then places them from the drawables' intrinsic sizes, with tab 0 anchored at the left edge and
 * any other tab at the right. The other methods switch visibility and the pressed or active look.
 */
package com.meltaria.roamaside.widgets;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.meltaria.roamaside.R;

/**
 * Helper class to store a Tab definition.
 */
final class TabViews {
	final ImageView bgIcon;
	final TextView labelView;
	final ImageView indicator;

	TabViews(ViewGroup content, int iconId, int indic, int background, int bgIcon2) {
		bgIcon = new ImageView(content.getContext());
		bgIcon.setBackgroundResource(bgIcon2);
		bgIcon.setImageResource(iconId);
		bgIcon.setScaleType(ScaleType.CENTER);
		bgIcon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		labelView = new TextView(content.getContext());
		labelView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		labelView.setBackgroundResource(background);
		labelView.setTextAppearance(content.getContext(), R.style.TextAppearance_SlidingTabNormal);

		indicator = new ImageView(content.getContext());
		indicator.setImageResource(indic);
		indicator.setScaleType(ScaleType.CENTER);
		indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		indicator.setVisibility(View.INVISIBLE);

		// The views are added in the order indicator, icon, label, so the label is drawn above the
		// other two.
		content.addView(indicator);
		content.addView(bgIcon);
		content.addView(labelView);
	}

	final void hideAll() {
		labelView.setVisibility(View.INVISIBLE);
		bgIcon.setVisibility(View.INVISIBLE);
		indicator.setVisibility(View.INVISIBLE);
	}

	final void setLabel(int text) {
		labelView.setText(text);
	}

	/**
	 * Positions the views inside a box of width r - l and height b - t. The icon and indicator are
	 * centred vertically. For example, with a width of 300, a height of 100, a 60 by 50
	 * background, and a 20 by 20 indicator, both get tops of 25 and 40.
	 */
	final void layoutTab(int l, int t, int r, int b, int whichTab) {
		int tabWidth = bgIcon.getBackground().getIntrinsicWidth();
		int tabHeight = bgIcon.getBackground().getIntrinsicHeight();
		int roamWidth = indicator.getDrawable().getIntrinsicWidth();
		int roamHeight = indicator.getDrawable().getIntrinsicHeight();
		int width = r - l;
		int height = b - t;

		// Indicator positions at two thirds and one third of the width
		int startSlisingY_PortionReverse = (int) (width * (2.0f / 3.0f));
		int endSlidingY_PortionReverse = (int) (width * 0.3333333f);

		// Continuing the example, the end position is 200 - 20 + 30 = 210 and the start position
		// is 99 - 30 = 69.
		int roamEndSliding = startSlisingY_PortionReverse - roamWidth + tabWidth / 2;
		int roamStartSliding = endSlidingY_PortionReverse - tabWidth / 2;

		int roamTop = (height - roamHeight) / 2;
		int roamBottom = roamTop + roamHeight;

		int tabTop = (height - tabHeight) / 2;
		int tabBottom = (height + tabHeight) / 2;

		// Tab 0 puts its icon at the left edge, its right-aligned label in the width to the left
		// of the box, and its indicator at the end position; the other tab mirrors this at the
		// right edge.
		if (whichTab == 0) {
			bgIcon.layout(0, tabTop, tabWidth, tabBottom);
			labelView.layout(0 - width, tabTop, 0, tabBottom);
			labelView.setGravity(Gravity.RIGHT);
			indicator.layout(roamEndSliding, roamTop, roamEndSliding + roamWidth, roamBottom);
		} else {
			bgIcon.layout(width - tabWidth, tabTop, width, tabBottom);
			labelView.layout(width, tabTop, width + width, tabBottom);
			indicator.layout(roamStartSliding, roamTop, roamStartSliding + roamWidth, roamBottom);
			labelView.setGravity(Gravity.TOP);
		}
	}

	/**
	 * Resets to the normal look through setState2(0), then shows the label and icon and hides the
	 * indicator.
	 */
	final void activate() {
		setState2(0);

		labelView.setVisibility(View.VISIBLE);
		labelView.setTextAppearance(labelView.getContext(), R.style.TextAppearance_SlidingTabNormal);

		bgIcon.setVisibility(View.VISIBLE);
		indicator.setVisibility(View.INVISIBLE);
	}

	/**
	 * State 1 marks the label and icon pressed, state 2 gives their stateful backgrounds the
	 * active state and the active text style, and any other value gives the normal text style.
	 */
	final void setState2(int state) {
		labelView.setPressed(state == 1);
		bgIcon.setPressed(state == 1);
		if (state == 2) {
			final int[] activeState = { android.R.attr.state_active };
			if (labelView.getBackground().isStateful()) {
				labelView.getBackground().setState(activeState);
			}
			if (bgIcon.getBackground().isStateful()) {
				bgIcon.getBackground().setState(activeState);
			}
			labelView.setTextAppearance(labelView.getContext(), R.style.TextAppearance_SlidingTabActive);
		} else {
			labelView.setTextAppearance(labelView.getContext(), R.style.TextAppearance_SlidingTabNormal);
		}
	}

	/**
	 * Measures the icon's background drawable, not the icon image, matching the size used in
	 * layoutTab.
	 */
	public final int getIconWidth() {
		return bgIcon.getBackground().getIntrinsicWidth();
	}

	public final int getIconHeight() {
		return bgIcon.getBackground().getIntrinsicHeight();
	}
}
