/*
 * Holds the data for a scheduled tournament; setting the seconds until registration also records
 * an absolute registration time from the device clock.
 */
package com.brivonix.vega.android.game.model;

public class BTSSchedule extends Tournament
{
	private long timeBeforeTournamentRegistrationInSeconds;
	private String avatar;
	private long tournamentBank;
	private long viewersBank;
	private long regTimeMs;

	public BTSSchedule(long id, String tournamentType, long lobbyId)
	{
		super(id, tournamentType, lobbyId);
	}

	public void setTimeBeforeTournamentRegistrationInSeconds(long timeBeforeTournamentRegistrationInSeconds)
	{
		this.timeBeforeTournamentRegistrationInSeconds = timeBeforeTournamentRegistrationInSeconds;
		// Stores now plus the delay in milliseconds, computed in long; for example, 60 seconds
		// gives now plus 60000. Calling the setter again resets the time against the current
		// clock.
		this.regTimeMs = System.currentTimeMillis() + 1000 * timeBeforeTournamentRegistrationInSeconds;
	}

	/**
	 * Returns 0 until the registration delay has been set.
	 */
	public long getRegTimeMs()
	{
		return regTimeMs;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setTournamentBank(long tournamentBank)
	{
		this.tournamentBank = tournamentBank;
	}

	public void setViewersBank(long viewersBank)
	{
		this.viewersBank = viewersBank;
	}

	public long getTimeBeforeTournamentRegistrationInSeconds()
	{
		return timeBeforeTournamentRegistrationInSeconds;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public long getTournamentBank()
	{
		return tournamentBank;
	}

	public long getViewersBank()
	{
		return viewersBank;
	}

	/**
	 * Leaves out regTimeMs and the Tournament fields; the avatar is shown in single quotes, so a
	 * null avatar prints as 'null'.
	 */
	@Override
	public String toString() {
		return "TournamentSchedule{" +
				"timeBeforeTournamentRegistrationInSeconds=" + timeBeforeTournamentRegistrationInSeconds +
				", avatar='" + avatar + '\'' +
				", tournamentBank=" + tournamentBank +
				", viewersBank=" + viewersBank +
				'}';
	}
}
