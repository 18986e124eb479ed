/*
 * Holds, for the whole process, the ids of conversations with new messages; the LinkedHashSet
 * keeps first-arrival order and drops repeats.
 */
package pl.velvolin.helpers.managers;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Conversations with unread messages.
 */
public class ConversationManager {
    private static final Set<String> conversationsWithNewMessages = new LinkedHashSet<>();

    /**
     * Synchronized so that adds from several threads don't corrupt the set.
     */
    public static synchronized void registerNewMessage(String conversationId) {
        conversationsWithNewMessages.add(conversationId);
    }
}
