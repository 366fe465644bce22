/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the shared random source.
 */
package com.networkbench.agent.impl.util;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomProvider {
    private static final Random RANDOM = new SecureRandom();

    private RandomProvider() {
    }

    public static Random getRandom() {
        return RANDOM;
    }
}
