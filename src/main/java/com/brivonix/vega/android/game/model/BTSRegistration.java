/*
 * Holds the registration data for an upcoming tournament. Setting the seconds until start also
 * fixes an absolute start time from the device clock.
 */
package com.brivonix.vega.android.game.model;

public class BTSRegistration extends Tournament
{
	private long timeBeforeTournamentStartInSeconds;
	private long userStake;
	private long minStakeToParticipateInTournament;
	private boolean stakeAllowsToParticipateInTournament;
	private long minViewerStake;
	private int allUsersCount;
	private long startTimeMs;

	public BTSRegistration(long id, String tournamentType, long lobbyId)
	{
		super(id, tournamentType, lobbyId);
	}

	public void setTimeBeforeTournamentStartInSeconds(long timeBeforeTournamentStartInSeconds)
	{
		this.timeBeforeTournamentStartInSeconds = timeBeforeTournamentStartInSeconds;
		// Converts the relative delay into epoch milliseconds at call time; for example, 90
		// seconds gives now plus 90000 ms. The multiplication is done in long, and calling the
		// setter again re-anchors the start time to the new current time.
		this.startTimeMs = System.currentTimeMillis() + 1000 * timeBeforeTournamentStartInSeconds;
	}

	/**
	 * Stays 0 until setTimeBeforeTournamentStartInSeconds has been called.
	 */
	public long getStartTimeMs()
	{
		return startTimeMs;
	}

	public void setUserStake(long userStake)
	{
		this.userStake = userStake;
	}

	public void setMinStakeToParticipateInTournament(long minStakeToParticipateInTournament)
	{
		this.minStakeToParticipateInTournament = minStakeToParticipateInTournament;
	}

	public void setStakeAllowsToParticipateInTournament(boolean stakeAllowsToParticipateInTournament)
	{
		this.stakeAllowsToParticipateInTournament = stakeAllowsToParticipateInTournament;
	}

	public void setMinViewerStake(long minViewerStake)
	{
		this.minViewerStake = minViewerStake;
	}

	public void setAllUsersCount(int allUsersCount)
	{
		this.allUsersCount = allUsersCount;
	}

	public long getTimeBeforeTournamentStartInSeconds()
	{
		return timeBeforeTournamentStartInSeconds;
	}

	public long getUserStake()
	{
		return userStake;
	}

	public long getMinStakeToParticipateInTournament()
	{
		return minStakeToParticipateInTournament;
	}

	public boolean isStakeAllowsToParticipateInTournament()
	{
		return stakeAllowsToParticipateInTournament;
	}

	public long getMinViewerStake()
	{
		return minViewerStake;
	}

	public int getAllUsersCount()
	{
		return allUsersCount;
	}

	/**
	 * The output leaves out startTimeMs and the fields held by Tournament.
	 */
	@Override public String toString()
	{
		return "TournamentRegistration{" +
				"timeBeforeTournamentStartInSeconds=" + timeBeforeTournamentStartInSeconds +
				", userStake=" + userStake +
				", minStakeToParticipateInTournament=" + minStakeToParticipateInTournament +
				", stakeAllowsToParticipateInTournament=" + stakeAllowsToParticipateInTournament +
				", minViewerStake=" + minViewerStake +
				", allUsersCount=" + allUsersCount +
				'}';
	}
}
