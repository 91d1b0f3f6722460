// Stand-in for Ars Nouveau's ISourceCap: a container of source.
package com.hollingsworth.arsnouveau.api.source;

public interface ISourceCap {
    boolean canExtract();

    boolean canReceive();

    /** Returns what was (or, simulated, would be) taken out. */
    int extractSource(int amount, boolean simulate);

    /** Returns what was (or, simulated, would be) taken in. */
    int receiveSource(int amount, boolean simulate);
}
