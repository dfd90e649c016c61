/*
 * Holds one copy of the host's settings and counts, reached through the static
 * ScreenConfig.settings, with each field written on its own through a setter.
 * ScreenConfig.afterUnlock reads isQuake to decide whether to vibrate for 100 ms, and lockBg and
 * fullScreen can also be read back.
 */
package com.evrotia.goscreenlock.theme.deciphering.core;

/**
 * The host's settings and counts, as RootView last received them.
 */
public final class ThemeSettings {
	private boolean displayDate;
	private String dateFormat;
	private boolean lockSound;
	private boolean unlockSound;
	private String name;
	private boolean quake;
	/**
	 * An int, not a boolean: HostExample sends 1 by default, and ThemeTest expects 0 to give the
	 * 12-hour "hh:mma" clock.
	 */
	private int time24;
	private int callCount;
	private int smsCount;
	private int batteryState;
	private int batteryLevel;
	/**
	 * ThemeTest expects 0 to give the root view a background and 1 to leave it with none.
	 */
	private int lockBg;
	private boolean fullScreen;
	private int musicMode;

	public void setDisplayDate(boolean displayDate) {
		this.displayDate = displayDate;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setLockSound(boolean lockSound) {
		this.lockSound = lockSound;
	}

	public void setUnlockSound(boolean unlockSound) {
		this.unlockSound = unlockSound;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isQuake() {
		return quake;
	}

	public void setQuake(boolean quake) {
		this.quake = quake;
	}

	public void setTime24(int time24) {
		this.time24 = time24;
	}

	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}

	public void setSmsCount(int smsCount) {
		this.smsCount = smsCount;
	}

	public void setBatteryState(int batteryState) {
		this.batteryState = batteryState;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getLockBg() {
		return lockBg;
	}

	public void setLockBg(int lockBg) {
		this.lockBg = lockBg;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setMusicMode(int musicMode) {
		this.musicMode = musicMode;
	}
}
