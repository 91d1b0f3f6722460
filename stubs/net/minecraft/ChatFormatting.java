// Stand-in for Minecraft's ChatFormatting: a text colour.
package net.minecraft;

public enum ChatFormatting {
    RED
}
