package de.seltatro.adminAbuse.managers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds at most one pending action per admin, in memory only; the asynchronous chat event reads
 * and removes them while the main thread sets them.
 */
public class PendingActionManager {

    public enum ActionType { KICK, BAN, MUTE, WARN }

    public record PendingAction(String targetName, ActionType actionType) {}

    private final Map<UUID, PendingAction> pending = new ConcurrentHashMap<>();

    /**
     * A new call replaces any earlier pending action for the same admin.
     */
    public void setPending(UUID adminUUID, String targetName, ActionType actionType) {
        pending.put(adminUUID, new PendingAction(targetName, actionType));
    }

    public PendingAction getPending(UUID adminUUID) {
        return pending.get(adminUUID);
    }

    public void removePending(UUID adminUUID) {
        pending.remove(adminUUID);
    }

    public boolean hasPending(UUID adminUUID) {
        return pending.containsKey(adminUUID);
    }
}
