package pro.galnetec.myasana.ui;

import android.view.ViewGroup;

/**
 * A child of FlowLayout: its own width, the given height, and the space left free after it and
 * below its line.
 */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
	public final int horizontalSpacing;
	public final int verticalSpacing;
	
	public FlowLayoutParams(int horizontalSpacing, int verticalSpacing, int height) {
		super(WRAP_CONTENT, height);
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}
}
