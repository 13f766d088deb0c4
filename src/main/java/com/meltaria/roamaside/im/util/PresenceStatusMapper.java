package com.meltaria.roamaside.im.util;

import org.jivesoftware.smack.packet.Presence;

/**
 * Maps a Smack presence to the status code the IM screens use: 100 offline, 200 extended away,
 * 300 away, 400 busy, 500 available.
 */
public final class PresenceStatusMapper {

	/** Not available. */
	public static final int OFFLINE = 100;
	/** Away for long. */
	public static final int EXTENDED_AWAY = 200;
	/** Away. */
	public static final int AWAY = 300;
	/** Busy, do not disturb. */
	public static final int BUSY = 400;
	/** Available. */
	public static final int AVAILABLE = 500;

	private PresenceStatusMapper() {
	}

	/**
	 * The status code of the presence: OFFLINE unless it is available, then by its mode.
	 */
	public static int mapStatus(Presence presence) {
		if (presence == null || presence.getType() != Presence.Type.available) {
			return OFFLINE;
		}
		Presence.Mode mode = presence.getMode();
		if (mode == Presence.Mode.xa) {
			return EXTENDED_AWAY;
		} else if (mode == Presence.Mode.away) {
			return AWAY;
		} else if (mode == Presence.Mode.dnd) {
			return BUSY;
		}
		return AVAILABLE;
	}

	/**
	 * The presence that shows the status code with the status text; OFFLINE gives an unavailable
	 * presence, an unknown code an available one.
	 */
	public static Presence toPresence(int status, String text) {
		if (status == OFFLINE) {
			return new Presence(Presence.Type.unavailable, text, 0, null);
		}
		Presence.Mode mode = Presence.Mode.available;
		if (status == EXTENDED_AWAY) {
			mode = Presence.Mode.xa;
		} else if (status == AWAY) {
			mode = Presence.Mode.away;
		} else if (status == BUSY) {
			mode = Presence.Mode.dnd;
		}
		return new Presence(Presence.Type.available, text, 0, mode);
	}
}
