/*
 * Builds the lock-screen clock overlay: it inflates the top_view layout, sets a bundled font on
 * its text, and keeps the time, date, weekday and missed call and SMS counts up to date. A
 * TimeTickReceiver is registered in the constructor for the per-minute ACTION_TIME_TICK broadcast
 * and stays registered until onStop or onDestroy. The host passes settings in through onStart and
 * live events through onMonitor, both as Bundles. A long press on the fingerprint unlocks.
 * startScanning and resetToIdle switch between the pulsing fingerprint and a scan whose height
 * dispatchDraw grows with elapsed time.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.deciphering.R;
import com.evrotia.goscreenlock.theme.deciphering.TimeFormatter;
import com.evrotia.goscreenlock.theme.deciphering.common.LifecycleWidget;
import com.evrotia.goscreenlock.theme.deciphering.core.ScreenConfig;

import java.util.Date;

public final class LockClockView extends FrameLayout implements View.OnLongClickListener, LifecycleWidget {
    /**
     * Wall-clock time at which startScanning ran; dispatchDraw subtracts it from the current time
     * to size the scan.
     */
    private long scanStartTime;
    private long scanElapsed;
    private int missedCallCount;
    private int missedSmsCount;
    final Handler handler = new Handler();
    private boolean displayDate = true;
    private boolean use24HourTime = true;
    private String dateFormat = "default";
    /**
     * Set by ChrysanthemumClickListener on the first preview tap and cleared in onResume; while it
     * is true, the next tap unlocks.
     */
    boolean previewing = false;
    private boolean scanning = false;
    /**
     * Index 0 is the 12-hour pattern and index 1 the 24-hour one, chosen by use24HourTime in
     * updateDateTime.
     */
    public static String[] timeFormats = { "hh:mma", "kk:mm" };
	//用于显示时间的字体名称
	private static final String FONT_PATH = "font/04B_08_.ttf";
	//显示文字所用的字体
	Typeface typeface;
	//顶层布局
	private RootView rootView;
	//顶层背景框
	RelativeLayout rootLayout;
	//存放除指纹之外的所有布局
	LinearLayout infoLayout;
	//显示时间
	TextView timeText;
	//装载日期和星期的布局
	View dateLayout;
	TextView weekText;
	TextView dateText;
	View missCallIcon;
	TextView missCallText;
	View missSmsIcon;
	TextView missSmsText;
	//xml中的指纹
	LongPressView fingerFlash;
	//指纹动画，在上述指纹控件上播放
	Animation fingerAnimation;
	//圈圈图片
	ImageView roundImage;
	//旋转动画
	Animation rotateAnimation;
	//点状图片
	ImageView dotImage;
	//点状图片的动画效果
	Animation dotAnimation;
	//主题预览时可点击的layout
	FrameLayout chrysanthemumLayout;
	//动态裁剪imageview，用来按时间前进切换指纹高度
	FingerScanView fingerScanView;
	/**
	 * Decoded once; only its height is used, as the full height the scan grows toward.
	 */
	Bitmap fingerBitmap;
	//时间变化广播接收者
	private BroadcastReceiver timeReceiver;
	
    public LockClockView(Context context) {
		super(context);
		typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
		// Inflated with no parent, so the fill-parent layout params are set by hand before
		// addView.
		rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.top_view, null);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		infoLayout = (LinearLayout)rootLayout.findViewById(R.id.info_ll);
		timeText = (TextView)rootLayout.findViewById(R.id.time_tx);
		timeText.setTypeface(typeface);
		dateLayout = rootLayout.findViewById(R.id.date_ll);
		weekText = (TextView)rootLayout.findViewById(R.id.date_week);
		weekText.setTypeface(typeface);
		dateText = (TextView) rootLayout.findViewById(R.id.date_ymd);
		dateText.setTypeface(typeface);
		missCallIcon = rootLayout.findViewById(R.id.miss_call_icon);
		missCallText = (TextView)rootLayout.findViewById(R.id.miss_call_tx);
		missCallText.setTypeface(typeface);
		missSmsIcon = rootLayout.findViewById(R.id.miss_sms_icon);
		missSmsText = (TextView)rootLayout.findViewById(R.id.miss_message_tx);
		missSmsText.setTypeface(typeface);
		fingerFlash = (LongPressView)rootLayout.findViewById(R.id.finger_flash);
		// This view is both the LongPressView listener and its long-click listener, so a long
		// press reaches onLongClick.
		fingerFlash.setListener(this);
		fingerFlash.setOnLongClickListener(this);
		fingerAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha);
		roundImage = (ImageView)rootLayout.findViewById(R.id.chrysanthemum_round);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		// A linear interpolator keeps the ring turning at a constant speed.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		roundImage.startAnimation(rotateAnimation);
		dotImage = (ImageView)rootLayout.findViewById(R.id.chrysanthemum_dot);
		dotAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha);
		dotImage.startAnimation(dotAnimation);
		chrysanthemumLayout = (FrameLayout)rootLayout.findViewById(R.id.chrysanthemum_framelayout);
		chrysanthemumLayout.setOnClickListener(new ChrysanthemumClickListener(this));
		fingerScanView = (FingerScanView)rootLayout.findViewById(R.id.finger_flash_view);
		fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finger_scan);
		addView(rootLayout);
		
		timeReceiver = new TimeTickReceiver(this);
		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		// Registered on the view's context; the matching unregister is in unregisterTimeReceiver.
		getContext().registerReceiver(timeReceiver, timeFilter);
		// Fills in the clock at once instead of waiting for the first tick.
		updateDateTime();
	}
    
    public final void setRootView(RootView rootView) {
    	this.rootView = rootView;
    }
    
	public final void resetToIdle()
	{
		rootView.stopScan();
		// startScanning hides the info block under this same aspect-ratio and displayDate test, so
		// it is restored under the same test.
		if(RootView.aspectRatio < 1.66 && this.displayDate)
		{//屏幕比例小于1.66
			infoLayout.setVisibility(View.VISIBLE);	
		}
		this.scanning = false;
		fingerFlash.setVisibility(View.VISIBLE);
		// reset rewinds the pulse so it starts again from its first frame.
		fingerAnimation.reset();
		fingerFlash.startAnimation(fingerAnimation);
	}
	
	public final void startScanning()
	{
		rootView.startScan();
		if(RootView.aspectRatio < 1.66 && this.displayDate)
		{//屏幕比例小于1.66
			infoLayout.setVisibility(View.GONE);
		}
		fingerAnimation.cancel();
		fingerFlash.clearAnimation();
		fingerFlash.setVisibility(View.GONE);
		// The timestamp and flag are set before invalidate so that the next dispatchDraw measures
		// the scan from now.
		this.scanStartTime = System.currentTimeMillis();
		this.scanning = true;
		invalidate();
		
	}
	
	@Override
	protected final void dispatchDraw(Canvas canvas) {
	    super.dispatchDraw(canvas);
	    if (this.scanning) {
	    	scanElapsed = System.currentTimeMillis() - scanStartTime;
	    	// The height is the bitmap height scaled by the elapsed fraction, multiplied before
	    	// dividing to keep integer precision: a 400-pixel bitmap halfway through BASE_DURATION
	    	// gives 200. Once BASE_DURATION has passed, no more invalidates are requested here and
	    	// the height keeps its last value.
	    	if (scanElapsed < DeviceTiming.BASE_DURATION) {
	    		fingerScanView.setScanHeight((int)(fingerBitmap.getHeight() * scanElapsed / DeviceTiming.BASE_DURATION));
	    		invalidate(0, 0, 0, 0);
	    	}
	    } else {
	        // Outside a scan, the scan overlay is kept at zero height.
	        fingerScanView.setScanHeight(0);
	    }
	}
	
	public final void updateDateTime()
	{
		// Output is cut to five characters: with the 12-hour pattern a result like 09:45PM becomes
		// 09:45, so the AM/PM marker is dropped, while shorter output is used whole.
		String time = TimeFormatter.format(timeFormats[use24HourTime ? 1 : 0], new Date(), getContext()).toString();
		if(time.length() >= 5)
			timeText.setText(time.substring(0, 5));
		else
			timeText.setText(time);
	
		
		if(dateText != null)
		{
			String pattern = this.dateFormat;
			// A null format, for instance one missing from the onStart bundle, falls back to
			// yyyy.MM.dd just like the literal default.
			if(pattern == null || pattern.equals("default"))
				pattern = "yyyy.MM.dd";
			dateText.setText(ScreenConfig.formatDate(pattern, getContext()));
		}
		if(weekText != null)
			weekText.setText(ScreenConfig.formatDate("EEEE", getContext()));
		
		invalidate();
		
	}
	
	 private void unregisterTimeReceiver() {
	        // The null check plus clearing lets onStop and onDestroy both call this while
	        // unregistering only once; Android throws when asked to unregister a receiver that is
	        // not registered.
	        if (timeReceiver != null) {
	            getContext().unregisterReceiver(timeReceiver);
	        }
	        timeReceiver = null;
	    }
	
	@Override
	public final void onStart(Bundle state) {
		// The bundle must not be null. Missing keys read as false, 0 or null, so the date is
		// hidden, the 12-hour pattern is used and the default date format applies.
		this.displayDate = state.getBoolean("isdisplaydate");
		// Only the value 1 selects 24-hour time.
		this.use24HourTime = state.getInt("istime24") == 1;
		this.dateFormat = state.getString("dateformat");
		this.missedCallCount = state.getInt("call");
		this.missedSmsCount = state.getInt("sms");
		// This only hides; a true value leaves the current visibility unchanged.
		if(!this.displayDate)
		{
			timeText.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);
		}
		updateMissedCalls();
		updateMissedSms();
		updateDateTime();
		
	}

	@Override
	public final void onResume() {
		invalidate();
		// Drops a half-finished preview tap, so the first tap after resuming again only arms the
		// preview.
		this.previewing = false;
		fingerFlash.startAnimation(fingerAnimation);
		// The red ring and green dot are restored only while the preview control is shown.
		if(chrysanthemumLayout.getVisibility() == View.VISIBLE)
		{
			roundImage.setImageResource(R.drawable.chrysanthemum_round_red);
			dotImage.setImageResource(R.drawable.chrysanthemum_dot_green);
		}
	}

	@Override
	public final void onPause() {
		fingerFlash.clearAnimation();
	}

	@Override
	public final void onStop() {
		unregisterTimeReceiver();
	}

	@Override
	public final void onDestroy() {
		unregisterTimeReceiver();
	}

	@Override
	public final void onMonitor(Bundle bundle) {
		 // type says what param carries: a missed call count, a missed SMS count or a preview
		 // switch; any other type is ignored.
		 if(bundle == null)
	            return;
	        String type = bundle.getString("type");
	        if(type.equals("call"))
	        {
	            missedCallCount = bundle.getInt("param");
	            // The new count is stored in the shared settings before the badge is redrawn.
	            ScreenConfig.settings.setCallCount(missedCallCount);
	            updateMissedCalls();
	        } else
	        if(type.equals("sms"))
	        {
	            missedSmsCount = bundle.getInt("param");
	            ScreenConfig.settings.setSmsCount(missedSmsCount);
	            updateMissedSms();
	        } else
	        if(type.equals("themepreview"))
	        {
	            // A nonzero param shows the preview control in its unarmed red-ring state; zero
	            // leaves it as it is.
	            if(bundle.getInt("param") != 0)
	            {
	                chrysanthemumLayout.setVisibility(View.VISIBLE);
	                roundImage.setImageResource(R.drawable.chrysanthemum_round_red);
	                dotImage.setImageResource(R.drawable.chrysanthemum_dot_green);
	            }
	        }
	    }
	
	private void updateMissedSms()
    {
        missSmsText.setText(String.valueOf(missedSmsCount));
        // A zero count hides both the icon and the number; any other count, negative ones
        // included, shows them.
        if(missedSmsCount == 0)
        {
            missSmsIcon.setVisibility(View.GONE);
            missSmsText.setVisibility(View.GONE);
        } else
        {
            missSmsIcon.setVisibility(View.VISIBLE);
            missSmsText.setVisibility(View.VISIBLE);
        }
    }

    private void updateMissedCalls() {
		missCallText.setText(String.valueOf(missedCallCount));
        if(missedCallCount == 0)
        {
        	missCallIcon.setVisibility(View.GONE);
        	missCallText.setVisibility(View.GONE);
        } else
        {
        	missCallIcon.setVisibility(View.VISIBLE);
        	missCallText.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public final boolean onLongClick(View view) {
		// Unlocks with no tag, then runs the after-unlock step; returning false leaves the long
		// click unconsumed.
		ScreenConfig.unlock(getContext(), null);
		ScreenConfig.afterUnlock(getContext());
		return false;
	}
	
	
}
