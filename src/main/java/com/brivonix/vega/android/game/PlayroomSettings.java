/*
 * Holds the shared list of playroom stake and seat-money options, kept sorted in Parameters order.
 * When processUnknown receives the code "playroomsOptions", it parses the value as a JSON array of
 * four-number rows. Each row becomes a Parameters object, duplicate rows are dropped, and the list
 * is then sorted. Any parse or cast failure is logged, and the method reports false. The single
 * instance comes from SettingsRegistry, and the constructor passes the raw playrooms resource to
 * Settings.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.Settings;
import com.brivonix.vega.android.infrastructure.settings.SettingsRegistry;
import com.brivonix.vega.android.util.JsonParser;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayroomSettings extends Settings
{
	public static final Logger L = LoggerFactory.createLogger(PlayroomSettings.class);

	/**
	 * Returns the instance SettingsRegistry keeps for this class, cast from the registry's general
	 * type.
	 */
	public static PlayroomSettings getInstance()
	{
		return (PlayroomSettings) SettingsRegistry.getInstance(PlayroomSettings.class);
	}

	/**
	 * Volatile covers only swapping the reference; processUnknown clears and refills whichever
	 * list the field holds in place.
	 */
	protected volatile List<Parameters> parameterList = new ArrayList<Parameters>();

	public List<Parameters> getParameterList()
	{
		// Returns the live list rather than a copy, so callers see later reloads.
		return parameterList;
	}

	public void setParameterList(List<Parameters> parameterList)
	{
		// Sorts the caller's list in place, and the field then refers to that same object, so a
		// later processUnknown call clears and refills it.
		Collections.sort(parameterList);
		this.parameterList = parameterList;
	}

	public PlayroomSettings()
	{
		super(R.raw.playrooms);
	}

	@Override
	protected boolean processUnknown(String code, String value)
	{
		boolean result = false;
		if ("playroomsOptions".equals(code))
		{
			try
			{
				// Because the list is cleared first, a failure further down leaves it empty or
				// only partly filled.
				parameterList.clear();
				JsonParser parser = new JsonParser();
				parser.init(value);
				// A value that is not an array of arrays fails with a ClassCastException and ends
				// in the catch below.
				List<List<Object>> list = (List<List<Object>>) parser.getData();
				for (List<Object> objectList : list)
				{
					// Rows without exactly four entries are skipped silently; entries are read as
					// small stake, big stake, min seat money and max seat money, so [1,2,40,200]
					// gives stakes 1/2 with seat money from 40 to 200.
					if (objectList.size() == 4)
					{
						Parameters parameters = new Parameters();
						parameters.setSmallStake(getValue(objectList.get(0)));
						parameters.setBigStake(getValue(objectList.get(1)));
						parameters.setMinSeatMoney(getValue(objectList.get(2)));
						parameters.setMaxSeatMoney(getValue(objectList.get(3)));

						// Duplicates are found with Parameters.equals, which scans the list once
						// per row.
						if (!parameterList.contains(parameters))
						{
							parameterList.add(parameters);
						}
					}
				}

				Collections.sort(parameterList);

				// True means the code was handled, even when no row had four entries.
				result = true;
			}
			catch (Exception e)
			{
				L.e("Can not read playroomsOptions from playroom properties", e);
			}
		}
		return result;
	}

	/**
	 * JSON numbers arrive here as Integer or Long; any other type, or null, throws, and
	 * processUnknown catches it.
	 */
	private long getValue(Object object)
	{
		return object instanceof Integer ? ((Integer) object).longValue() : (Long) object;
	}

	/**
	 * Describes one playroom option; equals, hashCode and compareTo all use the same four fields,
	 * so contains and sorting agree on which rows match.
	 */
	public static class Parameters implements Comparable
	{
		protected long minSeatMoney;
		protected long maxSeatMoney;
		protected long smallStake;
		protected long bigStake;

		/**
		 * Compares min seat money first, then small stake, then max seat money, then big stake;
		 * for example (min 100, small 5, max 900) sorts before (min 100, small 10, max 500). Null
		 * or non-Parameters arguments are logged and give -1.
		 */
		@Override public int compareTo(Object another)
		{
			int result = 0;
			if (another == null || !(another instanceof Parameters))
			{
				L.e("Parameters compared with something strange: " + (another == null ? "NULL" : another.getClass().getName()));
				result = -1;
			}
			else
			{
				Parameters obj = (Parameters) another;

				if (minSeatMoney > obj.getMinSeatMoney())
				{
					result = 1;
				}
				else if (minSeatMoney < obj.getMinSeatMoney())
				{
					result = -1;
				}
				else
				{
					if (smallStake > obj.getSmallStake())
					{
						result = 1;
					}
					else if (smallStake < obj.getSmallStake())
					{
						result = -1;
					}
					else
					{
						if (maxSeatMoney > obj.getMaxSeatMoney())
						{
							result = 1;
						}
						else if (maxSeatMoney < obj.getMaxSeatMoney())
						{
							result = -1;
						}
						else
						{
							if (bigStake > obj.getBigStake())
							{
								result = 1;
							}
							else if (bigStake < obj.getBigStake())
							{
								result = -1;
							}
						}
					}
				}
			}
			return result;
		}

		@Override public boolean equals(Object another)
		{
			boolean result = false;
			if (another instanceof Parameters)
			{
				Parameters object = (Parameters) another;
				if (minSeatMoney == object.getMinSeatMoney() &&
						maxSeatMoney == object.getMaxSeatMoney() &&
						smallStake == object.getSmallStake() &&
						bigStake == object.getBigStake())
				{
					result = true;
				}
			}
			return result;
		}

		/**
		 * Folds the four fields into a base-7 polynomial in long arithmetic and truncates it to
		 * int; with all fields zero the result is 1·7⁴ = 2401.
		 */
		@Override public int hashCode()
		{
			long result = 1;
			final long prime = 7;
			result = prime * result + minSeatMoney;
			result = prime * result + maxSeatMoney;
			result = prime * result + smallStake;
			result = prime * result + bigStake;
			return (int) result;
		}

		public long getMinSeatMoney()
		{
			return minSeatMoney;
		}

		public void setMinSeatMoney(long minSeatMoney)
		{
			this.minSeatMoney = minSeatMoney;
		}

		public long getMaxSeatMoney()
		{
			return maxSeatMoney;
		}

		public void setMaxSeatMoney(long maxSeatMoney)
		{
			this.maxSeatMoney = maxSeatMoney;
		}

		public long getSmallStake()
		{
			return smallStake;
		}

		public void setSmallStake(long smallStake)
		{
			this.smallStake = smallStake;
		}

		public long getBigStake()
		{
			return bigStake;
		}

		public void setBigStake(long bigStake)
		{
			this.bigStake = bigStake;
		}
	}
}
