package com.meltaria.roamaside.im.util;

import org.jivesoftware.smack.packet.Presence;

/**
 * Numbers the Smack presence types for PresenceAdapter: available 1, unavailable 2, subscribe 3,
 * subscribed 4, unsubscribe 5, unsubscribed 6; error is 0.
 */
public final class PresenceTypeIndex {

	private static final int[] INDEX = new int[Presence.Type.values().length];

	static {
		INDEX[Presence.Type.available.ordinal()] = 1;
		INDEX[Presence.Type.unavailable.ordinal()] = 2;
		INDEX[Presence.Type.subscribe.ordinal()] = 3;
		INDEX[Presence.Type.subscribed.ordinal()] = 4;
		INDEX[Presence.Type.unsubscribe.ordinal()] = 5;
		INDEX[Presence.Type.unsubscribed.ordinal()] = 6;
	}

	private PresenceTypeIndex() {
	}

	/** The numbers, indexed by the type's ordinal. */
	public static int[] getIndexMap() {
		return INDEX;
	}
}
