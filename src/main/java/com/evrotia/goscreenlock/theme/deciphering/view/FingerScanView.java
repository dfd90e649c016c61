/*
 * Draws a fingerprint bitmap revealed from the top down to a height set from outside. Each
 * constructor loads the bitmap and prepares a paint. onDraw never calls super.onDraw, so
 * ImageView's own drawing is replaced.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.deciphering.R;

/**
 * 指纹扫描view
 */
public class FingerScanView extends ImageView {

	// 扫描高度
	private int scanHeight = 0;
	// 画笔
	private Paint paint;
	// 设置后的混合模式
	private PorterDuffXfermode xfermode;

	public FingerScanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		// 设置新的覆盖于背景图上的图片的混合模式
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
		initView();
	}

	public FingerScanView(Context context) {
		super(context);
		paint = new Paint();
		// 设置新的覆盖于背景图上的图片的混合模式
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
		initView();
	}

	public FingerScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// 设置新的覆盖于背景图上的图片的混合模式
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
		initView();
	}
	
	Bitmap bitmap;
	
	/**
	 * 外部设置扫描的高度
	 * @param scanHeight
	 */
	public final void setScanHeight(int scanHeight) {
		// invalidate() schedules onDraw so the new height shows on the next frame.
		this.scanHeight = scanHeight;
		this.invalidate();
	}

	private void initView() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finger_scan);
		paint.setXfermode(xfermode);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A height of zero or less draws nothing visible.
		if (scanHeight <= 0) {
			canvas.drawARGB(0, 0, 0, 0);
		} else {
			// The layer is bounded to the bitmap width and scanHeight, and the clip flag limits
			// drawing to it, so with scanHeight 120 only the top 120 px of the bitmap appear.
			// restoreToCount composites the layer back onto the canvas.
			int saveCount = canvas.saveLayer(0, 0, bitmap.getWidth(), scanHeight, null, Canvas.MATRIX_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.restoreToCount(saveCount);
		}
	}

}
