/*
 * Carries one SubscriptionParams value as a public field, used as an entry in SubscriptionState's
 * candidate list.
 */
package taurus;

import owt.conference.api.SubscriptionParams;

public class SubscriptionCandidate {
    public SubscriptionParams params;
}
