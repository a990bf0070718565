package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Result bean holding a lobby, its playrooms and join details; any field may be null when unset.
 */
public class MsgFindAndJoinGame extends TransferObject{
	/**
	 * Fields are public and also have accessors.
	 */
	public MsgLobby lobby;
	public MsgPlayroom[] playroomList;
	public MsgJoinInfo joinInfo;

	/**
	 * @return the lobby
	 */
	public MsgLobby getLobby() {
		return lobby;
	}


	/**
	 * @param lobby the lobby to set
	 */
	public void setLobby(MsgLobby lobby) {
		this.lobby = lobby;
	}


	/**
	 * @return the playroomList
	 */
	public MsgPlayroom[] getPlayroomList() {
		return playroomList;
	}


	/**
	 * @param playroomList the playroomList to set
	 */
	public void setPlayroomList(MsgPlayroom[] playroomList) {
		this.playroomList = playroomList;
	}


	/**
	 * @return the joinInfo
	 */
	public MsgJoinInfo getJoinInfo() {
		return joinInfo;
	}


	/**
	 * @param joinInfo the joinInfo to set
	 */
	public void setJoinInfo(MsgJoinInfo joinInfo) {
		this.joinInfo = joinInfo;
	}


	
}
