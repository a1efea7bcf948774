package com.ixleno.driver.service;

/** What a bound service asks of the screen bound to it. */
public interface ServiceCallbacks {
    void doSomething();
}
