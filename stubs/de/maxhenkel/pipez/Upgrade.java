// Stand-in for Pipez's Upgrade: the tiers of pipe upgrades.
package de.maxhenkel.pipez;

public enum Upgrade {
    BASIC, IMPROVED, ADVANCED, ULTIMATE, INFINITY
}
