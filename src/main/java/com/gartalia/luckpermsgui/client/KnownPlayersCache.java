/*
 * Holds the server's last known-player list for the member picker, replacing it entirely on each
 * sync and then notifying a MembersScreen if that is the current screen. Every method is
 * synchronized on the class, and get hands out a copy, so callers can iterate while a new sync
 * lands.
 */
package com.gartalia.luckpermsgui.client;

import com.gartalia.luckpermsgui.client.gui.MembersScreen;
import com.gartalia.luckpermsgui.net.SyncKnownPlayersPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-side copy of the server's known players, including ones that are
 * offline. Refreshed when the member picker requests it.
 */
public final class KnownPlayersCache {

    private static final List<SyncKnownPlayersPacket.Entry> ENTRIES = new ArrayList<>();

    public static synchronized void accept(List<SyncKnownPlayersPacket.Entry> entries) {
        ENTRIES.clear();
        if (entries != null) {
            ENTRIES.addAll(entries);
        }
        // Any other current screen gets no notice; the data waits for the next get.
        if (Minecraft.m_91087_().f_91080_ instanceof MembersScreen membersScreen) {
            membersScreen.onKnownPlayersSynced();
        }
    }

    public static synchronized List<SyncKnownPlayersPacket.Entry> get() {
        return new ArrayList<>(ENTRIES);
    }

    public static synchronized UUID uuidFor(String name) {
        for (SyncKnownPlayersPacket.Entry e : ENTRIES) {
            // Case-insensitive, and the first entry wins if names differ only in case; null means
            // no known player has that name.
            if (e.name().equalsIgnoreCase(name)) {
                return e.uuid();
            }
        }
        return null;
    }

    private KnownPlayersCache() {}
}
