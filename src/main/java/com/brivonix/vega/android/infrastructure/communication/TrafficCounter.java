/*
 * Counts how many messages pass in each direction and how many bytes they carry, grouped by
 * service name and then by function name, and writes the totals to the debug log. Callers report
 * each outgoing Request through out and each incoming Response through in, passing a byte size
 * they measured. Both methods add that size into a count and byte sum held in one shared instance.
 * printOut later walks both tallies, adds per-service and overall sums, and appends the hours
 * since the instance was created.
 */
package com.brivonix.vega.android.infrastructure.communication;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.Pair;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class TrafficCounter {

	/**
	 * Created on the first getInstance call and then reused, so every caller adds to the same
	 * tallies.
	 */
	private static TrafficCounter instance = null;

	public static final Logger L = LoggerFactory.createLogger(TrafficCounter.class);

	/**
	 * Key under which all RpcResponse traffic is pooled in inMap, with TRAFFIC as its only
	 * function key, because those responses are not split by command.
	 */
	private static String RPC_RESPONSES = "rpcResponses";

	private static String TRAFFIC = "traffic";

	/**
	 * Used as the service or function key when the command, or one of its names, is null, so that
	 * traffic is still counted.
	 */
	private static String UNKNOWN = "unknown";

	/**
	 * Incoming tallies, mapping service name to function name to a Pair of message count (first)
	 * and total bytes (second). Nothing in this class removes entries, so the sums grow from
	 * construction onward.
	 */
	private final Map<String, Map<String, Pair<Long, Long>>> inMap = new HashMap<String, Map<String, Pair<Long, Long>>>();

	/**
	 * Outgoing tallies with the same layout as inMap, filled by out.
	 */
	private final Map<String, Map<String, Pair<Long, Long>>> outMap = new HashMap<String, Map<String, Pair<Long, Long>>>();

	/**
	 * Start time in epoch milliseconds; it stays -1 only until the constructor calls setupTime.
	 */
	private long timeStart = -1;

	public static TrafficCounter getInstance() {
		if (instance == null) {
			instance = new TrafficCounter();
		}
		return instance;
	}

	private TrafficCounter() {
		super();
		setupTime();
	}

	/**
	 * Records one incoming response of the given byte size. Only RpcResponse and CommandResponse
	 * are counted; any other Response type, or null, fails both instanceof checks and is ignored.
	 */
	public synchronized void in(final Response r, final long size) {
		if (r instanceof RpcResponse) {
			final Map<String, Pair<Long, Long>> map = inMap.get(RPC_RESPONSES);
			if (map == null) {
				final Map<String, Pair<Long, Long>> localMap = new HashMap<String, Pair<Long, Long>>();
				localMap.put(TRAFFIC, new Pair<Long, Long>(1l, size));
				inMap.put(RPC_RESPONSES, localMap);
			} else {
				final Pair<Long, Long> pair = map.get(TRAFFIC);
				final Pair<Long, Long> newPair;
				if (pair == null) {
					newPair = new Pair<Long, Long>(1l, size);
				} else {
					// Replaces the pair rather than changing it, so an entry of (3, 900) plus a
					// 100-byte response becomes (4, 1000).
					newPair = new Pair<Long, Long>(pair.getFirst() + 1l, pair.getSecond() + size);
				}
				map.put(TRAFFIC, newPair);
			}
		} else if (r instanceof CommandResponse) {
			final CommandResponse cr = (CommandResponse) r;
			// A missing command or a missing name is counted under UNKNOWN, so a response with no
			// command ends up at unknown.unknown.
			String serviceName = UNKNOWN;
			String functionName = UNKNOWN;
			final ClientCommand command = cr.getCommand();
			if (command != null) {
				if (command.getServiceName() != null) {
					serviceName = command.getServiceName();
				}
				if (command.getFunctionName() != null) {
					functionName = command.getFunctionName();
				}
			}
			Map<String, Pair<Long, Long>> localMap = inMap.get(serviceName);
			if (localMap == null) {
				localMap = new HashMap<String, Pair<Long, Long>>();
				inMap.put(serviceName, localMap);
			}
			final Pair<Long, Long> pair = localMap.get(functionName);
			Pair<Long, Long> newPair;
			if (pair == null) {
				newPair = new Pair<Long, Long>(1l, size);
			} else {
				newPair = new Pair<Long, Long>(pair.getFirst() + 1l, pair.getSecond() + size);
			}
			localMap.put(functionName, newPair);
		}
	}

	/**
	 * Records one outgoing request under its ServerCommand's service and function names, using the
	 * same create-or-add steps as the CommandResponse branch of in.
	 */
	public synchronized void out(final Request r, final long size) {
		String serviceName = UNKNOWN;
		String functionName = UNKNOWN;
		final ServerCommand command = r.getCommand();
		if (command != null) {
			if (command.getServiceName() != null) {
				serviceName = command.getServiceName();
			}
			if (command.getFunctionName() != null) {
				functionName = command.getFunctionName();
			}
		}
		Map<String, Pair<Long, Long>> localMap = outMap.get(serviceName);
		if (localMap == null) {
			localMap = new HashMap<String, Pair<Long, Long>>();
			outMap.put(serviceName, localMap);
		}
		final Pair<Long, Long> pair = localMap.get(functionName);
		Pair<Long, Long> newPair;
		if (pair == null) {
			newPair = new Pair<Long, Long>(1l, size);
		} else {
			newPair = new Pair<Long, Long>(pair.getFirst() + 1l, pair.getSecond() + size);
		}
		localMap.put(functionName, newPair);
	}

	/**
	 * Builds one report and logs it at debug level. For each direction it writes a line per
	 * service.function with count and size, then a line per service summing its functions, then
	 * that direction's total. It ends with both directions combined and the elapsed hours. HashMap
	 * order is unspecified, so the lines are not sorted, and nothing is reset, so repeated calls
	 * show running totals.
	 */
	public synchronized void printOut() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Out detailed -----------------------------------------------------------------------------------\n");
		long outCount = 0;
		long outSize = 0;
		long outCountTotal = 0;
		long outSizeTotal = 0;
		final Map<String, Pair<Long, Long>> serviceMap = new HashMap<String, Pair<Long, Long>>();
		Set<Entry<String, Map<String, Pair<Long, Long>>>> entrySet = outMap.entrySet();
		for (Entry<String, Map<String, Pair<Long, Long>>> entry : entrySet) {
			String serviceName = entry.getKey();
			// The per-service counters are zeroed at the start of each service, so each service's
			// pair holds only its own functions, while the Total variables keep growing across all
			// services.
			outCount = 0;
			outSize = 0;
			Map<String, Pair<Long, Long>> command = entry.getValue();
			Set<Entry<String, Pair<Long, Long>>> entrySet2 = command.entrySet();
			for (Entry<String, Pair<Long, Long>> entry2 : entrySet2) {
				String functionName = entry2.getKey();
				Pair<Long, Long> pair = entry2.getValue();
				long count = pair.getFirst();
				long size = pair.getSecond();
				sb.append("\"").append(serviceName).append(".").append(functionName).append("\" : ").append(count)
						.append(" / ").append(sizeAsText(size)).append("\n");
				outCount += count;
				outCountTotal += count;
				outSizeTotal += size;
				outSize += size;
			}
			final Pair<Long, Long> pair = new Pair<Long, Long>(outCount, outSize);
			serviceMap.put(serviceName, pair);
			outCount = 0;
			outSize = 0;
		}
		sb.append("Out by service ---------------------------------------------------------------------------------\n");
		Set<Entry<String, Pair<Long, Long>>> entrySet3 = serviceMap.entrySet();
		for (Entry<String, Pair<Long, Long>> entry : entrySet3) {
			sb.append("\"").append(entry.getKey()).append("\" : ").append(entry.getValue().getFirst()).append(" / ")
					.append(sizeAsText(entry.getValue().getSecond())).append("\n");
		}
		sb.append("Out total : ").append(outCountTotal).append(" / ").append(sizeAsText(outSizeTotal))
				.append(" ---------------------------\n");
		sb.append("In detailed ------------------------------------------------------------------------------------\n");
		long inCount = 0;
		long inSize = 0;
		long inCountTotal = 0;
		long inSizeTotal = 0;
		// This local map of per-service sums hides the inMap field, which is why the next lines
		// reach the field through this.inMap.
		final Map<String, Pair<Long, Long>> inMap = new HashMap<String, Pair<Long, Long>>();
		entrySet = this.inMap.entrySet();
		for (Entry<String, Map<String, Pair<Long, Long>>> entry : entrySet) {
			String serviceName = entry.getKey();
			inCount = 0;
			inSize = 0;
			Map<String, Pair<Long, Long>> command = entry.getValue();
			Set<Entry<String, Pair<Long, Long>>> entrySet2 = command.entrySet();
			for (Entry<String, Pair<Long, Long>> entry2 : entrySet2) {
				String functionName = entry2.getKey();
				Pair<Long, Long> pair = entry2.getValue();
				long count = pair.getFirst();
				long size = pair.getSecond();
				sb.append("\"").append(serviceName).append(".").append(functionName).append("\" : ").append(count)
						.append(" / ").append(sizeAsText(size)).append("\n");
				inCount += count;
				inCountTotal += count;
				inSizeTotal += size;
				inSize += size;
			}
			final Pair<Long, Long> pair = new Pair<Long, Long>(inCount, inSize);
			inMap.put(serviceName, pair);
			inCount = 0;
			inSize = 0;
		}
		sb.append("In by service: ---------------------------------------------------------------------------------\n");
		entrySet3 = inMap.entrySet();
		for (Entry<String, Pair<Long, Long>> entry : entrySet3) {
			sb.append("\"").append(entry.getKey()).append("\" : ").append(entry.getValue().getFirst()).append(" / ")
					.append(sizeAsText(entry.getValue().getSecond())).append("\n");
		}
		sb.append("\n");
		sb.append("\n");
		sb.append("In total : ").append(inCountTotal).append(" / ").append(sizeAsText(inSizeTotal))
				.append(" ------------------------------\n");
		sb.append("\n");
		sb.append("Total traffic usage -------------------------------------------------------------------------------------\n");
		sb.append((inCountTotal + outCountTotal) + " / " + sizeAsText(inSizeTotal + outSizeTotal) + "\n");
		sb.append("Time passed: " + getTimePassed());
		L.d("\n" + sb.toString() + "\n");
	}

	/**
	 * Converts bytes to kilobytes by dividing by 1024. The %1f pattern sets a minimum width of one
	 * and keeps the default six decimals, so 1536 bytes gives 1.500000Kb.
	 */
	protected String sizeAsText(final long size) {
		final double sizeDouble = ((double) size) / 1024;
		final String result = String.format("%1f", sizeDouble) + "Kb";
		return result;
	}

	protected void setupTime() {
		// Sets the start time only while it is still unset or non-positive, so a later call does
		// not move it.
		if (this.timeStart <= 0) {
			timeStart = new Date().getTime();
		}
	}

	protected String getTimePassed() {
		long now = new Date().getTime();
		final long passed = now - timeStart;
		// Divides elapsed milliseconds by 3,600,000, so 5,400,000 ms formats as 1.500000h.
		final double hoursPassed = ((double) passed) / (1000 * 60 * 60);
		return String.format("%1f", hoursPassed) + "h";
	}
}
