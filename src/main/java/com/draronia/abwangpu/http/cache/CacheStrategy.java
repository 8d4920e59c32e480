package com.draronia.abwangpu.http.cache;

import java.util.Date;

/**
 * Decides whether an entry stored at an epoch-millisecond time is still usable. Times are compared
 * with Date.getTime(), in milliseconds.
 */
public abstract interface CacheStrategy {
	public static final int DAY_MILLIS = 86400000;

	public abstract boolean isHit(long cachedTime);

	public final static CacheStrategy CURRENT_DAY = new CacheStrategy() {

		@Override
		public boolean isHit(long cachedTime) {
			long currentTime = new Date().getTime();
			// during the day
			long currentDayStartTime = currentTime - currentTime % DAY_MILLIS;
			long nextDayStartTime = currentDayStartTime + DAY_MILLIS;
			return (cachedTime >= currentDayStartTime && cachedTime < nextDayStartTime);
		}

	};

	public final static CacheStrategy DAY7 = new CacheStrategy() {

		@Override
		public boolean isHit(long cachedTime) {
			long currentTime = new Date().getTime();
			long thresholdTime = 7 * DAY_MILLIS;
			return (currentTime - cachedTime < thresholdTime);
		}
	};

	public final static CacheStrategy DAY30 = new CacheStrategy() {

		@Override
		public boolean isHit(long cachedTime) {
			long currentTime = new Date().getTime();
			// Multiplied as long: 30 days of milliseconds overflow an int.
			long thresholdTime = 30L * DAY_MILLIS;
			return (currentTime - cachedTime < thresholdTime);
		}
	};
}
