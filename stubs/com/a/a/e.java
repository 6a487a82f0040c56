/*
 * Stand-in for the crash reporter's severity levels (no registry serves the reporter).
 */
package com.a.a;

public enum e {
    ERROR, WARNING, INFO
}
