package com.belmevia.sdk.lib.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU load of the device from /proc/stat: toString() gives the share of busy time since the last
 * call (or since boot on the first one) and the number of processors.
 */
public class CpuStat {

	private static final CpuStat __instance = new CpuStat();

	private long _lastTotal;
	private long _lastIdle;

	public static CpuStat instance() {
		return __instance;
	}

	private CpuStat() {
	}

	/** The busy share (0..1) since the previous call; -1 when /proc/stat cannot be read. */
	private synchronized float sample() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/stat"));
			String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < parts.length; i++) {
				total += Long.parseLong(parts[i]);
			}
			long idle = parts.length > 4 ? Long.parseLong(parts[4]) : 0;
			long dTotal = total - _lastTotal;
			long dIdle = idle - _lastIdle;
			_lastTotal = total;
			_lastIdle = idle;
			return dTotal > 0 ? (float) (dTotal - dIdle) / dTotal : 0f;
		} catch (Exception e) {
			return -1f;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	@Override
	public String toString() {
		return "CpuStat [load=" + sample() + ", processors=" + Runtime.getRuntime().availableProcessors() + "]";
	}
}
