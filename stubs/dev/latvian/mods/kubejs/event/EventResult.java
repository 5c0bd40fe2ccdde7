// Stand-in for KubeJS's EventResult (dev.latvian.mods.kubejs.event): how a posted event ended.
package dev.latvian.mods.kubejs.event;

public enum EventResult {
    PASS, INTERRUPT_FALSE
}
