/*
 * Holds the data for a tournament that is in progress, on top of the id, type and lobby kept by
 * Tournament. The numeric fields start at zero and isViewer starts false until the setters fill
 * them. Nothing here checks the values or relates them to each other.
 */
package com.brivonix.vega.android.game.model;

public class BTSInProgress extends Tournament
{
	private int sitsCount;
	private int playersAtTableCount;
	private int viewersCount;
	private long tournamentBank;
	private long viewersBank;
	private long playroomId;
	private boolean isViewer;

	/**
	 * Only the identifying values go to Tournament; counts, banks, the playroom id and the viewer
	 * flag are set afterwards through setters.
	 */
	public BTSInProgress(long id, String tournamentType, long lobbyId)
	{
		super(id, tournamentType, lobbyId);
	}

	public int getSitsCount()
	{
		return sitsCount;
	}

	public int getPlayersAtTableCount()
	{
		return playersAtTableCount;
	}

	public int getViewersCount()
	{
		return viewersCount;
	}

	public long getTournamentBank()
	{
		return tournamentBank;
	}

	public long getViewersBank()
	{
		return viewersBank;
	}

	public long getPlayroomId()
	{
		return playroomId;
	}

	public boolean isViewer()
	{
		return isViewer;
	}

	public void setSitsCount(int sitsCount)
	{
		this.sitsCount = sitsCount;
	}

	public void setPlayersAtTableCount(int playersAtTableCount)
	{
		this.playersAtTableCount = playersAtTableCount;
	}

	public void setViewersCount(int viewersCount)
	{
		this.viewersCount = viewersCount;
	}

	public void setTournamentBank(long tournamentBank)
	{
		this.tournamentBank = tournamentBank;
	}

	public void setViewersBank(long viewersBank)
	{
		this.viewersBank = viewersBank;
	}

	public void setPlayroomId(long playroomId)
	{
		this.playroomId = playroomId;
	}

	public void setViewer(boolean viewer)
	{
		isViewer = viewer;
	}

	/**
	 * Prints the seven fields declared here and does not include the fields held by Tournament.
	 */
	@Override public String toString()
	{
		return "TournamentInProgress{" +
				"sitsCount=" + sitsCount +
				", playersAtTableCount=" + playersAtTableCount +
				", viewersCount=" + viewersCount +
				", tournamentBank=" + tournamentBank +
				", viewersBank=" + viewersBank +
				", playroomId=" + playroomId +
				", isViewer=" + isViewer +
				'}';
	}
}
