/*
 * Shows the fingerprint-analysis screen and keeps its animations looping while it is visible. The
 * constructor inflates the layout, loads or builds every animation and reads RootView's static
 * screen metrics, so RootView must compute those before creating this view. setVisibility(VISIBLE)
 * starts all animations, and any other value clears them. The view listens to its own animations:
 * the start and end callbacks chain the two code lines' slides and move a round marker along a
 * repeating three-leg path. The LifecycleWidget callbacks do nothing.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.theme.deciphering.R;
import com.evrotia.goscreenlock.theme.deciphering.common.LifecycleWidget;

/**
 * 自定义的带有指纹识别的布局
 */

public final class AnalysisAnimationView extends FrameLayout implements
		Animation.AnimationListener, LifecycleWidget{
	
	RelativeLayout rootLayout;

	ImageView codeLineTopImage;
	ImageView analysisLine;
	
	ImageView alarmImage;
	Animation alarmFlash;

	ImageView unlockImage;
	Animation unlockShake;
	
	ImageView scanImage;
	private AnimationDrawable scanFrames;
	private TranslateAnimation scanSweep;
	
	LinearLayout codeLineOne;
	Animation codeLineOneIn;
	Animation codeLineOneOut;
	
	LinearLayout codeLineTwo;
	Animation codeLineTwoIn;
	Animation codeLineTwoOut;

	ImageView analysisRound;
	Animation roundStepOne;
	Animation roundStepTwo;
	Animation roundStepThree;

	Handler handler = new Handler();

	/**
	 * Field initializers run after the FrameLayout constructor, so getResources() works here;
	 * density turns the scan sweep's dp offsets into pixels.
	 */
	private float density = getResources().getDisplayMetrics().density;

	public AnalysisAnimationView(Context context) {
		super(context);
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.deciphering_view, null);

		codeLineTopImage = (ImageView) rootLayout.findViewById(R.id.code_line_top);
		analysisLine = (ImageView) rootLayout.findViewById(R.id.analysis_line_img);
		// && binds tighter than ||, so the top images hide when height over width is below 1.4, or
		// at least 1.66 on a screen under 900 px tall. Example: 480x854 gives 1.78 with height
		// 854, so they hide; 720x1280 gives 1.78 with height 1280, so they show.
		if (RootView.aspectRatio < 1.4 || RootView.aspectRatio >= 1.66
					&& RootView.screenHeight < 900) {
			codeLineTopImage.setVisibility(View.GONE);
			analysisLine.setVisibility(View.GONE);
		}

		alarmImage = (ImageView) rootLayout.findViewById(R.id.alarm_img);
		alarmFlash = AnimationUtils.loadAnimation(context, R.anim.flash);
		
		unlockImage = (ImageView) rootLayout.findViewById(R.id.unlock_img);
		unlockShake = AnimationUtils.loadAnimation(context, R.anim.shake);

		codeLineOne = (LinearLayout) rootLayout.findViewById(R.id.code_line_bottom_layout1);
		codeLineOneOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
		codeLineOneOut.setAnimationListener(this);
		codeLineOneIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
		codeLineOneIn.setAnimationListener(this);
		
		codeLineTwo = (LinearLayout) rootLayout.findViewById(R.id.code_line_bottom_layout2);
		codeLineTwoOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
		// codeLineTwoOut has no branch in onAnimationEnd; line two slides in again only when line
		// one starts sliding out.
		codeLineTwoOut.setAnimationListener(this);
		codeLineTwoIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
		codeLineTwoIn.setAnimationListener(this);

		scanImage = (ImageView) rootLayout.findViewById(R.id.scan_img);
		scanFrames = (AnimationDrawable) scanImage.getDrawable();
		// Sweeps vertically from 25 dp above to 100 dp below the image's place, which is -50 px to
		// 200 px at density 2. Fill-after holds it at the bottom until it is cleared.
		scanSweep = new TranslateAnimation(0f, 0f, -(25f * density), (100f * density));
		scanSweep.setDuration(DeviceTiming.BASE_DURATION);
		scanSweep.setInterpolator(new LinearInterpolator());
		scanSweep.setFillAfter(true);

		analysisRound = (ImageView) rootLayout.findViewById(R.id.analysis_round);
		// First leg of the round marker: x from 0 to 57 and y from 0 to 20, scaled from the 720 px
		// design width. It runs a third of BASE_DURATION, which is 400 ms, or 200 ms on the short
		// boards.
		roundStepOne = new TranslateAnimation(0f, 57.0f * RootView.widthScale,
				0.0f, 20.0f * RootView.widthScale);
		roundStepOne.setAnimationListener(this);
		roundStepOne.setDuration(DeviceTiming.BASE_DURATION / 3);
		roundStepOne.setFillAfter(true);
		
		this.addView(rootLayout);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// roundStepOne here may be the instance last rebuilt in onAnimationEnd.
		if (visibility == View.VISIBLE) {//开始播放动画
			alarmImage.startAnimation(alarmFlash);
			unlockImage.startAnimation(unlockShake);
			codeLineOne.startAnimation(codeLineOneIn);
			codeLineTwo.startAnimation(codeLineTwoIn);
			scanImage.startAnimation(scanSweep);
			scanFrames.start();

			analysisRound.startAnimation(roundStepOne);
		} else {
			alarmImage.clearAnimation();
			unlockImage.clearAnimation();
			codeLineOne.clearAnimation();
			codeLineTwo.clearAnimation();
			scanImage.clearAnimation();
			scanFrames.stop();
			analysisRound.clearAnimation();
		}
	}

	
	/**
	 * RootView forwards its lifecycle here; animation is driven only through setVisibility.
	 */
	@Override
	public void onStart(Bundle bundle) {		
	}

	@Override
	public void onResume() {		
	}

	@Override
	public void onPause() {		
	}

	@Override
	public void onStop() {		
	}

	@Override
	public void onDestroy() {		
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Starting line two as line one begins to leave staggers the two lines.
		if (animation.equals(codeLineOneOut)) {
			codeLineTwo.startAnimation(codeLineTwoIn);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Animation does not override equals, so these checks compare identity with the current
		// field values. Line one loops in, out, in without end.
		if (animation.equals(codeLineOneIn)) {
			codeLineOne.startAnimation(codeLineOneOut);
		} else if (animation.equals(codeLineOneOut)) {
			codeLineOne.startAnimation(codeLineOneIn);
		} else if (animation.equals(codeLineTwoIn)) {
			codeLineTwo.startAnimation(codeLineTwoOut);
		} else if (animation.equals(roundStepOne)) {
			// Each leg builds a fresh animation and stores it in its field before starting it, so
			// the identity checks match the leg that just ended. This leg goes from (57, 20) back
			// to (0, 40).
			roundStepTwo = new TranslateAnimation(
					57.0f * RootView.widthScale, 0.0f, 20.0f * RootView.widthScale,
					40.0f * RootView.widthScale);
			roundStepTwo.setAnimationListener(this);
			roundStepTwo.setDuration(DeviceTiming.BASE_DURATION / 3);
			roundStepTwo.setFillAfter(true);

			analysisRound.setAnimation(roundStepTwo);
			roundStepTwo.startNow();
		} else if (animation.equals(roundStepTwo)) {
			// Third leg: (0, 40) to (57, 90) in design pixels, e.g. 85.5 by 135 px at widthScale
			// 1.5 (1080 px wide).
			roundStepThree = new TranslateAnimation(0.0f,
					57.0f * RootView.widthScale, 40.0f * RootView.widthScale,
					90.0f * RootView.widthScale);
			roundStepThree.setAnimationListener(this);
			roundStepThree.setDuration(DeviceTiming.BASE_DURATION / 3);
			roundStepThree.setFillAfter(true);

			analysisRound.setAnimation(roundStepThree);
			roundStepThree.startNow();
		} else if (animation.equals(roundStepThree)) {
			// Rebuilding roundStepOne sends the marker back to (0, 0), and the cycle repeats until
			// clearAnimation.
			roundStepOne = new TranslateAnimation(0f,
					57.0f * RootView.widthScale, 0.0f, 20.0f * RootView.widthScale);
			roundStepOne.setAnimationListener(this);
			roundStepOne.setDuration(DeviceTiming.BASE_DURATION / 3);
			roundStepOne.setFillAfter(true);

			analysisRound.setAnimation(roundStepOne);
			roundStepOne.startNow();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
