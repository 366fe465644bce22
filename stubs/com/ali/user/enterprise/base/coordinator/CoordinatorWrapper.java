/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): runs a
 * login task off the main thread.
 */
package com.ali.user.enterprise.base.coordinator;

public class CoordinatorWrapper {

    public void execute(Runnable task) {
        new Thread(task, "login-coordinator").start();
    }
}
